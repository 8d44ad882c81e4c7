/*
 * Fills PerfaceFragment2's perface_viewPager, id_iv_error and monthBtn from the views with
 * matching ids in the source, in that order. Any missing id stops injection with an error naming
 * the field. reset sets all three fields back to null.
 */
package com.calrenor.finding.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calrenor.finding.R;

public class PerfaceFragment2$$ViewInjector<T extends com.calrenor.finding.fragment.PerfaceFragment2> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.perface_viewPager, "field 'perface_viewPager'");
    target.perface_viewPager = finder.castView(view, R.id.perface_viewPager, "field 'perface_viewPager'");
    view = finder.findRequiredView(source, R.id.id_iv_error, "field 'id_iv_error'");
    target.id_iv_error = finder.castView(view, R.id.id_iv_error, "field 'id_iv_error'");
    view = finder.findRequiredView(source, R.id.id_btn_perface_month, "field 'monthBtn'");
    // The month button is found by the same id, id_btn_perface_month, that PerfaceFragment's
    // binder uses.
    target.monthBtn = finder.castView(view, R.id.id_btn_perface_month, "field 'monthBtn'");
  }

  @Override public void reset(T target) {
    target.perface_viewPager = null;
    target.id_iv_error = null;
    target.monthBtn = null;
  }
}
