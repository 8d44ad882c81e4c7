/*
 * Binds ShareHotActivity's five view fields by id. The views with ids publish, share_friend,
 * share_qq and share_sina send clicks to the activity's onClick through a debouncing listener.
 * toolbar_area is stored as a plain View without a listener.
 */
package com.calrenor.finding.camera.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class ShareHotActivity$$ViewInjector<T extends ShareHotActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field share is bound to the view with id publish, which onClick handles by closing the
    // activity.
    view = finder.findRequiredView(source, R.id.publish, "field 'share' and method 'onClick'");
    target.share = finder.castView(view, R.id.publish, "field 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field type is View, so the view is assigned without castView.
    view = finder.findRequiredView(source, R.id.toolbar_area, "field 'toolbar_area'");
    target.toolbar_area = view;
    view = finder.findRequiredView(source, R.id.share_friend, "field 'share_friend' and method 'onClick'");
    target.share_friend = finder.castView(view, R.id.share_friend, "field 'share_friend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_qq, "field 'share_qq' and method 'onClick'");
    target.share_qq = finder.castView(view, R.id.share_qq, "field 'share_qq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_sina, "field 'share_sina' and method 'onClick'");
    target.share_sina = finder.castView(view, R.id.share_sina, "field 'share_sina'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls all five fields that inject sets.
   */
  @Override public void reset(T target) {
    target.share = null;
    target.toolbar_area = null;
    target.share_friend = null;
    target.share_qq = null;
    target.share_sina = null;
  }
}
