/*
 * Contract for a drawable with float bounds, a size-change listener and an editing state.
 */
package com.calrenor.finding.camera.drawable;

public interface EditableDrawable {
    void setBounds(float left, float top, float right, float bottom);

    void setOnSizeChangeListener(OnSizeChange listener);

    boolean isEditing();

    public interface OnSizeChange {
    }
}
