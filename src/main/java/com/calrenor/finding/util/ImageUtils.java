package com.calrenor.finding.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.calrenor.finding.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers: saving a picture from the web, the file path behind a picked image's Uri,
 * and small thumbnails of image files.
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/**
	 * Receives the saved file's path, or null when the picture could not be saved.
	 * Called on the UI thread.
	 */
	public interface DownloadImageCallback {
		void callback(String path);
	}

	/**
	 * Downloads url on a worker thread into AppConstants.APP_IMAGE, then calls back on the UI thread.
	 */
	public static void asyncDownloadImage(Context context, final String url,
			final DownloadImageCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = downloadImage(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.callback(path);
						}
					}
				});
			}
		}).start();
	}

	private static String downloadImage(String url) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File file = null;
		try {
			File dir = new File(AppConstants.APP_IMAGE);
			if (!dir.exists() && !dir.mkdirs()) {
				return null;
			}
			file = new File(dir, getDownloadFileName(url));
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Logger.e(TAG, "download failed: " + url + " " + e);
			if (file != null) {
				file.delete();
			}
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				// nothing more to do
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The last path segment of the url, or a time stamp; ".jpg" when it has no extension.
	 */
	private static String getDownloadFileName(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		if (StringUtils.isEmpty(name)) {
			name = String.valueOf(System.currentTimeMillis());
		}
		name = name.replaceAll("[^A-Za-z0-9._-]", "_");
		if (StringUtils.isEmpty(FileUtil.getFileFormat(name))) {
			name = name + ".jpg";
		}
		return name;
	}

	/**
	 * The path of a file:// Uri (with /sdcard and /mnt/sdcard mapped to the external storage);
	 * null for any other kind of Uri.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		if (mUri == null || !"file".equals(mUri.getScheme())) {
			return null;
		}
		String path = mUri.getPath();
		if (path == null) {
			return null;
		}
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		String[] prefixes = { "/sdcard/", "/mnt/sdcard/" };
		for (String prefix : prefixes) {
			if (path.startsWith(prefix)) {
				return sdcard + File.separator + path.substring(prefix.length());
			}
		}
		return path;
	}

	/**
	 * The file path of a content Uri from the media store; "" when it has none.
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column >= 0 && cursor.getString(column) != null) {
					imagePath = cursor.getString(column);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "no path for " + uri + " " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return imagePath;
	}

	/**
	 * A w x h thumbnail of the image file, or null when it cannot be read.
	 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		if (StringUtils.isEmpty(filePath)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		if (opts.outWidth > 0 && opts.outHeight > 0) {
			while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		if (bitmap == null) {
			return null;
		}
		Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, w, h);
		if (thumb != bitmap) {
			bitmap.recycle();
		}
		return thumb;
	}
}
