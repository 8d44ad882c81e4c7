/*
 * Binds the view fields of PhotoProcessActivity to the views of its inflated layout and can clear
 * them again. inject looks up each of the thirteen ids through the finder, which fails with the
 * quoted field description if the id is absent. It then casts the view to the field's declared
 * type. reset sets those same thirteen fields back to null.
 */
package com.calrenor.finding.camera.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrenor.finding.R;

import it.sephiroth.android.library.widget.HListView;

/**
 * ButterKnife finds this injector by the target class name, so it serves PhotoProcessActivity and
 * any subclass of it through the type bound on T.
 */
public class PhotoProcessActivity$$ViewInjector<T extends PhotoProcessActivity> implements ButterKnife.Injector<T> {
  /**
   * Reached from ButterKnife.inject(this) in onCreate with the activity as both target and source.
   * It must run after setContentView, or every required lookup fails.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local view is reused for every lookup. The quoted description appears only in the
    // exception raised when the id is missing or the view's class does not match the cast.
    view = (View) finder.findRequiredView(source, R.id.gpuimage, "field 'mGPUImageView'");
    target.mGPUImageView = (ImageView) finder.castView(view, R.id.gpuimage, "field 'mGPUImageView'");
    view = (View) finder.findRequiredView(source, R.id.drawing_view_container, "field 'drawArea'");
    target.drawArea = (RelativeLayout) finder.castView(view, R.id.drawing_view_container, "field 'drawArea'");
    view = (View) finder.findRequiredView(source, R.id.btn_area, "field 'btn_area'");
    target.btn_area = (LinearLayout) finder.castView(view, R.id.btn_area, "field 'btn_area'");
    view = (View) finder.findRequiredView(source, R.id.sticker_btn, "field 'stickerBtn'");
    target.stickerBtn = (TextView) finder.castView(view, R.id.sticker_btn, "field 'stickerBtn'");
    view = (View) finder.findRequiredView(source, R.id.text_btn, "field 'labelBtn'");
    target.labelBtn = (TextView) finder.castView(view, R.id.text_btn, "field 'labelBtn'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_area, "field 'toolbar_area'");
    target.toolbar_area = (LinearLayout) finder.castView(view, R.id.toolbar_area, "field 'toolbar_area'");
    view = (View) finder.findRequiredView(source, R.id.list_tools, "field 'bottomToolBar'");
    target.bottomToolBar = (HListView) finder.castView(view, R.id.list_tools, "field 'bottomToolBar'");
    view = (View) finder.findRequiredView(source, R.id.view_label_bottom_lay, "field 'commonLabelArea'");
    target.commonLabelArea = (RelativeLayout) finder.castView(view, R.id.view_label_bottom_lay, "field 'commonLabelArea'");
    view = (View) finder.findRequiredView(source, R.id.cameralist, "field 'cameraList'");
    target.cameraList = (HListView) finder.castView(view, R.id.cameralist, "field 'cameraList'");
    view = (View) finder.findRequiredView(source, R.id.back, "field 'backBtn'");
    target.backBtn = (ImageView) finder.castView(view, R.id.back, "field 'backBtn'");
    view = (View) finder.findRequiredView(source, R.id.addcamera, "field 'addCamera'");
    target.addCamera = (ImageView) finder.castView(view, R.id.addcamera, "field 'addCamera'");
    view = (View) finder.findRequiredView(source, R.id.docamera, "field 'doCamera'");
    target.doCamera = (Button) finder.castView(view, R.id.docamera, "field 'doCamera'");
    view = (View) finder.findRequiredView(source, R.id.panel_take_photo, "field 'panel_take_photo'");
    target.panel_take_photo = (RelativeLayout) finder.castView(view, R.id.panel_take_photo, "field 'panel_take_photo'");
  }

  /**
   * Nulls exactly the fields that inject fills. Any later use of them in the activity would then
   * meet null instead of a view.
   */
  @Override public void reset(T target) {
    target.mGPUImageView = null;
    target.drawArea = null;
    target.btn_area = null;
    target.stickerBtn = null;
    target.labelBtn = null;
    target.toolbar_area = null;
    target.bottomToolBar = null;
    target.commonLabelArea = null;
    target.cameraList = null;
    target.backBtn = null;
    target.addCamera = null;
    target.doCamera = null;
    target.panel_take_photo = null;
  }
}
