/*
 * Binds the views of UpdateMobileStepOneActivity by id. inject fetches each required view from
 * source, casts it into the matching field of target, and sends clicks on the back icon and the
 * commit button to target.onClick. reset sets the same five fields back to null, so no view
 * references remain once the layout is unbound.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class UpdateMobileStepOneActivity$$ViewInjector<T extends UpdateMobileStepOneActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method in the error that is raised if this id
    // is missing from the layout, so inject fails at once instead of leaving a null field behind.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // This listener is debounced: a second tap that arrives before the first has been handled is
    // dropped, so onClick runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.updatemobile_tv_num, "field 'mobileNumText'");
    target.mobileNumText = finder.castView(view, R.id.updatemobile_tv_num, "field 'mobileNumText'");
    view = finder.findRequiredView(source, R.id.updatemobile_et_password, "field 'updatemobile_et_password'");
    target.updatemobile_et_password = finder.castView(view, R.id.updatemobile_et_password, "field 'updatemobile_et_password'");
    view = finder.findRequiredView(source, R.id.updatemobile_btn_commit, "field 'updatemobile_btn_commit' and method 'onClick'");
    target.updatemobile_btn_commit = finder.castView(view, R.id.updatemobile_btn_commit, "field 'updatemobile_btn_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.mobileNumText = null;
    target.updatemobile_et_password = null;
    target.updatemobile_btn_commit = null;
  }
}
