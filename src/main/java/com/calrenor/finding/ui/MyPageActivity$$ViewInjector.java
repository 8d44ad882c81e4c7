/*
 * Binds the views of a MyPageActivity layout to the activity's fields by resource id, and can
 * clear those fields again. inject looks up each id in the given source, checks the view's type
 * and stores it in the matching field. reset sets the same fields back to null. The views must
 * already exist in the source when inject runs, so the activity has to set its content view before
 * the ButterKnife.inject call reaches this class.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.R;

/**
 * Generic over T so that a subclass of MyPageActivity can be bound by the same code, since every
 * field written here is declared on MyPageActivity.
 */
public class MyPageActivity$$ViewInjector<T extends com.calrenor.finding.ui.MyPageActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view just long enough to cast it and store it in the target
    // field.
    View view;
    // A required lookup fails at once if the id is missing from the source, and the quoted
    // description names the field in that error; castView then checks that the found view has the
    // declared widget type.
    view = (View) finder.findRequiredView(source, R.id.cback, "field 'cback'");
    target.cback = (ImageView) finder.castView(view, R.id.cback, "field 'cback'");
    view = (View) finder.findRequiredView(source, R.id.ctitle, "field 'ctitle'");
    target.ctitle = (TextView) finder.castView(view, R.id.ctitle, "field 'ctitle'");
    view = (View) finder.findRequiredView(source, R.id.slogon, "field 'slogon'");
    target.slogon = (TextView) finder.castView(view, R.id.slogon, "field 'slogon'");
    view = (View) finder.findRequiredView(source, R.id.fansnum, "field 'fansnum'");
    target.fansnum = (TextView) finder.castView(view, R.id.fansnum, "field 'fansnum'");
    view = (View) finder.findRequiredView(source, R.id.focusnum, "field 'focusnum'");
    target.focusnum = (TextView) finder.castView(view, R.id.focusnum, "field 'focusnum'");
    view = (View) finder.findRequiredView(source, R.id.collectnum, "field 'collectnum'");
    target.collectnum = (TextView) finder.castView(view, R.id.collectnum, "field 'collectnum'");
    view = (View) finder.findRequiredView(source, R.id.conversation, "field 'conversation'");
    target.conversation = (ImageView) finder.castView(view, R.id.conversation, "field 'conversation'");
    view = (View) finder.findRequiredView(source, R.id.addfocus, "field 'addfocus'");
    target.addfocus = (ImageView) finder.castView(view, R.id.addfocus, "field 'addfocus'");
    view = (View) finder.findRequiredView(source, R.id.conversation_string, "field 'conversation_string'");
    target.conversation_string = (TextView) finder.castView(view, R.id.conversation_string, "field 'conversation_string'");
    view = (View) finder.findRequiredView(source, R.id.addfocus_string, "field 'addfocus_string'");
    target.addfocus_string = (TextView) finder.castView(view, R.id.addfocus_string, "field 'addfocus_string'");
    view = (View) finder.findRequiredView(source, R.id.show_goodsline, "field 'show_goodsline'");
    // show_goodsline is declared as a plain View, so the found view is stored without a cast.
    target.show_goodsline = view;
    view = (View) finder.findRequiredView(source, R.id.show_goods, "field 'show_goods'");
    target.show_goods = (RelativeLayout) finder.castView(view, R.id.show_goods, "field 'show_goods'");
    view = (View) finder.findRequiredView(source, R.id.goodsnum, "field 'goodsnum'");
    target.goodsnum = (TextView) finder.castView(view, R.id.goodsnum, "field 'goodsnum'");
    view = (View) finder.findRequiredView(source, R.id.fans_area, "field 'fans_area'");
    target.fans_area = (RelativeLayout) finder.castView(view, R.id.fans_area, "field 'fans_area'");
    view = (View) finder.findRequiredView(source, R.id.focus_area, "field 'focus_area'");
    target.focus_area = (RelativeLayout) finder.castView(view, R.id.focus_area, "field 'focus_area'");
    view = (View) finder.findRequiredView(source, R.id.collect_area, "field 'collect_area'");
    target.collect_area = (RelativeLayout) finder.castView(view, R.id.collect_area, "field 'collect_area'");
    // The id and the field name differ here: the view with id search_adapter_img goes into
    // user_img, and both error texts name the field rather than the id.
    view = (View) finder.findRequiredView(source, R.id.search_adapter_img, "field 'user_img'");
    target.user_img = (SimpleDraweeView) finder.castView(view, R.id.search_adapter_img, "field 'user_img'");
    view = (View) finder.findRequiredView(source, R.id.no_result, "field 'no_result'");
    target.no_result = view;
    view = (View) finder.findRequiredView(source, R.id.image_text, "field 'image_text'");
    target.image_text = (TextView) finder.castView(view, R.id.image_text, "field 'image_text'");
    view = (View) finder.findRequiredView(source, R.id.hot_image, "field 'hot_image'");
    target.hot_image = (ImageView) finder.castView(view, R.id.hot_image, "field 'hot_image'");
    // The GridView with id albums is stored in the field gridView.
    view = (View) finder.findRequiredView(source, R.id.albums, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, R.id.albums, "field 'gridView'");
  }

  @Override
  public void reset(T target) {
    // reset clears the same 21 fields that inject sets, so the target no longer holds references
    // to views from the old layout.
    target.cback = null;
    target.ctitle = null;
    target.slogon = null;
    target.fansnum = null;
    target.focusnum = null;
    target.collectnum = null;
    target.conversation = null;
    target.addfocus = null;
    target.conversation_string = null;
    target.addfocus_string = null;
    target.show_goodsline = null;
    target.show_goods = null;
    target.goodsnum = null;
    target.fans_area = null;
    target.focus_area = null;
    target.collect_area = null;
    target.user_img = null;
    target.no_result = null;
    target.image_text = null;
    target.hot_image = null;
    target.gridView = null;
  }
}
