package com.calrenor.finding.camera.utils;

/**
 * String checks used by the camera screens and the API classes.
 */
public class StringUtils {

	/**
	 * True for null and "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
