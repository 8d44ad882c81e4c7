/*
 * Binds LoginActivity's eight view fields to the views found by id in source, and routes clicks on
 * the login button and the back image to the activity's onClick. Inject runs the lookups in order,
 * and reset clears the same eight fields.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class LoginActivity$$ViewInjector<T extends com.calrenor.finding.ui.LoginActivity> implements ButterKnife.Injector<T> {
    @Override 
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.id_ll_login_main, "field 'id_ll_login_main'");
        target.id_ll_login_main = finder.castView(view, R.id.id_ll_login_main, "field 'id_ll_login_main'");
        // This lookup names both the field and onClick because the same view also gets a click
        // listener right after the cast.
        view = finder.findRequiredView(source, R.id.login_btn_login, "field 'loginBtn' and method 'onClick'");
        target.loginBtn = finder.castView(view, R.id.login_btn_login, "field 'loginBtn'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(
              p0 
            );
          }
        });
        view = finder.findRequiredView(source, R.id.login_et_usertel, "field 'account'");
        target.account = finder.castView(view, R.id.login_et_usertel, "field 'account'");
        view = finder.findRequiredView(source, R.id.login_et_password, "field 'password'");
        target.password = finder.castView(view, R.id.login_et_password, "field 'password'");
        view = finder.findRequiredView(source, R.id.id_iv_login_logo, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.id_iv_login_logo, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.id_tv_forget_login, "field 'id_tv_forget_login'");
        target.id_tv_forget_login = finder.castView(view, R.id.id_tv_forget_login, "field 'id_tv_forget_login'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(
              p0 
            );
          }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    }

    /**
     * Nulls every field that inject set, so the activity keeps no view references afterwards. The
     * click listeners stay attached to the views themselves.
     */
    @Override public void reset(T target) {
        target.id_ll_login_main = null;
        target.loginBtn = null;
        target.account = null;
        target.password = null;
        target.imageView = null;
        target.id_tv_forget_login = null;
        target.iv_back = null;
        target.tv_title = null;
    }
}
