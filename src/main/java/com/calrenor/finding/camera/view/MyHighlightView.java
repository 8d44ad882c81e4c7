package com.calrenor.finding.camera.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.calrenor.finding.camera.bean.Addon;
import com.calrenor.finding.camera.drawable.FeatherDrawable;
import com.calrenor.finding.camera.utils.EffectUtil;

/**
 * One sticker or tag placed on a photo's overlay: its picture, where it sits (in the overlay's
 * pixels, which are also the pixels of the saved picture), its style ("tag" for tags) and the
 * callback told when it is removed.
 */
public class MyHighlightView {

    private final FeatherDrawable mContent;

    private final RectF mDrawRect;

    private final String mStyle;

    private final Addon mAddon;

    private final EffectUtil.StickerCallback mCallback;

    public MyHighlightView(Resources res, Bitmap bitmap, RectF drawRect, String style, Addon addon,
                           EffectUtil.StickerCallback callback) {
        mContent = new BitmapFeatherDrawable(res, bitmap);
        mDrawRect = drawRect;
        mStyle = style;
        mAddon = addon;
        mCallback = callback;
    }

    public String getStyle() {
        return mStyle;
    }

    public Addon getAddon() {
        return mAddon;
    }

    public EffectUtil.StickerCallback getCallback() {
        return mCallback;
    }

    public RectF getDrawRect() {
        return mDrawRect;
    }

    public boolean contains(float x, float y) {
        return mDrawRect.contains(x, y);
    }

    /**
     * Moves the picture by (dx, dy); its centre stays on the overlay, which is width by height.
     */
    public void move(float dx, float dy, int width, int height) {
        float cx = Math.max(0, Math.min(width, mDrawRect.centerX() + dx));
        float cy = Math.max(0, Math.min(height, mDrawRect.centerY() + dy));
        mDrawRect.offset(cx - mDrawRect.centerX(), cy - mDrawRect.centerY());
    }

    public void draw(Canvas canvas) {
        mContent.setBounds(Math.round(mDrawRect.left), Math.round(mDrawRect.top),
                Math.round(mDrawRect.right), Math.round(mDrawRect.bottom));
        mContent.draw(canvas);
    }

    /**
     * A bitmap drawn stretched to its bounds; it may not shrink below its minimum size.
     */
    static class BitmapFeatherDrawable extends BitmapDrawable implements FeatherDrawable {
        private float mMinWidth;
        private float mMinHeight;

        BitmapFeatherDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
            setFilterBitmap(true);
        }

        @Override
        public float getMinWidth() {
            return mMinWidth;
        }

        @Override
        public float getMinHeight() {
            return mMinHeight;
        }

        @Override
        public float getCurrentWidth() {
            return getBounds().width();
        }

        @Override
        public float getCurrentHeight() {
            return getBounds().height();
        }

        @Override
        public boolean validateSize(RectF rect) {
            return rect.width() >= mMinWidth && rect.height() >= mMinHeight;
        }

        @Override
        public void setMinSize(float minWidth, float minHeight) {
            mMinWidth = minWidth;
            mMinHeight = minHeight;
        }
    }
}
