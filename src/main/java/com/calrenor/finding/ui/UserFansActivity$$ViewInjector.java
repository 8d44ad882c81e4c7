/*
 * Binds the fan-list screen's recycler view, empty-result layout, back button and title into the
 * activity's fields. Only the back button gets a click listener, a debouncing one that calls the
 * activity's onClick. reset nulls all four fields.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class UserFansActivity$$ViewInjector<T extends com.calrenor.finding.ui.UserFansActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field name differs from the id: the view with id fans_pull_refresh_list lands in
    // ultimateRecyclerView.
    view = finder.findRequiredView(source, R.id.fans_pull_refresh_list, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.fans_pull_refresh_list, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_result, "field 'no_result'");
    target.no_result = finder.castView(view, R.id.no_result, "field 'no_result'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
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
  }

  /**
   * Clears the references that inject set, so the activity does not keep views after teardown.
   */
  @Override public void reset(T target) {
    target.ultimateRecyclerView = null;
    target.no_result = null;
    target.iv_back = null;
    target.tv_title = null;
  }
}
