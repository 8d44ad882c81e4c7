package com.calrenor.finding.util;

import android.content.Context;

/**
 * One input rule. doValidate answers whether the text passes; a rule may tell the user why not.
 */
public abstract class ValidationExecutor {

	public abstract boolean doValidate(Context context, String data);
}
