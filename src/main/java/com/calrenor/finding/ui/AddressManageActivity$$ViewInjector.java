/*
 * Binds the address screen's widgets onto the activity's fields and sends taps on the back icon
 * and the right-hand text to the activity's single onClick. inject looks up each view by id in the
 * source, casts it to the field's type and stores it. reset sets the same four fields back to
 * null. The activity reads these fields in initView, so injection has to run first.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class AddressManageActivity$$ViewInjector<T extends com.calrenor.finding.ui.AddressManageActivity> implements ButterKnife.Injector<T> {

    @Override 
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'backView' and method 'onClick'");
        target.backView = finder.castView(view, R.id.iv_back, "field 'backView'");
        // Both click listeners call the same target.onClick, which tells the two views apart by
        // id. The debouncing wrapper drops further clicks that arrive before the first one has
        // been handled.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onClick(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_right_text, "field 'tv_right_text' and method 'onClick'");
        target.tv_right_text = finder.castView(view, R.id.tv_right_text, "field 'tv_right_text'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onClick(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
        target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    }

    /**
     * Sets back to null exactly the fields that inject filled, so the activity keeps no references
     * to a view hierarchy it no longer uses.
     */
    @Override public void reset(T target) {
        target.backView = null;
        target.tv_title = null;
        target.tv_right_text = null;
        target.ultimateRecyclerView = null;
    }
}
