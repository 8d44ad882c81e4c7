/*
 * Binds the four views that CommonWebViewActivity needs from its inflated layout into the
 * activity's fields, matching each one by resource id. It also sends clicks on the back image to
 * the activity's onClick. inject must run after the layout is set, because findRequiredView throws
 * when an id is missing. reset clears the fields again.
 */
package com.calrenor.finding.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class CommonWebViewActivity$$ViewInjector<T extends CommonWebViewActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.re_title, "field 're_title'");
        target.re_title = finder.castView(view, R.id.re_title, "field 're_title'");
        
        // This description string names both the field and the method, because the same view also
        // gets the click listener attached below.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        
        
        // The listener goes on the iv_back view found just above, before the view variable is
        // reused. DebouncingOnClickListener ignores clicks that follow too quickly on one already
        // being handled.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View view) {
                    target.onClick(view);
                }}
        );
        
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        
        view = (View) finder.findRequiredView(source, R.id.web_view, "field 'web_view'");
        target.web_view = finder.castView(view, R.id.web_view, "field 'web_view'");
        
    }
    
    @Override
    public void reset(T target) {
        // Each injected field is set back to null; the click listener stays on the iv_back view
        // itself.
        target.re_title = null;
        target.iv_back = null;
        target.tv_title = null;
        target.web_view = null;
    }
}
