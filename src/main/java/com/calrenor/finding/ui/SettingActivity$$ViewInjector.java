/*
 * Looks up six views of the settings screen and stores them in SettingActivity's fields: back
 * image, title, new-version row, cache row, logout button and version text. Four of them get click
 * listeners: back calls back, the version row calls checkUpdate, the cache row calls clearCache,
 * and logout calls logout. The title and version text are stored only. Every lookup is required,
 * so a missing id makes inject fail with its quoted description. reset nulls all six fields.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class SettingActivity$$ViewInjector<T extends com.calrenor.finding.ui.SettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method because this one view is stored and also
    // wired to back.
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.back();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = (View) finder.findRequiredView(source, R.id.setting_re_new_version, "field 'setting_re_new_version' and method 'checkUpdate'");
    target.setting_re_new_version = finder.castView(view, R.id.setting_re_new_version, "field 'setting_re_new_version'");
    // The debouncing listener keeps quick repeated taps from starting several update checks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.checkUpdate();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.setting_re_cache, "field 'setting_re_cache' and method 'clearCache'");
    target.setting_re_cache = finder.castView(view, R.id.setting_re_cache, "field 'setting_re_cache'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.clearCache();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.setting_btn_logout, "field 'setting_btn_logout' and method 'logout'");
    target.setting_btn_logout = finder.castView(view, R.id.setting_btn_logout, "field 'setting_btn_logout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.logout();
        }
      });
    // The version text gets no listener, and its value is filled in by initData.
    view = (View) finder.findRequiredView(source, R.id.setting_tv_app_version, "field 'setting_tv_app_version'");
    target.setting_tv_app_version = finder.castView(view, R.id.setting_tv_app_version, "field 'setting_tv_app_version'");
  }

  /**
   * The six fields cleared here match the six assigned in inject.
   */
  @Override public void reset(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.setting_re_new_version = null;
    target.setting_re_cache = null;
    target.setting_btn_logout = null;
    target.setting_tv_app_version = null;
  }
}
