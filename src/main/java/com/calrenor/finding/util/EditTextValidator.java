/*
 * Collects ValidationModel entries through chained setButton and add calls. execute() must come
 * after every add, because it attaches one shared TextWatcher only to the fields present at that
 * moment. Entries with no EditText are skipped by both checks, and entries with no rule are
 * skipped by validate().
 */
package com.calrenor.finding.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a form's fields. After execute(), the button is enabled only while every field has text;
 * validate() runs each field's rule in order and stops at the first that fails.
 */
public class EditTextValidator {

	private Context mContext;

	private View mButton;

	private List<ValidationModel> mModels = new ArrayList<ValidationModel>();

	public EditTextValidator(Context context) {
		this.mContext = context;
	}

	public EditTextValidator setButton(View button) {
		this.mButton = button;
		return this;
	}

	public EditTextValidator add(ValidationModel model) {
		mModels.add(model);
		return this;
	}

	public EditTextValidator execute() {
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateButton();
			}
		};
		for (ValidationModel model : mModels) {
			if (model.getEditText() != null) {
				model.getEditText().addTextChangedListener(watcher);
			}
		}
		// Sets the button state at once, before any typing, so a form opened with empty fields
		// starts disabled.
		updateButton();
		return this;
	}

	public boolean validate() {
		for (ValidationModel model : mModels) {
			if (model.getEditText() == null || model.getValidationExecutor() == null) {
				continue;
			}
			// The rule sees trimmed text, never leading or trailing blanks.
			String text = model.getEditText().getText().toString().trim();
			if (!model.getValidationExecutor().doValidate(mContext, text)) {
				// The first failing rule ends the loop, so at most one rule shows its toast.
				return false;
			}
		}
		return true;
	}

	private void updateButton() {
		// Without a button, validate() still works and this method does nothing.
		if (mButton == null) {
			return;
		}
		boolean filled = true;
		for (ValidationModel model : mModels) {
			if (model.getEditText() != null
					&& model.getEditText().getText().toString().trim().length() == 0) {
				filled = false;
				break;
			}
		}
		mButton.setEnabled(filled);
	}
}
