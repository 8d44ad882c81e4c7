/*
 * Shows a design plan page in an Android WebView and answers calls from its script through a
 * bridge named "android". The start URL is the "designplan" extra if ApiHttpClient.isFrontUrl
 * accepts it, and otherwise the my-project page on the front host, carrying the user id when
 * logged in. Bridge back requests and page openings go through a Handler on the activity's thread,
 * detail pages open in DesignWebContentActivity, and logged-out users are sent to sign-up. A
 * progress dialog is shown at each page start and dismissed on finish or error.
 */
package com.calrenor.finding.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.calrenor.finding.util.UMengUtil;
import com.calrenor.finding.widget.ProgressDialogFragment;

public class DesignPlanActivity extends BaseActivity {

    /**
     * Assigned by DesignPlanActivity$$ViewInjector rather than in this class.
     */
    @InjectView(R.id.wv_design_plan)     WebView  wv_design_plan;

    private static String TAG = "CreditTradeActivity";

    private ProgressDialogFragment progressDialog;

    private String designPlanUrl;

    /**
     * Set only when the fallback URL is built for a logged-in user.
     */
    private String  localUserId;

    /**
     * Runs bridge requests on the activity's thread: what=1 goes back a page, or finishes when
     * none is left, what=2 loads the URL in obj here, and what=3 opens that URL in
     * CommonWebViewActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolean canGoBack = wv_design_plan.canGoBack();
                    if (canGoBack) {
                        Logger.d(TAG, "BACKWARD");
                        wv_design_plan.goBack();
                    } else {
                        Logger.d(TAG, "finish");
                        finish();
                    }
                    break;
                case 2:
                    String newUrl = msg.obj.toString();
                    wv_design_plan.loadUrl(newUrl);
                    break;
                case 3:
                    Logger.d(TAG, "msg.obj=" + msg.obj);
                    Intent intent = new Intent(DesignPlanActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("url", msg.obj.toString());
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * JavaScript and the bridge are enabled before the first loadUrl. The start URL is an accepted
     * designplan extra, used as is. Otherwise it is FRONT_URL + "/YY/share/myproject.html",
     * followed by "?userId=42" when logged in as user 42.
     */
    @Override
    public void initView() {
        designPlanUrl = getIntent().getStringExtra("designplan");
        progressDialog = new ProgressDialogFragment();
        wv_design_plan.getSettings().setJavaScriptEnabled(true);
        wv_design_plan.addJavascriptInterface(new JavaScriptInterface(), "android");
        if (ApiHttpClient.isFrontUrl(designPlanUrl)) {
            wv_design_plan.loadUrl(designPlanUrl);
        }else if(AppContext.getInstance().isLogin()){
            localUserId = AppContext.getInstance().getLoginUid();
            designPlanUrl = ApiHttpClient.FRONT_URL + "/YY/share/myproject.html"+"?userId="+localUserId;
            wv_design_plan.loadUrl(designPlanUrl);
            Logger.e(TAG, "&userId=" + localUserId);
        }else {
            designPlanUrl = ApiHttpClient.FRONT_URL + "/YY/share/myproject.html";
            wv_design_plan.loadUrl(designPlanUrl);
        }
        Logger.e(TAG, "designPlanUrl=" + designPlanUrl);
        wv_design_plan.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // One dialog fragment serves every page, so isAdded keeps it from being shown a
                // second time while it is still attached.
                if (!progressDialog.isAdded()) {
                    progressDialog.show(getFragmentManager(), "progressDialog");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For a launch with isAdv, every finished page gets its isAdv function called.
                if (getIntent() != null && getIntent().getBooleanExtra("isAdv", false)) {
                    wv_design_plan.loadUrl("javascript:isAdv()", null);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of other hosts open in the browser, away from the "android" bridge.
                return ApiHttpClient.openOutsideFront(DesignPlanActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    class JavaScriptInterface {

        /**
         * When logged out, sign-up opens without a result, so the page is not opened afterwards.
         * When logged in, an accepted URL gets the login uid appended with '?' or '&' and opens in
         * CommonWebViewActivity through what=3. Rejected URLs are ignored.
         */
        @JavascriptInterface
        public void login1(String url) {
            Logger.e(TAG, "login1");

            if (!AppContext.getInstance().isLogin()) {
                startActivity(new Intent(DesignPlanActivity.this, RegisterActivity.class));
            } else if (ApiHttpClient.isFrontUrl(url)) {
                String userId = AppContext.getInstance().getLoginUid();
                if (!StringUtils.isEmpty(userId)) {
                    if (url.contains("?")) {
                        url = url + "&userId=" + userId;
                    } else {
                        url = url + "?userId=" + userId;
                    }
                }

                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = url;
                handler.sendMessage(msg);

            }
        }


        /**
         * Starts sign-up under request code 110 only when logged out with no stored user id;
         * nothing is returned to the page.
         */
        @JavascriptInterface
        public void isLogin() {
            Logger.e(TAG, "isLogin");

            if (!AppContext.getInstance().isLogin()) {
                if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
                    startActivityForResult(new Intent(DesignPlanActivity.this, RegisterActivity.class), 110);
                }
            }
        }

        @JavascriptInterface
        public void backup() {
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }

        /**
         * A logged-out user is sent to sign-up only when the URL contains "signin". Any other
         * accepted URL gets the uid appended as in login1 and opens in DesignWebContentActivity
         * under the "design_url" extra.
         */
        @JavascriptInterface
        public void toDetail(String url) {

            if (!AppContext.getInstance().isLogin() && url.contains("signin")) {
                startActivity(new Intent(DesignPlanActivity.this, RegisterActivity.class));
            } else if (ApiHttpClient.isFrontUrl(url)) {
                String userId = AppContext.getInstance().getLoginUid();
                if (!StringUtils.isEmpty(userId)) {
                    if (url.contains("?")) {
                        url = url + "&userId=" + userId;
                    } else {
                        url = url + "?userId=" + userId;
                    }

                }
                Logger.e(TAG, "URL=" + url);
                Intent detail = new Intent(DesignPlanActivity.this, DesignWebContentActivity.class);
                detail.putExtra("design_url", url);
                startActivity(detail);
            }
        }

        /**
         * Opens the share panel on the UI thread with the four values passed from the page.
         */
        @JavascriptInterface
        public void shareContent(String title, String content, String contentUrl, String imgUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final UMengUtil mengUtil = new UMengUtil(DesignPlanActivity.this, contentUrl, 1);
                    mengUtil.setShareContent(title, content, contentUrl, imgUrl);
                    UMengUtil.mController.openShare(DesignPlanActivity.this, false);
                }
            });
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_design_plan;
    }
    /**
     * Back steps through the WebView history and finishes the activity at the first page, always
     * reporting the key as handled; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            b = wv_design_plan.canGoBack();
            if (b) {
                wv_design_plan.goBack();
            } else {
                finish();
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
