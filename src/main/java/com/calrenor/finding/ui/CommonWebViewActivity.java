/*
 * Shows the URL from the launching Intent in a JavaScript-enabled WebView, with a title bar only
 * when a title is passed and a progress dialog while pages load. A JavaScript bridge named
 * "android" lets the page close the activity, report success to the caller, or open address entry.
 * onCreate must set the layout before ButterKnife.inject, and it must create the dialog before
 * initData, which uses the injected views and hands the dialog to the web client. A successful
 * return from address entry (request 112) is passed back into the page by calling its into
 * function.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.calrenor.finding.widget.ProgressDialogFragment;

public class CommonWebViewActivity extends Activity {
    @InjectView(R.id.re_title)
    Toolbar re_title;
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.tv_title)
    TextView tv_title;

    @InjectView(R.id.web_view)
    WebView web_view;
    private ProgressDialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        progressDialog = new ProgressDialogFragment();
        ButterKnife.inject(this);
        initData();
    }

    /**
     * A missing or empty "title" extra hides the whole toolbar. A non-empty one fills tv_title and
     * makes the status bar translucent.
     */
    public void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        Logger.d("wfl", "title=" + title);
        if (title != null && !title.isEmpty()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tv_title.setText(title);
        } else {
            re_title.setVisibility(View.GONE);
        }
        Logger.d("wfl", "url=" + intent.getStringExtra("url"));
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.loadUrl(getIntent().getStringExtra("url"));
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isAdded check keeps a later page start, such as a redirect, from adding the
                // same dialog fragment a second time, which the fragment manager rejects.
                if (progressDialog != null && !progressDialog.isAdded()) {
                progressDialog.show(getFragmentManager(), "progressDialog");
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is dismissed both on finish and on error, so a failed load does not
                // leave it showing.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        // Page script reaches the inner class as window.android, e.g. android.goHome(). These
        // calls arrive on a WebView background thread, not the UI thread.
        web_view.addJavascriptInterface(new JavaScriptInterface(), "android");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("wfl", "onActivityResult requestCode=" + requestCode);
        // Only RESULT_OK results are handled. Request 112 matches the startActivityForResult call
        // in addAddress, and the page's into function then receives 100.
        if (resultCode == Activity.RESULT_OK)
        switch(requestCode){
            case 112:
                web_view.loadUrl("javascript:into(100)");
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    class JavaScriptInterface {
        @JavascriptInterface
        public void clickLeftBack() {
            finish();
        }

        @JavascriptInterface
        public void backup() {
            Logger.d("wfl", "backup");
            finish();
        }
        @JavascriptInterface
        public void goHome(){
            // RESULT_OK is set before finish so that the caller's onActivityResult sees it.
            // clickLeftBack and backup finish with the default RESULT_CANCELED.
            setResult(Activity.RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void addAddress() {
            Logger.d("wfl", "addAddress3");
            // A logged-in user gets AddAddressActivity for request 112. Otherwise RegisterActivity
            // opens only when no "user.userId" property is stored; a logged-out user with a stored
            // id gets nothing.
            if(AppContext.getInstance().isLogin()) {
                Intent intent = new Intent(CommonWebViewActivity.this, AddAddressActivity.class);
                startActivityForResult(intent, 112);
            } else {
                if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
                    startActivity(new Intent(CommonWebViewActivity.this, RegisterActivity.class));
                }
            }
        }
    }
}
