/*
 * Binds the views of UserInfoActivity: inject looks up each required view by resource id, stores
 * eight of them in the activity's fields and attaches click handlers to the tappable rows, while
 * reset clears those fields again. The avatar, background, signature, name, sex and mobile rows
 * all call the activity's single onClick(View), which dispatches on the view id. The back icon
 * calls back().
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.R;

public class UserInfoActivity$$ViewInjector<T extends com.calrenor.finding.ui.UserInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails at once if the id is missing from the layout, with the quoted text naming
   * the field or method that needed it. Renaming a view id without updating it here therefore
   * breaks when the views are bound, not when a row is tapped.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userinfo_iv_avatar, "field 'userinfo_iv_avatar'");
    target.userinfo_iv_avatar = finder.castView(view, R.id.userinfo_iv_avatar, "field 'userinfo_iv_avatar'");
    // This row is both kept in a field and made clickable, so its description names both uses. The
    // listener goes on the same view object the lookup returned.
    view = finder.findRequiredView(source, R.id.userinfo_re_avatar, "field 'userinfo_re_avatar' and method 'onClick'");
    target.userinfo_re_avatar = finder.castView(view, R.id.userinfo_re_avatar, "field 'userinfo_re_avatar'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap opens one popup or screen instead of two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.userinfo_tv_name, "field 'userinfo_tv_name'");
    target.userinfo_tv_name = finder.castView(view, R.id.userinfo_tv_name, "field 'userinfo_tv_name'");
    view = finder.findRequiredView(source, R.id.userinfo_tv_sign, "field 'userinfo_tv_sign'");
    target.userinfo_tv_sign = finder.castView(view, R.id.userinfo_tv_sign, "field 'userinfo_tv_sign'");
    view = finder.findRequiredView(source, R.id.userinfo_tv_sex, "field 'userinfo_tv_sex'");
    target.userinfo_tv_sex = finder.castView(view, R.id.userinfo_tv_sex, "field 'userinfo_tv_sex'");
    view = finder.findRequiredView(source, R.id.userinfo_tv_mobile, "field 'userinfo_tv_mobile'");
    target.userinfo_tv_mobile = finder.castView(view, R.id.userinfo_tv_mobile, "field 'userinfo_tv_mobile'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.userinfo_re_bgpic, "field 'userinfo_re_bgpic' and method 'onClick'");
    target.userinfo_re_bgpic = finder.castView(view, R.id.userinfo_re_bgpic, "field 'userinfo_re_bgpic'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // From here on the rows are only clickable and no field keeps them, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.userinfo_re_sign, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.userinfo_re_name, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.userinfo_re_sex, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.userinfo_re_mobile, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The back icon calls back() rather than onClick, so onClick's switch has no case for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Nulls exactly the eight fields that inject assigned. The click listeners stay attached to the
   * views themselves.
   */
  @Override public void reset(T target) {
    target.userinfo_iv_avatar = null;
    target.userinfo_re_avatar = null;
    target.userinfo_tv_name = null;
    target.userinfo_tv_sign = null;
    target.userinfo_tv_sex = null;
    target.userinfo_tv_mobile = null;
    target.tv_title = null;
    target.userinfo_re_bgpic = null;
  }
}
