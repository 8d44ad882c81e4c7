/*
 * Binds the WebView and the swipe container from the inflated layout into the fragment's two
 * package-visible fields. If either id is missing or has the wrong type, it fails with the quoted
 * field name.
 */
package com.calrenor.finding.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.calrenor.finding.R;

public class FindContentFragment$$ViewInjector<T extends FindContentFragment> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.id_wv_find_view, "field 'finding_webview'");
		target.finding_webview = finder.castView(view, R.id.id_wv_find_view, "field 'finding_webview'");
		view = finder.findRequiredView(source, R.id.id_find_swipe_container, "field 'swipeLayout'");
		target.swipeLayout = finder.castView(view, R.id.id_find_swipe_container, "field 'swipeLayout'");
	}

	/**
	 * Drops both view references so the fragment stops holding the views.
	 */
	@Override public void reset(T target) {
		target.finding_webview = null;
		target.swipeLayout = null;
	}
}
