package com.calrenor.finding.camera.utils;

import com.calrenor.finding.AppContext;

/**
 * Sizes, in pixels, of the square picture thumbnails.
 */
public class DistanceUtil {

	/** Gap between thumbnails, in dp. */
	private static final int SPACING_DP = 4;

	/**
	 * Side of a photo in the publishing screen's strip: four fit across the screen.
	 */
	public static int getHotAlbumWidth() {
		AppContext app = AppContext.getInstance();
		return (app.getScreenWidth() - app.dp2px(SPACING_DP) * 5) / 4;
	}

	/**
	 * Side of a story picture in the personal page's grid: three columns with 4dp between them.
	 */
	public static int getStoryAlbumWidth() {
		AppContext app = AppContext.getInstance();
		return (app.getScreenWidth() - app.dp2px(SPACING_DP) * 2) / 3;
	}
}
