/*
 * Binds the activity's layout views to its fields and sends their clicks to its onClick. Each view
 * is looked up by id as a required view, so a layout without one of these ids fails in inject
 * rather than leaving a null field. Four views get listeners: like, back, share and comment. Each
 * listener is a DebouncingOnClickListener, so a burst of taps is collapsed before reaching the
 * activity. reset clears only the three field references.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class PerfaceContentActivity$$ViewInjector<T extends com.calrenor.finding.ui.PerfaceContentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_perface_content_web, "field 'perfaceContentView'");
    target.perfaceContentView = finder.castView(view, R.id.id_perface_content_web, "field 'perfaceContentView'");
    // The like view is both stored in a field and wired for clicks, so one lookup serves both; the
    // description string names both uses for the error message.
    view = finder.findRequiredView(source, R.id.id_topic_bar_like, "field 'likeView' and method 'onClick'");
    target.likeView = finder.castView(view, R.id.id_topic_bar_like, "field 'likeView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.id_topic_bar, "field 'topicBar'");
    target.topicBar = finder.castView(view, R.id.id_topic_bar, "field 'topicBar'");
    // Back, share and comment are bound for clicks only; no field holds them, so nothing for them
    // is cleared in reset.
    view = finder.findRequiredView(source, R.id.id_topic_bar_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.id_topic_bar_share, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.id_topic_bar_comment, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
  }

  /**
   * Drops the view references held by the target; the click listeners set in inject stay on their
   * views.
   */
  @Override public void reset(T target) {
    target.perfaceContentView = null;
    target.likeView = null;
    target.topicBar = null;
  }
}
