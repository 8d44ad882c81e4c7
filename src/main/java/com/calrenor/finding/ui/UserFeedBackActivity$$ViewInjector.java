/*
 * Binds the feedback screen's five views into the activity's fields. The back view and the
 * right-hand submit text both get debouncing click listeners that call the activity's onClick,
 * which tells them apart by view id. reset nulls the same five fields.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class UserFeedBackActivity$$ViewInjector<T extends com.calrenor.finding.ui.UserFeedBackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // The submit text is both stored in a field and wired to onClick, as its description string
    // says.
    view = finder.findRequiredView(source, R.id.tv_right_text, "field 'tv_right_text' and method 'onClick'");
    target.tv_right_text = finder.castView(view, R.id.tv_right_text, "field 'tv_right_text'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The feedback input and its counter are bound without listeners; the activity adds its own
    // text watcher.
    view = finder.findRequiredView(source, R.id.et_feedback, "field 'et_feedback'");
    target.et_feedback = finder.castView(view, R.id.et_feedback, "field 'et_feedback'");
    view = finder.findRequiredView(source, R.id.feedback_tv_num, "field 'feedback_tv_num'");
    target.feedback_tv_num = finder.castView(view, R.id.feedback_tv_num, "field 'feedback_tv_num'");
  }

  /**
   * Clears all five references set by inject.
   */
  @Override public void reset(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.tv_right_text = null;
    target.et_feedback = null;
    target.feedback_tv_num = null;
  }
}
