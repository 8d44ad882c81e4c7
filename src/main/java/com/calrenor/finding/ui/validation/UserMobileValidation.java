/*
 * Validation rule for a mobile number field; it shows user_mobile_format_error when the text does
 * not match.
 */
package com.calrenor.finding.ui.validation;

import android.content.Context;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.util.ValidationExecutor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserMobileValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String data) {
		// A mainland mobile number: 11 digits starting with 1.
		String regExp = "^1[0-9]{10}$";
		Pattern pattern = Pattern.compile(regExp);
		Matcher match = pattern.matcher(data);
		// With both anchors, find() must match the whole text: "12345678901" passes, while
		// "22345678901" and any ten-digit number fail.
		boolean flag = match.find();
		if (!flag) {
			AppContext.showToast(R.string.user_mobile_format_error);
		}
		return flag;

	}

}
