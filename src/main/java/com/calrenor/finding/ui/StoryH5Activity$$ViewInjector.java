/*
 * Looks up the required story_webview view and stores it in StoryH5Activity's field. reset nulls
 * that field again.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calrenor.finding.R;

public class StoryH5Activity$$ViewInjector<T extends com.calrenor.finding.ui.StoryH5Activity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.story_webview, "field 'story_webview'");
    target.story_webview = finder.castView(view, R.id.story_webview, "field 'story_webview'");
  }

  @Override public void reset(T target) {
    target.story_webview = null;
  }
}
