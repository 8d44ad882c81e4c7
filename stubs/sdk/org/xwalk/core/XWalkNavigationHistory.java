/*
 * Stand-in for the Crosswalk web view SDK (org.xwalk.core, not served by any registry): the
 * back history of an XWalkView. It is kept here, not read from the inner Android WebView, so
 * that it also holds under Robolectric, whose WebView records no history: every page the view
 * opens (by load, or by the page itself on a device) is one entry, and going back loads the
 * earlier entry's URL again.
 */
package org.xwalk.core;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD
    }

    private final WebView mWebView;
    private final List<String> mUrls = new ArrayList<String>();
    private int mCurrentIndex = -1;

    XWalkNavigationHistory(WebView webView) {
        mWebView = webView;
    }

    /** Records that url is shown now, unless it is the entry shown already. */
    void onPageShown(String url) {
        if (url == null || (mCurrentIndex >= 0 && url.equals(mUrls.get(mCurrentIndex)))) {
            return;
        }
        mUrls.subList(mCurrentIndex + 1, mUrls.size()).clear();
        mUrls.add(url);
        mCurrentIndex++;
    }

    public boolean canGoBack() {
        return mCurrentIndex > 0;
    }

    /** Index of the shown entry, -1 while nothing has been opened. */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /** Goes back {@code steps} entries, or as far as the history reaches. */
    public void navigate(Direction direction, int steps) {
        if (direction == Direction.BACKWARD) {
            int back = Math.min(steps, mCurrentIndex);
            if (back > 0) {
                mCurrentIndex -= back;
                mWebView.loadUrl(mUrls.get(mCurrentIndex));
            }
        }
    }

    /** Drops every entry but the one shown. */
    public void clear() {
        if (mCurrentIndex >= 0) {
            String current = mUrls.get(mCurrentIndex);
            mUrls.clear();
            mUrls.add(current);
            mCurrentIndex = 0;
        }
        mWebView.clearHistory();
    }
}
