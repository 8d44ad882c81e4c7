/*
 * Binds the views of ConversationImActivity's layout to its fields and sends clicks on the back
 * and search views to the activity's onClick. inject must run after the layout is set. Each lookup
 * fails with an error naming the field when the id is missing or the view has another type. reset
 * undoes the field bindings.
 */
package com.calrenor.finding.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class ConversationImActivity$$ViewInjector<T extends ConversationImActivity> implements ButterKnife.Injector<T>{
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.cback, "field 'back' and method 'onClick'");
        target.back = (ImageView) finder.castView(view, R.id.cback, "field 'back'");
        // Both clickable views get their own DebouncingOnClickListener, which drops a rapid repeat
        // tap before it reaches onClick. onClick then tells the two views apart by their id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.ctitle, "field 'ctitle'");
        target.ctitle = (TextView) finder.castView(view, R.id.ctitle, "field 'ctitle'");
        view = (View) finder.findRequiredView(source, R.id.cfind, "field 'search' and method 'onClick'");
        target.search = (ImageView) finder.castView(view, R.id.cfind, "field 'search'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
    }
    
    @Override
    public void reset(T target) {
        target.back = null;
        target.ctitle = null;
        target.search = null;
    }
}
