/*
 * Binds the views of AddAddressActivity's layout to its package-visible fields and wires two click
 * handlers, using ButterKnife's Finder to look up each view by resource ID in the given source.
 * inject must run after the layout is set and before any of these fields is read, and reset clears
 * the same twelve fields so the activity stops holding its views.
 */
package com.calrenor.finding.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class AddAddressActivity$$ViewInjector<T extends AddAddressActivity> implements ButterKnife.Injector<T> {

  /**
   * Each view is fetched with findRequiredView, which fails with the description string in its
   * message if the ID is absent, and castView then casts it to the field's declared type; the one
   * local view is reused for every lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // The back button and the right-hand text both forward to the same target.onClick, which tells
    // them apart by view ID; the debouncing listener drops a click that comes right after another.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // Fields with no listener are only looked up and cast.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_right_text, "field 'tv_right_text' and method 'onClick'");
    target.tv_right_text = finder.castView(view, R.id.tv_right_text, "field 'tv_right_text'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.id_province, "field 'mViewProvince'");
    target.mViewProvince = finder.castView(view, R.id.id_province, "field 'mViewProvince'");
    view = finder.findRequiredView(source, R.id.id_city, "field 'mViewCity'");
    target.mViewCity = finder.castView(view, R.id.id_city, "field 'mViewCity'");
    view = finder.findRequiredView(source, R.id.id_district, "field 'mViewDistrict'");
    target.mViewDistrict = finder.castView(view, R.id.id_district, "field 'mViewDistrict'");
    view = finder.findRequiredView(source, R.id.ll_wheel, "field 'll_wheel'");
    target.ll_wheel = finder.castView(view, R.id.ll_wheel, "field 'll_wheel'");
    view = finder.findRequiredView(source, R.id.et_provincial_city, "field 'et_provincial_city'");
    target.et_provincial_city = finder.castView(view, R.id.et_provincial_city, "field 'et_provincial_city'");
    view = finder.findRequiredView(source, R.id.et_detailed_address, "field 'et_detailed_address'");
    target.et_detailed_address = finder.castView(view, R.id.et_detailed_address, "field 'et_detailed_address'");
    view = finder.findRequiredView(source, R.id.et_receiver, "field 'et_receiver'");
    target.et_receiver = finder.castView(view, R.id.et_receiver, "field 'et_receiver'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_zip_code, "field 'et_zip_code'");
    target.et_zip_code = finder.castView(view, R.id.et_zip_code, "field 'et_zip_code'");
  }

  /**
   * Only the fields are nulled; the click listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.tv_right_text = null;
    target.mViewProvince = null;
    target.mViewCity = null;
    target.mViewDistrict = null;
    target.ll_wheel = null;
    target.et_provincial_city = null;
    target.et_detailed_address = null;
    target.et_receiver = null;
    target.et_phone = null;
    target.et_zip_code = null;
  }
}
