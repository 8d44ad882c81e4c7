package com.calrenor.finding.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.xwalk.core.XWalkView;

/**
 * An XWalkView that sees every touch before its page does and hands it to a GestureDetector,
 * so the screen can follow scrolls and taps (PerfaceCrossContentActivity).
 */
public class GestureCrossView extends XWalkView {

    private GestureDetector gestureDetector;

    public GestureCrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
