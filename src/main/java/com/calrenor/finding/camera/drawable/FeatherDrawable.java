/*
 * Contract for a drawable that can be drawn to a canvas, bounded, and held to a minimum size it
 * checks against a rectangle.
 */
package com.calrenor.finding.camera.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public interface FeatherDrawable {

    void draw(Canvas canvas);

    void setBounds(int left, int top, int right, int bottom);

    void setBounds(Rect bounds);

    float getMinHeight();

    float getMinWidth();

    float getCurrentWidth();

    float getCurrentHeight();

    boolean validateSize(RectF rect);

    void setMinSize(float minWidth, float minHeight);
}
