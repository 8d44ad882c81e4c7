/*
 * Loads the address passed as the extra "url" into a full-screen WebView with JavaScript on, and
 * destroys that WebView when the activity goes away.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrenor.finding.R;
import com.calrenor.finding.util.Logger;

/**
 * Shows the pictures page (or picture) at the extra "url" full screen.
 */
public class PicsActivity extends Activity {

    WebView wv_pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pics);
        String url = getIntent().getStringExtra("url");
        Logger.d("wfl", "PicsActivity url=" + url);
        wv_pics = (WebView) findViewById(R.id.wv_pics);
        wv_pics.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages the user follows inside this WebView instead of
        // handing them to another app.
        wv_pics.setWebViewClient(new WebViewClient());
        wv_pics.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (wv_pics != null) {
            // Guarded because onDestroy can run when the view was never found.
            wv_pics.destroy();
        }
        super.onDestroy();
    }
}
