package com.calrenor.finding.camera.utils;

import android.os.Environment;

import com.calrenor.finding.AppConstants;

import java.io.File;

/**
 * Folders the photo pipeline writes to; each is made when asked for.
 */
public class FileUtils {

	private static FileUtils instance;

	private FileUtils() {
	}

	public static synchronized FileUtils getInst() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/**
	 * The system camera folder (DCIM/Camera), where cropped photos are kept for the gallery.
	 */
	public String getSystemPhotoPath() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * The app's own folder (AppConstants.APP_DIR), without a trailing '/'.
	 */
	public String getBasePath() {
		File dir = new File(AppConstants.APP_DIR);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
