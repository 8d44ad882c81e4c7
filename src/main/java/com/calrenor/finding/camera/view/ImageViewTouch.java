/*
 * Passes every touch to a GestureDetector and reports only confirmed single taps, those the
 * detector has decided are not the start of a double tap, to an optional listener.
 */
package com.calrenor.finding.camera.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that reports a confirmed single tap (one that is not the start of a double tap).
 */
public class ImageViewTouch extends ImageView {

    private OnImageViewTouchSingleTapListener mSingleTapListener;

    private GestureDetector mGestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to recognise a tap from the rest
                // of the sequence.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap with no listener set is simply consumed.
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTapConfirmed();
                }
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Always true, so parent views never get these touches, and subclasses that return this
        // also report them handled.
        return true;
    }

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }
}
