package com.calrenor.finding;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one shared preferences file: first-run and mask flags, the KEY_ switches read by
 * AppContext.get, and the signed-in user's properties.
 */
public class AppConfig {

	private final static String APP_CONFIG = "config";

	/** Whether the main screen's tab bar is hidden; while it is, back does not ask twice to exit. */
	public static boolean IF_TABS_HIDDEN = false;

	public AppConfig() {
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
	}

}
