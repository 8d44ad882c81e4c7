package com.calrenor.finding.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.calrenor.finding.R;

/**
 * Counts down 60 seconds on the button that asked for an SMS code, then puts its text back
 * and makes it clickable again. The callers make it unclickable before start().
 */
public class MyCountTimer extends CountDownTimer {

	private static final long MILLIS_IN_FUTURE = 60 * 1000;

	private static final long COUNT_DOWN_INTERVAL = 1000;

	private Context mContext;

	private TextView mButton;

	private String mText;

	/** Backgrounds while counting and after; 0 leaves the background as it is. */
	private int mCountingBackground;

	private int mNormalBackground;

	public MyCountTimer(Context context, TextView button, String text) {
		this(context, button, text, 0, 0);
	}

	public MyCountTimer(Context context, TextView button, String text,
			int countingBackground, int normalBackground) {
		super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
		this.mContext = context;
		this.mButton = button;
		this.mText = text;
		this.mCountingBackground = countingBackground;
		this.mNormalBackground = normalBackground;
		if (mCountingBackground != 0) {
			mButton.setBackgroundResource(mCountingBackground);
		}
		mButton.setText(mContext.getString(R.string.count_down_seconds, MILLIS_IN_FUTURE / 1000));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setText(mContext.getString(R.string.count_down_seconds,
				(millisUntilFinished + 999) / 1000));
	}

	@Override
	public void onFinish() {
		mButton.setText(mText);
		mButton.setClickable(true);
		if (mNormalBackground != 0) {
			mButton.setBackgroundResource(mNormalBackground);
		}
	}
}
