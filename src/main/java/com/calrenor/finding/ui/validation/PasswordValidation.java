/*
 * Checks a password against a fixed pattern and shows a hint toast when it fails.
 */
package com.calrenor.finding.ui.validation;

import android.content.Context;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.util.ValidationExecutor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String data) {
		String regExp = "^[@A-Za-z0-9!#$%^&*.~]{6,16}$";
		Pattern pattern = Pattern.compile(regExp);
		Matcher match = pattern.matcher(data);
		// The anchors make find() require the whole string to match, so "abc12" (5 characters)
		// fails and shows the toast, while "abc123" passes.
		boolean flag = match.find();
		if (!flag) {
			AppContext.showToast(R.string.e_password_hint);
		}
		return flag;

	}

}
