/*
 * Binds the magazine screen's views onto a MonthMagazineActivity and releases them again. inject
 * looks up each required view by id in the given source, casts it to the field's widget type and
 * stores it on the target. It also routes clicks on the back image to the target's onClick. reset
 * clears the same five fields so the target stops holding the views.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.R;

public class MonthMagazineActivity$$ViewInjector<T extends com.calrenor.finding.ui.MonthMagazineActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description text when the id is absent, so
    // after inject returns every field it sets is non-null.
    view = finder.findRequiredView(source, R.id.id_iv_magazine_back, "field 'backView' and method 'onClick'");
    target.backView = finder.<ImageView>castView(view, R.id.id_iv_magazine_back, "field 'backView'");
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // on back reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.gv_magazine, "field 'gv_magazine'");
    target.gv_magazine = finder.<GridView>castView(view, R.id.gv_magazine, "field 'gv_magazine'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.<TextView>castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_monthmagazine_title, "field 'tv_monthmagazine_title'");
    target.tv_monthmagazine_title = finder.<TextView>castView(view, R.id.tv_monthmagazine_title, "field 'tv_monthmagazine_title'");
    view = finder.findRequiredView(source, R.id.id_iv_magazine_bg, "field 'id_iv_magazine_bg'");
    target.id_iv_magazine_bg = finder.<SimpleDraweeView>castView(view, R.id.id_iv_magazine_bg, "field 'id_iv_magazine_bg'");
  }

  @Override public void reset(T target) {
    target.backView = null;
    target.gv_magazine = null;
    target.tv_content = null;
    target.tv_monthmagazine_title = null;
    target.id_iv_magazine_bg = null;
  }
}
