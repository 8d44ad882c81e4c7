/*
 * Binds FriendActivity's back button, search row, pager and tab strip to its fields. The back and
 * search views each get a debounced click listener that forwards to the activity's onClick. Every
 * lookup is required, so the layout must contain all four ids with matching view types, or inject
 * fails with a message naming the field. reset clears the same four fields.
 */
package com.calrenor.finding.im;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;
import com.calrenor.finding.widget.PagerSlidingTabStrip;

public class FriendActivity$$ViewInjector<T extends FriendActivity> implements ButterKnife.Injector<T>{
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
        view = (View) finder.findRequiredView(source, R.id.ll_search, "field 'll_search' and method 'onClick'");
        target.ll_search = (LinearLayout) finder.castView(view, R.id.ll_search, "field 'll_search'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        // The pager and tabs get no listener here; FriendActivity connects them to each other in
        // initView after injection.
        view = (View) finder.findRequiredView(source, R.id.circle_viewPager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) finder.castView(view, R.id.circle_viewPager, "field 'mViewPager'");
        view = (View) finder.findRequiredView(source, R.id.circle_tabs, "field 'tabs'");
        target.tabs = (PagerSlidingTabStrip) finder.castView(view, R.id.circle_tabs, "field 'tabs'");
    }
    
    @Override
    public void reset(T target) {
        target.back = null;
        target.ll_search = null;
        target.mViewPager = null;
        target.tabs = null;
    }
}
