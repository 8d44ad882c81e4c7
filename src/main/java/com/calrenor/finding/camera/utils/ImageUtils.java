package com.calrenor.finding.camera.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writing the pipeline's bitmaps as JPEG files, and reading an image's shape.
 */
public class ImageUtils {

	private static final int JPEG_QUALITY = 90;

	/**
	 * Writes bitmap as a new JPEG file in dir and returns its path.
	 * With recycle, the bitmap is recycled after it is written.
	 */
	public static String saveToFile(String dir, boolean recycle, Bitmap bitmap) throws IOException {
		String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
		return saveToFile1(new File(dir, fileName).getAbsolutePath(), recycle, bitmap);
	}

	/**
	 * Writes bitmap as a JPEG file at path (its folder is made if needed) and returns the path.
	 * With recycle, the bitmap is recycled after it is written.
	 */
	public static String saveToFile1(String path, boolean recycle, Bitmap bitmap) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			out.flush();
		} finally {
			out.close();
		}
		if (recycle) {
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}

	/**
	 * The image's height divided by its width, read from its header; 1 when it cannot be read.
	 */
	public static float getImageScale(ContentResolver resolver, Uri uri) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			return 1f;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return 1f;
		}
		return (float) opts.outHeight / opts.outWidth;
	}
}
