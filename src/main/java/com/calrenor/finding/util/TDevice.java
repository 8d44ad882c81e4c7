package com.calrenor.finding.util;

import com.calrenor.finding.AppContext;

/**
 * Facts about the installed app.
 */
public class TDevice {

	/**
	 * The app's versionName from the manifest ("" when unknown).
	 */
	public static String getVersionName() {
		String name = AppContext.getInstance().getPackageInfo().versionName;
		return name == null ? "" : name;
	}
}
