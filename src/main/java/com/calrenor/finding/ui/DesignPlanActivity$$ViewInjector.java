/*
 * Binds DesignPlanActivity's wv_design_plan for ButterKnife: inject finds the required view by id
 * in source and casts it into the field, and reset sets the field back to null.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.calrenor.finding.R;

public class DesignPlanActivity$$ViewInjector<T extends DesignPlanActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_design_plan, "field 'wv_design_plan'");
    target.wv_design_plan = finder.castView(view, R.id.wv_design_plan, "field 'wv_design_plan'");
  }

  @Override public void reset(T target) {
    target.wv_design_plan = null;
  }
}
