/*
 * Wires the activity's views to its fields: inject finds each required view by id in the source,
 * casts it to the field's type and assigns it to the target. It also gives the back icon a
 * debounced click listener that forwards to the target's onClick. reset nulls the same four fields
 * so the views can be released.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class UserFocusActivity$$ViewInjector<T extends UserFocusActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fans_pull_refresh_list, "field 'ultimateRecyclerView'");
        target.ultimateRecyclerView = finder.castView(view, R.id.fans_pull_refresh_list, "field 'ultimateRecyclerView'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        // The listener is set on the looked-up back icon, so its clicks reach
        // UserFocusActivity.onClick, whose iv_back case finishes the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.no_result, "field 'no_result'");
        target.no_result = finder.castView(view, R.id.no_result, "field 'no_result'");
    }

    @Override public void reset(T target) {
        target.ultimateRecyclerView = null;
        target.iv_back = null;
        target.tv_title = null;
        target.no_result = null;
    }
}
