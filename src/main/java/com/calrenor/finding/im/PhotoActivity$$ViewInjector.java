/*
 * Binds PhotoActivity's back button and title view. The back button gets a debounced listener that
 * calls the activity's onClick, while the title view is only assigned. Both ids are required, so
 * inject fails naming the field if either is missing or of another type, and reset nulls both
 * fields.
 */
package com.calrenor.finding.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class PhotoActivity$$ViewInjector<T extends PhotoActivity> implements ButterKnife.Injector<T>{
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.cback, "field 'back' and method 'onClick'");
        target.back = (ImageView) finder.castView(view, R.id.cback, "field 'back'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.ctitle, "field 'ctitle'");
        target.ctitle = (TextView) finder.castView(view, R.id.ctitle, "field 'ctitle'");
    }
    
    @Override
    public void reset(T target) {
        target.back = null;
        target.ctitle = null;
    }
}
