package com.calrenor.finding.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A waiting dialog: a spinner with the optional argument "message".
 * Shown with an android.app.FragmentManager; dismiss() may be called when it is not showing.
 */
public class ProgressDialogFragment extends DialogFragment {

	/** Set by show() until dismissed: isAdded() stays false until the show transaction has run. */
	private boolean mShowing;

	public ProgressDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		Bundle args = getArguments();
		if (args != null && args.getString("message") != null) {
			dialog.setMessage(args.getString("message"));
		}
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (mShowing) {
			return;
		}
		mShowing = true;
		super.show(manager, tag);
	}

	@Override
	public void dismiss() {
		if (!mShowing) {
			return;
		}
		mShowing = false;
		if (getFragmentManager() != null) {
			super.dismissAllowingStateLoss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		mShowing = false;
		super.onDismiss(dialog);
	}
}
