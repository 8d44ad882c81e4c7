/*
 * Looks up the view with id ultimate_recycler_view in the given source and stores it in the target
 * fragment's ultimateRecyclerView; reset clears that field again.
 */
package com.calrenor.finding.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calrenor.finding.R;

public class OrderFragment$$ViewInjector<T extends com.calrenor.finding.fragment.OrderFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup fails with the quoted field name in its message when the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
  }

  @Override public void reset(T target) {
    target.ultimateRecyclerView = null;
  }
}
