/*
 * Binds the sysweb WebView of a SystemConversationActivity from the view with id R.id.sysweb on
 * inject, and sets it back to null on reset; findRequiredView throws when that id is absent.
 */
package com.calrenor.finding.im;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.calrenor.finding.R;

public class SystemConversationActivity$$ViewInjector<T extends com.calrenor.finding.im.SystemConversationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sysweb, "field 'sysweb'");
    target.sysweb = (WebView) finder.castView(view, R.id.sysweb, "field 'sysweb'");
  }

  @Override public void reset(T target) {
    target.sysweb = null;
  }
}
