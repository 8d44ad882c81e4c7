/*
 * Binds the advertisement screen's image and timer views onto the activity's fields. Taps on the
 * image go to the activity's onClick through a debouncing listener. The timer button gets no
 * listener here, because the activity attaches its own in doRedirect. reset sets both fields back
 * to null.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.R;

public class AdvertisementActivity$$ViewInjector<T extends com.calrenor.finding.ui.AdvertisementActivity> implements ButterKnife.Injector<T> {

    @Override 
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_ad, "field 'iv_ad' and method 'onClick'");
        target.iv_ad = finder.castView(view, R.id.iv_ad, "field 'iv_ad'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onClick(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.btn_timer, "field 'btn_timer'");
        target.btn_timer = finder.castView(view, R.id.btn_timer, "field 'btn_timer'");
    }

    /**
     * Clears the two fields that inject set, releasing the views.
     */
    @Override public void reset(T target) {
        target.iv_ad = null;
        target.btn_timer = null;
    }
}
