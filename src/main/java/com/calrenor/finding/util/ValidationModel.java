package com.calrenor.finding.util;

import android.widget.EditText;

/**
 * An input field and the rule its text must pass.
 */
public class ValidationModel {

	private EditText editText;

	private ValidationExecutor validationExecutor;

	public ValidationModel(EditText editText, ValidationExecutor validationExecutor) {
		this.editText = editText;
		this.validationExecutor = validationExecutor;
	}

	public EditText getEditText() {
		return editText;
	}

	public ValidationExecutor getValidationExecutor() {
		return validationExecutor;
	}
}
