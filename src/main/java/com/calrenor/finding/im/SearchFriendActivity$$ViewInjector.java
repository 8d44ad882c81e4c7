/*
 * Binds SearchFriendActivity's seven views to its fields: the back image, the title, the cfind
 * text, the no-result panel with its message text, the ClearEditText search box and the result
 * list. Only back and cfind get debounced click listeners, and both forward to the activity's
 * onClick, which switches on the view id. Each lookup is required, so a missing id or a view of
 * another type stops inject with a message naming the field. reset nulls all seven fields.
 */
package com.calrenor.finding.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrenor.finding.R;
import com.calrenor.finding.camera.view.ClearEditText;

public class SearchFriendActivity$$ViewInjector<T extends SearchFriendActivity> implements ButterKnife.Injector<T>{
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.cback, "field 'back' and method 'onClick'");
        target.back = (ImageView) finder.castView(view, R.id.cback, "field 'back'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.ctitle, "field 'ctitle'");
        target.ctitle = (TextView) finder.castView(view, R.id.ctitle, "field 'ctitle'");
        view = (View) finder.findRequiredView(source, R.id.cfind, "field 'cfind' and method 'onClick'");
        // cfind is cast to TextView here, while the conversation injector binds the same id as an
        // ImageView, so each layout must use the type its injector expects for that id.
        target.cfind = (TextView) finder.castView(view, R.id.cfind, "field 'cfind'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.no_result, "field 'no_result'");
        target.no_result = (RelativeLayout) finder.castView(view, R.id.no_result, "field 'no_result'");
        view = (View) finder.findRequiredView(source, R.id.image_text, "field 'image_text'");
        target.image_text = (TextView) finder.castView(view, R.id.image_text, "field 'image_text'");
        // The search box and the list get no listeners here; the activity adds the editor-action
        // and item-click listeners itself.
        view = (View) finder.findRequiredView(source, R.id.de_ui_search, "field 'mEtSearch'");
        target.mEtSearch = (ClearEditText) finder.castView(view, R.id.de_ui_search, "field 'mEtSearch'");
        view = (View) finder.findRequiredView(source, R.id.de_search_list, "field 'mListSearch'");
        target.mListSearch = (ListView) finder.castView(view, R.id.de_search_list, "field 'mListSearch'");
    }
    
    @Override
    public void reset(T target) {
        target.back = null;
        target.ctitle = null;
        target.cfind = null;
        target.no_result = null;
        target.image_text = null;
        target.mEtSearch = null;
        target.mListSearch = null;
    }
}
