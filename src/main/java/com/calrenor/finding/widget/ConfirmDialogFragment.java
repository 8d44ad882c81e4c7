/*
 * Builds an OK/Cancel dialog whose text is the "message" argument; OK calls the listener set by
 * setOnClick, and Cancel only closes it.
 */
package com.calrenor.finding.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A question with confirm and cancel buttons; the argument "message" is the question.
 * Confirm calls the listener given to setOnClick.
 */
public class ConfirmDialogFragment extends DialogFragment {

	/**
	 * Kept only in this instance: a fragment recreated by the system has none, and OK then just
	 * closes the dialog.
	 */
	private OnConfirmClickListener mListener;

	public interface OnConfirmClickListener {
		void OnConfirmClick();
	}

	public ConfirmDialogFragment() {
	}

	public void setOnClick(OnConfirmClickListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// With no arguments the dialog shows no message.
		String message = args == null ? null : args.getString("message");
		return new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.OnConfirmClick();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
