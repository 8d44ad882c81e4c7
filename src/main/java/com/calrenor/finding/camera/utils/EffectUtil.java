package com.calrenor.finding.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.calrenor.finding.camera.bean.Addon;
import com.calrenor.finding.camera.view.LabelView;
import com.calrenor.finding.camera.view.MyHighlightView;
import com.calrenor.finding.camera.view.MyImageViewDrawableOverlay;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor's state and its stickers and tags. For each selected photo, by index, the
 * overlay holding its stickers and tags and the photo's bitmap; they outlive the screens, from the
 * editor to publishing.
 */
public class EffectUtil {

	/** Stickers offered when the server sends none. */
	public static List<Addon> addonList = new ArrayList<Addon>();

	public static List<MyImageViewDrawableOverlay> myImagelistViews = new ArrayList<MyImageViewDrawableOverlay>();

	public static List<Bitmap> bitmapsViews = new ArrayList<Bitmap>();

	public static List<MyImageViewDrawableOverlay> getMyimagelistViews() {
		return myImagelistViews;
	}

	public static MyImageViewDrawableOverlay getMyImageViewDrawableOverlay(int index) {
		return myImagelistViews.get(index);
	}

	/**
	 * Loads the sticker's image and puts it in the middle of the overlay, a third of its width
	 * wide.
	 */
	public static void addStickerImage(final MyImageViewDrawableOverlay overlay, final Context context,
									   final Addon sticker, final StickerCallback callback) {
		ImageLoader.getInstance().loadImage(sticker.getImg(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				float width = overlay.getLayoutParams().width / 3f;
				float height = width * bitmap.getHeight() / bitmap.getWidth();
				overlay.addHighlightView(new MyHighlightView(context.getResources(), bitmap,
						centred(overlay, width, height), "sticker", sticker, callback));
			}
		});
	}

	/**
	 * Puts a ready-made picture (a tag when style is "tag") in the middle of the overlay, at its
	 * own size.
	 */
	public static void addMyHighlightView(MyImageViewDrawableOverlay overlay, Context context, Addon addon,
										  Bitmap bitmap, String style, StickerCallback callback) {
		RectF rect = centred(overlay, bitmap.getWidth(), bitmap.getHeight());
		overlay.addHighlightView("tag".equals(style)
				? new LabelView(context.getResources(), bitmap, rect, callback)
				: new MyHighlightView(context.getResources(), bitmap, rect, style, addon, callback));
	}

	private static RectF centred(MyImageViewDrawableOverlay overlay, float width, float height) {
		float left = (overlay.getLayoutParams().width - width) / 2;
		float top = (overlay.getLayoutParams().height - height) / 2;
		return new RectF(left, top, left + width, top + height);
	}

	/**
	 * Removes a tag from the overlay and tells its callback.
	 */
	public static void removeLabelEditable(MyImageViewDrawableOverlay overlay, ViewGroup drawArea, LabelView label) {
		overlay.removeHighlightView(label);
		if (label.getCallback() != null) {
			label.getCallback().onRemoveSticker(label.getAddon());
		}
	}

	/**
	 * Draws the overlay's stickers and tags where they are on screen, onto a canvas of the
	 * overlay's size.
	 */
	public static void applyOnSave(Canvas canvas, MyImageViewDrawableOverlay overlay) {
		for (MyHighlightView view : overlay.getHighlightViews()) {
			view.draw(canvas);
		}
	}

	public interface StickerCallback {
		void onRemoveSticker(Addon sticker);
	}
}
