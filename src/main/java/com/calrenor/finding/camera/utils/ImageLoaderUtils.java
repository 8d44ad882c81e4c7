package com.calrenor.finding.camera.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows image files through the universal image loader (initialised by AppContext).
 */
public class ImageLoaderUtils {

	private static final DisplayImageOptions LOCAL_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Shows the file at path (a plain path or a file:// URI) in imageView; listener may be null.
	 */
	public static void displayLocalImage(String path, ImageView imageView, ImageLoadingListener listener) {
		String uri = path.startsWith("file:") ? path : ImageDownloader.Scheme.FILE.wrap(path);
		ImageLoader.getInstance().displayImage(uri, imageView, LOCAL_OPTIONS, listener);
	}
}
