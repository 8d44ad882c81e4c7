/*
 * Looks up the register screen's views in the source and stores four of them in RegisterActivity's
 * fields: phone input, code input, get-code text and register button. Click listeners are attached
 * so the get-code text calls genCode, the register button calls register, and the back image and
 * the title both go to onClick with the clicked view. Every lookup is required, so a missing id
 * makes inject fail with the quoted description. reset clears only the four stored fields. The
 * back and title views get a listener but are not kept, so there is nothing to clear for them.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class RegisterActivity$$ViewInjector<T extends com.calrenor.finding.ui.RegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.register_et_usertel, "field 'register_et_usertel'");
    target.register_et_usertel = finder.castView(view, R.id.register_et_usertel, "field 'register_et_usertel'");
    view = (View) finder.findRequiredView(source, R.id.register_et_usercode, "field 'register_et_usercode'");
    target.register_et_usercode = finder.castView(view, R.id.register_et_usercode, "field 'register_et_usercode'");
    view = (View) finder.findRequiredView(source, R.id.id_tv_get_code, "field 'id_tv_get_code' and method 'genCode'");
    target.id_tv_get_code = finder.castView(view, R.id.id_tv_get_code, "field 'id_tv_get_code'");
    // The listener is a debouncing one, so a quick burst of taps on the get-code text leads to one
    // genCode call rather than several SMS requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.genCode();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.register_btn_login, "field 'registerButton' and method 'register'");
    target.registerButton = finder.castView(view, R.id.register_btn_login, "field 'registerButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.register();
        }
      });
    // The back image and the title are found only to attach a listener. onClick tells them apart
    // by view id.
    view = (View) finder.findRequiredView(source, R.id.register_iv_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.onClick(view);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.register_tv_title, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.onClick(view);
        }
      });
  }

  @Override public void reset(T target) {
    target.register_et_usertel = null;
    target.register_et_usercode = null;
    target.id_tv_get_code = null;
    target.registerButton = null;
  }
}
