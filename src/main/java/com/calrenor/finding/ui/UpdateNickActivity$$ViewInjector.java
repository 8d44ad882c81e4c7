/*
 * Binds the views of UpdateNickActivity by id. inject assigns five required views to the fields of
 * target, and sends clicks on the back icon, the save text in the title bar and the clear icon to
 * target.onClick through debounced listeners. reset sets those five fields back to null.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;

public class UpdateNickActivity$$ViewInjector<T extends UpdateNickActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If this id is absent from the layout, the finder raises an error that carries this
    // description, so the field is never left null.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // Debounced listener: a tap that arrives before the previous one has been handled is dropped,
    // so onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_right_text, "field 'tv_right_text' and method 'onClick'");
    target.tv_right_text = finder.castView(view, R.id.tv_right_text, "field 'tv_right_text'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nick_et_nick, "field 'nick_et_nick'");
    target.nick_et_nick = finder.castView(view, R.id.nick_et_nick, "field 'nick_et_nick'");
    view = finder.findRequiredView(source, R.id.nick_iv_del, "field 'nick_iv_del' and method 'onClick'");
    target.nick_iv_del = finder.castView(view, R.id.nick_iv_del, "field 'nick_iv_del'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.tv_right_text = null;
    target.nick_et_nick = null;
    target.nick_iv_del = null;
  }
}
