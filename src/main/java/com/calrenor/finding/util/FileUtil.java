package com.calrenor.finding.util;

/**
 * File name helpers.
 */
public class FileUtil {

	/**
	 * The extension of a file name or path, without the dot; "" when there is none.
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName))
			return "";

		int point = fileName.lastIndexOf('.');
		int slash = fileName.lastIndexOf('/');
		if (point < 0 || point < slash || point == fileName.length() - 1)
			return "";
		return fileName.substring(point + 1);
	}
}
