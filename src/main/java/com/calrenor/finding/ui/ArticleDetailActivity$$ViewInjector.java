/*
 * Binds the article screen's views to an ArticleDetailActivity. inject looks up each view by id in
 * source and stores the web view, like button and topic bar in the target's fields. It gives the
 * like, back, share and comment buttons a debouncing click listener that forwards to
 * target.onClick. Each quoted text describes the binding to findRequiredView.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class ArticleDetailActivity$$ViewInjector<T extends com.calrenor.finding.ui.ArticleDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_perface_content_web, "field 'perfaceContentView'");
    target.perfaceContentView = finder.castView(view, R.id.id_perface_content_web, "field 'perfaceContentView'");
    // The like button is both stored and wired to onClick, so one lookup serves both bindings.
    view = finder.findRequiredView(source, R.id.id_topic_bar_like, "field 'likeView' and method 'onClick'");
    target.likeView = finder.castView(view, R.id.id_topic_bar_like, "field 'likeView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.id_topic_bar, "field 'topicBar'");
    target.topicBar = finder.castView(view, R.id.id_topic_bar, "field 'topicBar'");
    // Back, share and comment only get a listener. The activity keeps no field for them and tells
    // them apart by id in onClick.
    view = finder.findRequiredView(source, R.id.id_topic_bar_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.id_topic_bar_share, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.id_topic_bar_comment, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears only the three fields; the click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.perfaceContentView = null;
    target.likeView = null;
    target.topicBar = null;
  }
}
