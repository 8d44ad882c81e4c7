/*
 * Places a picture scaled to cover a crop frame, lets one finger drag it and two fingers pinch it,
 * and on release eases it back so it covers the frame again. All of this works on one rectangle,
 * mImage: setDrawable sets it, the touch code and the scale listener change it, settle animates
 * it, and onDraw draws the drawable there and shades everything outside mFrame. getCropImage maps
 * mFrame back into the picture's own pixels through the ratio of its source width to mImage's
 * width. setDrawable must come before getCropImage, since both read mDrawable.
 */
package com.calrenor.finding.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.calrenor.finding.camera.easing.Cubic;
import com.calrenor.finding.camera.easing.Easing;

/**
 * Shows a picture under a crop frame. The picture can be dragged and pinched; when let go it
 * eases back so that it covers the frame. getCropImage returns the part inside the frame.
 */
public class CropImageView extends View {

    /**
     * Settle animation length in milliseconds, used both as the easing duration and as the point
     * where frames stop.
     */
    private static final int SETTLE_DURATION = 300;

    private Drawable mDrawable;

    /** The crop frame and the picture's place, in this view's pixels. */
    private final RectF mFrame = new RectF();
    /**
     * Only settle restores the cover rule. Every change offsets mImage or scales all four edges by
     * one factor, so its aspect ratio stays the picture's.
     */
    private final RectF mImage = new RectF();

    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Easing mEasing = new Cubic();

    private final ScaleGestureDetector mScaleDetector;

    /**
     * Previous pointer position, turning each move into a delta.
     */
    private float mLastX, mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(0x99000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2);
        mFramePaint.setColor(Color.WHITE);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                // Scaling each edge's distance from the focus point keeps the point under the
                // fingers fixed: focus x 100, left 40 and factor 1.5 give left 100 + (-60 × 1.5) =
                // 10.
                mImage.set(fx + (mImage.left - fx) * f, fy + (mImage.top - fy) * f,
                        fx + (mImage.right - fx) * f, fy + (mImage.bottom - fy) * f);
                invalidate();
                return true;
            }
        });
    }

    /**
     * Shows the drawable under a frame frameWidth by frameHeight dp, top pixels from the top,
     * the picture covering the frame and centred on it.
     */
    public void setDrawable(Drawable drawable, int frameWidth, int frameHeight, int top) {
        mDrawable = drawable;
        float density = getResources().getDisplayMetrics().density;
        // The frame starts at x 0 and its size goes from dp to pixels: 360 by 360 dp at density 2
        // is 720 by 720.
        mFrame.set(0, top, frameWidth * density, top + frameHeight * density);
        float width = sourceWidth();
        float height = sourceHeight();
        // The larger ratio makes both sides cover the frame: a 1000 by 500 bitmap in a 720 frame
        // gets max(0.72, 1.44) = 1.44, so 1440 by 720, overflowing only sideways.
        float scale = Math.max(mFrame.width() / width, mFrame.height() / height);
        mImage.set(0, 0, width * scale, height * scale);
        // Centring splits the overflow equally; in that example mImage spans x -360 to 1080.
        mImage.offset(mFrame.centerX() - mImage.centerX(), mFrame.centerY() - mImage.centerY());
        invalidate();
    }

    /**
     * A new bitmap of the part of the picture inside the frame, at the picture's resolution.
     */
    public Bitmap getCropImage() {
        // Source pixels per view pixel: 1000 over 1440, about 0.694.
        float pixels = sourceWidth() / mImage.width();
        // Frame edges relative to the picture's top-left, in source pixels: frame left 0 minus
        // image left -360 is 360 view pixels, so 250 source pixels.
        Rect src = new Rect(Math.round((mFrame.left - mImage.left) * pixels),
                Math.round((mFrame.top - mImage.top) * pixels),
                Math.round((mFrame.right - mImage.left) * pixels),
                Math.round((mFrame.bottom - mImage.top) * pixels));
        // Each side is at least 1 pixel, since createBitmap rejects a zero size.
        Bitmap crop = Bitmap.createBitmap(Math.max(1, src.width()), Math.max(1, src.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(crop);
        // Shifting by the source rectangle's corner puts that corner at the bitmap's origin, so
        // drawing the whole picture at its own size leaves only the framed part in crop.
        canvas.translate(-src.left, -src.top);
        // These bounds last until onDraw sets them back to mImage.
        mDrawable.setBounds(0, 0, Math.round(sourceWidth()), Math.round(sourceHeight()));
        mDrawable.draw(canvas);
        return crop;
    }

    /** The picture's size in its own pixels (a bitmap's, not scaled for the screen). */
    private float sourceWidth() {
        // A BitmapDrawable's intrinsic size is scaled for screen density, so its bitmap's own size
        // is read instead; other drawables use the intrinsic size, at least 1 so the ratios never
        // divide by zero.
        if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
            return ((BitmapDrawable) mDrawable).getBitmap().getWidth();
        }
        return Math.max(1, mDrawable.getIntrinsicWidth());
    }

    private float sourceHeight() {
        if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
            return ((BitmapDrawable) mDrawable).getBitmap().getHeight();
        }
        return Math.max(1, mDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        mDrawable.setBounds(Math.round(mImage.left), Math.round(mImage.top),
                Math.round(mImage.right), Math.round(mImage.bottom));
        mDrawable.draw(canvas);
        // Shades all but the frame.
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
        // The outline is drawn last so it lies over the edges of the shade.
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawable == null) {
            return false;
        }
        // The detector sees every event, because it needs the whole sequence to follow a pinch.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Another finger came or went: the drag goes on from where the first finger is.
                mLastX = event.getX(0);
                mLastY = event.getY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch the scale listener moves the picture, so no drag is applied; the
                // position is still updated so dragging resumes without a jump.
                if (!mScaleDetector.isInProgress()) {
                    mImage.offset(event.getX() - mLastX, event.getY() - mLastY);
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel settles too, so an interrupted gesture still ends with the frame covered.
                settle();
                break;
        }
        // True keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Eases the picture back to cover the frame: grown to at least the frame's size, then shifted
     * so no edge of the frame is left uncovered.
     */
    private void settle() {
        final RectF from = new RectF(mImage);
        final RectF to = new RectF(mImage);
        // Grows only as much as covering needs and never shrinks: 600 by 300 over a 720 frame
        // gives max(1.2, 2.4) = 2.4, so 1440 by 720.
        float scale = Math.max(1, Math.max(mFrame.width() / to.width(), mFrame.height() / to.height()));
        float cx = to.centerX();
        float cy = to.centerY();
        // Scaling about the picture's own centre keeps what the user was looking at near its
        // place.
        to.set(cx - to.width() * scale / 2, cy - to.height() * scale / 2,
                cx + to.width() * scale / 2, cy + to.height() * scale / 2);
        // A left edge inside the frame moves left to meet it, otherwise a right edge inside moves
        // right; as the target is at least the frame's width, one shift suffices. dy does the same
        // vertically.
        float dx = to.left > mFrame.left ? mFrame.left - to.left : to.right < mFrame.right ? mFrame.right - to.right : 0;
        float dy = to.top > mFrame.top ? mFrame.top - to.top : to.bottom < mFrame.bottom ? mFrame.bottom - to.bottom : 0;
        to.offset(dx, dy);
        // Already covering, so no animation is posted.
        if (to.equals(from)) {
            return;
        }
        final long start = SystemClock.uptimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                // Elapsed time is clamped to the duration, so the last frame is computed at the
                // full duration.
                long time = Math.min(SETTLE_DURATION, SystemClock.uptimeMillis() - start);
                // easeOut(time, 0, 1, duration) gives the fraction of the way from from to to.
                float f = (float) mEasing.easeOut(time, 0, 1, SETTLE_DURATION);
                mImage.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                invalidate();
                // The runnable reposts itself every 16 ms, about 60 frames a second, until the
                // duration has passed.
                if (time < SETTLE_DURATION) {
                    postDelayed(this, 16);
                }
            }
        });
    }
}
