package com.calrenor.finding.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialogs of the photo screens, shown over the activity given at creation.
 */
public class ActivityHelper {

	private final Activity mActivity;

	public ActivityHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * A two-button dialog; a null listener just closes it.
	 */
	public void alert(String title, String msg, String positive,
			DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(mActivity)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener)
				.show();
	}

}
