/*
 * Stand-in for the Crosswalk web view SDK (org.xwalk.core, not served by any registry): the
 * page-load callbacks of an XWalkView. The stand-in XWalkView calls them from its inner Android
 * WebView's WebViewClient and WebChromeClient. Unless overridden, each does nothing and lets
 * every page load.
 */
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
        // the view hands itself to every callback, so nothing is kept here
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    /** A navigation of the page to url (a link, a redirect): true keeps it out of the view. */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description,
            String failingUrl) {
    }
}
