/*
 * Binds the signature screen's views into the activity's fields and routes clicks on the back view
 * and the right-hand text view to the activity's onClick. The inject method runs once per
 * activity, and reset later clears the same five fields. Each listener is a
 * DebouncingOnClickListener, which ButterKnife uses to drop a second click that arrives before the
 * first has been handled.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class UpdateSolognActivity$$ViewInjector<T extends com.calrenor.finding.ui.UpdateSolognActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks this id, so a missing view fails at injection
    // time rather than later as a null field.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // The listener is attached to the view just looked up, before the local variable is reused for
    // the next id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_right_text, "field 'tv_right_text' and method 'onClick'");
    target.tv_right_text = finder.castView(view, R.id.tv_right_text, "field 'tv_right_text'");
    // Same routing as the back view: the activity's onClick tells the two apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sologn_et_sologn, "field 'sologn_et_sologn'");
    target.sologn_et_sologn = finder.castView(view, R.id.sologn_et_sologn, "field 'sologn_et_sologn'");
    view = finder.findRequiredView(source, R.id.sologn_tv_num, "field 'sologn_tv_num'");
    target.sologn_tv_num = finder.castView(view, R.id.sologn_tv_num, "field 'sologn_tv_num'");
  }

  /**
   * Drops the view references so the activity no longer holds views after it is torn down; click
   * listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.tv_right_text = null;
    target.sologn_et_sologn = null;
    target.sologn_tv_num = null;
  }
}
