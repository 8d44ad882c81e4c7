/*
 * Binds CropActivity's four annotated view fields to views found through the ButterKnife finder,
 * and clears them again. ButterKnife.inject(this) in the activity calls inject, so the content
 * view must already be set by then.
 */
package com.calrenor.finding.camera.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrenor.finding.R;
import com.calrenor.finding.camera.view.CropImageView;

public class CropActivity$$ViewInjector<T extends CropActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, when the id is missing from the source; castView
    // then checks the view's type before the field is assigned.
    view = (View) finder.findRequiredView(source, R.id.ctitle, "field 'ctitle'");
    target.ctitle = (TextView) finder.castView(view, R.id.ctitle, "field 'ctitle'");
    view = (View) finder.findRequiredView(source, R.id.docrop, "field 'docrop'");
    target.docrop = (Button) finder.castView(view, R.id.docrop, "field 'docrop'");
    view = (View) finder.findRequiredView(source, R.id.tool_area, "field 'tool_area'");
    target.tool_area = (RelativeLayout) finder.castView(view, R.id.tool_area, "field 'tool_area'");
    view = (View) finder.findRequiredView(source, R.id.cropImg, "field 'mCropImage'");
    target.mCropImage = (CropImageView) finder.castView(view, R.id.cropImg, "field 'mCropImage'");
  }

  @Override public void reset(T target) {
    // Drops each view reference so the target no longer holds the views after unbinding.
    target.ctitle = null;
    target.docrop = null;
    target.tool_area = null;
    target.mCropImage = null;
  }
}
