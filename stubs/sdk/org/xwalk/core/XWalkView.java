/*
 * Stand-in for the Crosswalk web view SDK (org.xwalk.core, not served by any registry): a
 * FrameLayout holding an Android WebView (its child 0) and handing on to it, so that pages and
 * JavaScript interfaces work wherever WebView does (Robolectric included).
 * load(url, null) opens a URL, load(url, content) shows the given HTML with url as its base, and
 * a "javascript:" URL runs its script in the shown page. The WebView's load callbacks reach the
 * XWalkResourceClient given to setResourceClient. getUrl() answers the URL shown. The back
 * history is kept by XWalkNavigationHistory (see there).
 *
 * Note: Android's WebView lets a page call only methods marked android.webkit.JavascriptInterface,
 * so on a device the methods marked org.xwalk.core.JavascriptInterface are not reachable from the
 * page; under Robolectric the interface objects are read back from the WebView's shadow.
 */
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {

    private static final String JAVASCRIPT_SCHEME = "javascript:";

    private final WebView mWebView;
    private final XWalkNavigationHistory mHistory;
    private XWalkResourceClient mResourceClient;

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        mHistory = new XWalkNavigationHistory(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mResourceClient != null) {
                    mResourceClient.onLoadStarted(XWalkView.this, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return mResourceClient != null
                        && mResourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                mHistory.onPageShown(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mResourceClient != null) {
                    mResourceClient.onLoadFinished(XWalkView.this, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                if (mResourceClient != null) {
                    mResourceClient.onReceivedLoadError(XWalkView.this, errorCode, description,
                            failingUrl);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mResourceClient != null) {
                    mResourceClient.onProgressChanged(XWalkView.this, newProgress);
                }
            }
        });
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void load(String url, String content) {
        if (content != null) {
            mHistory.onPageShown(url);
            mWebView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", url);
        } else if (url != null && url.startsWith(JAVASCRIPT_SCHEME)) {
            mWebView.evaluateJavascript(url.substring(JAVASCRIPT_SCHEME.length()), null);
        } else {
            mHistory.onPageShown(url);
            mWebView.loadUrl(url);
        }
    }

    /** The URL of the page shown (a script run by load does not change it). */
    public String getUrl() {
        return mWebView.getUrl();
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return mHistory;
    }

    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void onHide() {
        mWebView.onPause();
    }

    public void onShow() {
        mWebView.onResume();
    }

    public void onDestroy() {
        mResourceClient = null;
        mWebView.destroy();
    }

    /** The page takes no intents, so none is handled. */
    public boolean onNewIntent(Intent intent) {
        return false;
    }
}
