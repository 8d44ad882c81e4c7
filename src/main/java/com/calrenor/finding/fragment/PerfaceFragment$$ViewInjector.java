/*
 * Binds PerfaceFragment's imageView and monthBtn to the views with ids id_iv_perface_View and
 * id_btn_perface_month, each lookup being required, and reset nulls both fields so the fragment
 * keeps no views.
 */
package com.calrenor.finding.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calrenor.finding.R;

public class PerfaceFragment$$ViewInjector<T extends com.calrenor.finding.fragment.PerfaceFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_iv_perface_View, "field 'imageView'");
    // castView hands back the found View as the field's declared type, here SimpleDraweeView.
    target.imageView = finder.castView(view, R.id.id_iv_perface_View, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.id_btn_perface_month, "field 'monthBtn'");
    target.monthBtn = finder.castView(view, R.id.id_btn_perface_month, "field 'monthBtn'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.monthBtn = null;
  }
}
