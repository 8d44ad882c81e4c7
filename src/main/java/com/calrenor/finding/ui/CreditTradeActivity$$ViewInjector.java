/*
 * Binds the one WebView of CreditTradeActivity into its wv_credit_trade field by resource id,
 * failing if the layout lacks it; reset sets the field back to null.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.calrenor.finding.R;

public class CreditTradeActivity$$ViewInjector<T extends CreditTradeActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.wv_credit_trade, "field 'wv_credit_trade'");
        target.wv_credit_trade = finder.castView(view, R.id.wv_credit_trade, "field 'wv_credit_trade'");
        
    }
    
    @Override
    public void reset(T target) {

        target.wv_credit_trade = null;
    }
}
