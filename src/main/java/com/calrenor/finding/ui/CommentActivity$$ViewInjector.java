/*
 * Binds the comment form's views to a CommentActivity. inject looks up each view by id in source
 * and stores the back button, title, submit button, three rating bars and text field in the
 * target's fields. It gives the back and submit buttons a debouncing click listener that forwards
 * to target.onClick. Each quoted text describes the binding to findRequiredView.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class CommentActivity$$ViewInjector<T extends com.calrenor.finding.ui.CommentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back button is both stored and wired to onClick, so one lookup serves both bindings.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'backView' and method 'onClick'");
    target.backView = finder.castView(view, R.id.iv_back, "field 'backView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // Submit is bound the same way, so onClick tells the two buttons apart only by view id.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ratingBar_description, "field 'ratingBar_description'");
    target.ratingBar_description = finder.castView(view, R.id.ratingBar_description, "field 'ratingBar_description'");
    view = finder.findRequiredView(source, R.id.ratingBar_quality, "field 'ratingBar_quality'");
    target.ratingBar_quality = finder.castView(view, R.id.ratingBar_quality, "field 'ratingBar_quality'");
    view = finder.findRequiredView(source, R.id.ratingBar_service, "field 'ratingBar_service'");
    target.ratingBar_service = finder.castView(view, R.id.ratingBar_service, "field 'ratingBar_service'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
  }

  /**
   * Nulls the seven view fields; the click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.backView = null;
    target.tv_title = null;
    target.btn_submit = null;
    target.ratingBar_description = null;
    target.ratingBar_quality = null;
    target.ratingBar_service = null;
    target.et_content = null;
  }
}
