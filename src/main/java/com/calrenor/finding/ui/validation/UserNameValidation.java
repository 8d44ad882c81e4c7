package com.calrenor.finding.ui.validation;

import android.content.Context;

import com.calrenor.finding.util.ValidationExecutor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserNameValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String data) {
		// Spaces are dropped before a nickname is saved, so they are not counted.
		// What is left must be 1 to 16 letters (any script), digits, '_' or '-'.
		// No toast here: the nickname screen shows user_nickName_format_error itself.
		String regExp = "^[\\p{L}\\p{N}_\\-]{1,16}$";
		Pattern pattern = Pattern.compile(regExp);
		Matcher match = pattern.matcher(data.replace(" ", ""));
		return match.find();

	}

}
