/*
 * Holds an ordered list of stickers and tags drawn over the image, later ones on top, and at most
 * one focused item. A press focuses the topmost item under the finger or clears the focus; moves
 * beyond the touch slop drag the focused item; a release without a drag reports a click. Every
 * event is also handed to ImageViewTouch, whose detector reports confirmed single taps whether or
 * not an item was hit. The label count changes only through its own three methods, never through
 * adding or removing views.
 */
package com.calrenor.finding.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over one photo that holds its stickers and tags. A press on one of them
 * focuses it (it gets a frame) and a drag moves it; a tap on it is reported to the listener. A
 * press beside them clears the focus, and the single tap then goes to the single-tap listener.
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {

    /**
     * List order is draw order: the first item lies at the bottom, so hit testing walks from the
     * end.
     */
    private final List<MyHighlightView> mOverlayViews = new ArrayList<MyHighlightView>();

    /** The focused sticker or tag, or null. */
    private MyHighlightView mOverlayView;

    private OnDrawableEventListener mDrawableListener;

    /**
     * Kept by the callers; adding or removing views leaves it unchanged.
     */
    private int labelcount = 0;

    /**
     * How far, in pixels scaled for the screen, a finger must move before a press becomes a drag.
     */
    private final int mTouchSlop;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mDownX, mDownY, mLastX, mLastY;

    private boolean mMoved;

    public MyImageViewDrawableOverlay(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2);
        mFramePaint.setColor(Color.WHITE);
    }

    public void setOnDrawableEventListener(OnDrawableEventListener listener) {
        mDrawableListener = listener;
    }

    public MyHighlightView getMOverlayView() {
        return mOverlayView;
    }

    public void addLabelcount() {
        labelcount++;
    }

    public void removeLabelcount() {
        labelcount--;
    }

    public int getLabelcount() {
        return labelcount;
    }

    public List<MyHighlightView> getHighlightViews() {
        // The live list, not a copy; changes made through it skip focus handling and redraw.
        return mOverlayViews;
    }

    /**
     * Adds a sticker or tag on top of the others and focuses it.
     */
    public void addHighlightView(MyHighlightView view) {
        mOverlayViews.add(view);
        setFocus(view);
        invalidate();
    }

    public void removeHighlightView(MyHighlightView view) {
        mOverlayViews.remove(view);
        if (mOverlayView == view) {
            // Clearing focus reports the removed item as the old focus, so the listener can drop
            // what belonged to it.
            setFocus(null);
        }
        invalidate();
    }

    private void setFocus(MyHighlightView view) {
        // Refocusing the same item sends nothing; listeners get only real changes, new focus first
        // and old second.
        if (mOverlayView != view) {
            MyHighlightView old = mOverlayView;
            mOverlayView = view;
            if (mDrawableListener != null) {
                mDrawableListener.onFocusChange(view, old);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MyHighlightView view : mOverlayViews) {
            view.draw(canvas);
        }
        if (mOverlayView != null) {
            // The frame is drawn after every item, so it stays visible when another item overlaps
            // the focused one.
            canvas.drawRect(mOverlayView.getDrawRect(), mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The topmost item under the finger, which is the last one drawn.
                MyHighlightView hit = null;
                for (int i = mOverlayViews.size() - 1; i >= 0 && hit == null; i--) {
                    if (mOverlayViews.get(i).contains(x, y)) {
                        hit = mOverlayViews.get(i);
                    }
                }
                // A press on empty space sets focus to null, unfocusing the previous item.
                setFocus(hit);
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mMoved = false;
                if (hit != null && mDrawableListener != null) {
                    mDrawableListener.onDown(hit);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mOverlayView != null) {
                    // Once the finger is beyond the slop from the press, the rest of the gesture
                    // is a drag: with slop 16, a move of (10, 12) is 15.6 and still counts as a
                    // tap. Because the last position stays at the press point until then, the
                    // first drag step includes the distance already travelled.
                    if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                        mMoved = true;
                    }
                    if (mMoved) {
                        // move keeps the item's centre inside the view's bounds.
                        mOverlayView.move(x - mLastX, y - mLastY, getWidth(), getHeight());
                        mLastX = x;
                        mLastY = y;
                        if (mDrawableListener != null) {
                            mDrawableListener.onMove(mOverlayView);
                        }
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mOverlayView != null && !mMoved && mDrawableListener != null) {
                    // The cast selects the onClick(LabelView) overload; the declared type alone
                    // would select onClick(MyHighlightView).
                    if (mOverlayView instanceof LabelView) {
                        mDrawableListener.onClick((LabelView) mOverlayView);
                    } else {
                        mDrawableListener.onClick(mOverlayView);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnDrawableEventListener {
        void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus);

        void onDown(MyHighlightView view);

        void onMove(MyHighlightView view);

        void onClick(MyHighlightView view);

        void onClick(LabelView label);
    }
}
