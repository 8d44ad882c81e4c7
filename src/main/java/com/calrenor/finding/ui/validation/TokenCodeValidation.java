/*
 * Validation rule for the SMS verification code field; it shows a toast when the text does not
 * match.
 */
package com.calrenor.finding.ui.validation;

import android.content.Context;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.util.ValidationExecutor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TokenCodeValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String data) {
		// The SMS code: 4 to 6 digits.
		String regExp = "^[0-9]{4,6}$";
		Pattern pattern = Pattern.compile(regExp);
		Matcher match = pattern.matcher(data);
		// With both anchors, find() must match the whole text: "12345" passes, while "123" and
		// "1234567" fail.
		boolean flag = match.find();
		if (!flag) {
			AppContext.showToast(R.string.verification_code_error);
		}
		return flag;

	}

}
