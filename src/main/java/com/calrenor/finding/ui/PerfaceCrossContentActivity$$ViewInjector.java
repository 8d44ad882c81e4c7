/*
 * Binds the activity's views and click handlers from a view source through ButterKnife's Finder.
 * inject looks up each required id, casts it into the matching field, and attaches debouncing
 * click listeners that all forward to the activity's single onClick, which then tells the buttons
 * apart by id. The like view is both stored and made clickable, the top bar is only stored, and
 * the back, share and comment views only get listeners. reset nulls the three stored fields.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class PerfaceCrossContentActivity$$ViewInjector<T extends PerfaceCrossContentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the binding in the error Finder reports when the id is absent
    // from the layout.
    view = (View) finder.findRequiredView(source, R.id.id_perface_content_web, "field 'perfaceContentView'");
    target.perfaceContentView = (GestureCrossView) finder.castView(view, R.id.id_perface_content_web, "field 'perfaceContentView'");
    view = (View) finder.findRequiredView(source, R.id.id_topic_bar_like, "field 'likeView' and method 'onClick'");
    target.likeView = (ImageView) finder.castView(view, R.id.id_topic_bar_like, "field 'likeView'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // dispatched, so a fast double tap on like is delivered to onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.id_topic_bar, "field 'topicBar'");
    target.topicBar = (RelativeLayout) finder.castView(view, R.id.id_topic_bar, "field 'topicBar'");
    view = (View) finder.findRequiredView(source, R.id.id_topic_bar_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.id_topic_bar_share, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.id_topic_bar_comment, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Only the field references are cleared; the listeners set in inject stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.perfaceContentView = null;
    target.likeView = null;
    target.topicBar = null;
  }
}
