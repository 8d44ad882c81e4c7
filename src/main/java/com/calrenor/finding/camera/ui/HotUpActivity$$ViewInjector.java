/*
 * Binds the four HotUpActivity view fields to their layout views by id and sends clicks on the
 * cback and publish views to the activity's onClick through ButterKnife's
 * DebouncingOnClickListener. The ButterKnife.inject call in onCreate runs it after setContentView,
 * because findRequiredView looks the ids up in the view tree that is already set.
 */
package com.calrenor.finding.camera.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class HotUpActivity$$ViewInjector<T extends HotUpActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cback, "field 'cback' and method 'onClick'");
    target.cback = finder.castView(view, R.id.cback, "field 'cback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_input, "field 'inputContent'");
    target.inputContent = finder.castView(view, R.id.text_input, "field 'inputContent'");
    view = finder.findRequiredView(source, R.id.publish, "field 'bPublish' and method 'onClick'");
    target.bPublish = finder.castView(view, R.id.publish, "field 'bPublish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.list_tools, "field 'hotList'");
    target.hotList = finder.castView(view, R.id.list_tools, "field 'hotList'");
  }

  /**
   * Nulls the same four fields that inject sets. Code run after reset must not touch those views
   * through the activity.
   */
  @Override public void reset(T target) {
    target.cback = null;
    target.inputContent = null;
    target.bPublish = null;
    target.hotList = null;
  }
}
