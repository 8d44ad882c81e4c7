/*
 * Binds MainActivity's tab host, tab bar frame, content frame, divider line and the three
 * first-use mask views by id. Each one must exist, and reset clears the same seven fields.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calrenor.finding.R;

public class MainActivity$$ViewInjector<T extends com.calrenor.finding.ui.MainActivity> implements ButterKnife.Injector<T> {
    @Override 
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'");
        target.mTabHost = finder.castView(view, android.R.id.tabhost, "field 'mTabHost'");
        view = finder.findRequiredView(source, R.id.main_tabs, "field 'mainTabsFrameLayout'");
        target.mainTabsFrameLayout = finder.castView(view, R.id.main_tabs, "field 'mainTabsFrameLayout'");
        view = finder.findRequiredView(source, R.id.realtabcontent, "field 'realtabcontent'");
        target.realtabcontent = finder.castView(view, R.id.realtabcontent, "field 'realtabcontent'");
        view = finder.findRequiredView(source, R.id.id_v_main_line, "field 'mainLine'");
        // mainLine is declared as a plain View, so the found view is assigned directly without
        // castView.
        target.mainLine = view;
        view = finder.findRequiredView(source, R.id.rl_mask, "field 'rl_mask'");
        target.rl_mask = finder.castView(view, R.id.rl_mask, "field 'rl_mask'");
        view = finder.findRequiredView(source, R.id.iv_mask, "field 'iv_mask'");
        target.iv_mask = finder.castView(view, R.id.iv_mask, "field 'iv_mask'");
        view = finder.findRequiredView(source, R.id.iv_know, "field 'iv_know'");
        target.iv_know = finder.castView(view, R.id.iv_know, "field 'iv_know'");
    }

    @Override public void reset(T target) {
        target.mTabHost = null;
        target.mainTabsFrameLayout = null;
        target.realtabcontent = null;
        target.mainLine = null;
        target.rl_mask = null;
        target.iv_mask = null;
        target.iv_know = null;
    }
}
