/*
 * Fixes, at class load, a base folder on external storage and its temp and image subfolders.
 */
package com.calrenor.finding;

import android.os.Environment;

public class AppConstants {

	public final static String APP_DIR = Environment.getExternalStorageDirectory() + "/finding" ;

	public final static String APP_TEMP = APP_DIR + "/temp";

	public final static String APP_IMAGE = APP_DIR + "/image";

}
