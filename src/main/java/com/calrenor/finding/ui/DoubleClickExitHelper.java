package com.calrenor.finding.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;

/**
 * Back on the main screen: the first press only tells how to leave; a second press within
 * EXIT_INTERVAL ms finishes the activity.
 */
public class DoubleClickExitHelper {

	private static final int EXIT_INTERVAL = 2000;

	private final Activity mActivity;
	private boolean isOnKeyBacking;
	private Handler mHandler;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isOnKeyBacking) {
			mHandler.removeCallbacks(onBackTimeRunnable);
			mActivity.finish();
			return true;
		}
		isOnKeyBacking = true;
		AppContext.showToast(R.string.tip_double_click_exit);
		mHandler.postDelayed(onBackTimeRunnable, EXIT_INTERVAL);
		return true;
	}

	private Runnable onBackTimeRunnable = new Runnable() {

		@Override
		public void run() {
			isOnKeyBacking = false;
		}
	};
}
