/*
 * Hosts a JavaScript-enabled WebView for a front-end sign-in page, chosen from the "earnCoin"
 * extra or from the login state. A bridge named "android" lets the page go back, request login,
 * open detail pages and start sharing. Bridge calls that touch the WebView or open another page
 * post a Message to the handler, which runs on the main thread. There, what 1 goes back or
 * finishes, what 2 loads a URL in place, and what 3 opens it in CommonWebViewActivity. When the
 * login screen opened for request 110 returns, the sign-in page is reloaded with the current user
 * id, and the same result callback also passes results to the Umeng SSO handler.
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
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class CreditTradeActivity extends BaseActivity {
    private static String TAG = "CreditTradeActivity";
    @InjectView(R.id.wv_credit_trade)
    WebView wv_credit_trade;
    private String localUserId;
    private String earnCoin;
    private ProgressDialogFragment progressDialog;
    /** 友盟分享的对象. **/
    UMSocialService mController = UMengUtil.mController;

    /**
     * The handler uses the looper of the thread that creates the activity, which is the main
     * thread. handleMessage therefore calls the WebView on the UI thread, unlike the bridge
     * methods.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            /* 如果是WebView页面，如果有上一页则回退 */
                boolean canGoBack = wv_credit_trade.canGoBack();
                if (canGoBack) {
                    Logger.d(TAG, "BACKWARD");
                    wv_credit_trade.goBack();
                } else {
                    Logger.d(TAG, "finish");
                    finish();
                }
                break;
            case 2:
                // msg.obj is the URL string built in toDetail.
                String newUrl = msg.obj.toString();
                wv_credit_trade.loadUrl(newUrl);
                break;

            case 3:
                Logger.d(TAG, "msg.obj=" + msg.obj);
                Intent intent = new Intent(CreditTradeActivity.this,
                    CommonWebViewActivity.class);
                // Only "url" is set and no "title", so CommonWebViewActivity hides its toolbar.
                intent.putExtra("url", msg.obj.toString());
                startActivity(intent);
                break;
            default:
                break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_trade;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * earnCoin is loaded as the URL itself when isFrontUrl accepts it. Otherwise the sign-in page
     * loads, with a user id when logged in; for uid "42" that is FRONT_URL +
     * "/YY/dingzhi/signin.html?userId=42", and with no query when logged out.
     */
    @Override
    public void initView() {
        earnCoin = getIntent().getStringExtra("earnCoin");
        progressDialog = new ProgressDialogFragment();
        // The bridge is registered before the first loadUrl, so the first page can already call
        // it.
        wv_credit_trade.getSettings().setJavaScriptEnabled(true);
        wv_credit_trade.addJavascriptInterface(new JavaScriptInterface(),
            "android");
        if (ApiHttpClient.isFrontUrl(earnCoin)) {
            wv_credit_trade.loadUrl(earnCoin);
        }else if (AppContext.getInstance().isLogin()) {
            localUserId = AppContext.getInstance().getLoginUid();
            wv_credit_trade.loadUrl(ApiHttpClient.FRONT_URL
                + "/YY/dingzhi/signin.html?userId=" + localUserId);
            Logger.e(TAG, "&userId=" + localUserId);
        } else {
            wv_credit_trade.loadUrl(ApiHttpClient.FRONT_URL
                + "/YY/dingzhi/signin.html");
        }
        wv_credit_trade.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // progressDialog was assigned earlier in initView. The isAdded guard stops a
                // second show while the dialog is already showing.
                if (!progressDialog.isAdded()) {
                    progressDialog.show(getFragmentManager(), "progressDialog");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When the "isAdv" extra is true, the page's isAdv function is called after every
                // finished load, including later navigations.
                if (getIntent() != null
                    && getIntent().getBooleanExtra("isAdv", false)) {
                    wv_credit_trade.loadUrl("javascript:isAdv()", null);
                }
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of other hosts open in the browser, away from the "android" bridge.
                return ApiHttpClient.openOutsideFront(CreditTradeActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors message 1: it goes back in the WebView history, or finishes when there is none.
        // Returning true consumes the key, so the default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            boolean canGoBack = wv_credit_trade.canGoBack();
            if (canGoBack) {
                wv_credit_trade.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d(TAG, "FindContentFragment onActivityResult");
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
            requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
        // Request 110 comes from the isLogin bridge call. The reload runs whatever the resultCode
        // is, so a cancelled login reloads the page without a userId.
        switch (requestCode) {
        case 110:
            reloadFindUrlWithUser();
            break;
        }
    }

    /**
     * Rebuilds the same sign-in URL as initView, but ignores earnCoin.
     */
    private void reloadFindUrlWithUser() {
        if (AppContext.getInstance().isLogin()) {
            localUserId = AppContext.getInstance().getLoginUid();
            wv_credit_trade.loadUrl(ApiHttpClient.FRONT_URL
                + "/YY/dingzhi/signin.html?userId=" + localUserId);
            Logger.e(TAG, "&userId=" + localUserId);
        } else {
            wv_credit_trade.loadUrl(ApiHttpClient.FRONT_URL
                + "/YY/dingzhi/signin.html");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mController is the static UMengUtil.mController shared with other screens, so its
        // listeners are cleared once this activity is destroyed.
        mController.getConfig().cleanListeners();
    }

    /**
     * Bridge methods run on a WebView background thread, which is why they post to the handler or
     * use runOnUiThread rather than touching views directly.
     */
    class JavaScriptInterface {
        @JavascriptInterface
        public void login1(String url) {
            Logger.e(TAG, "login1");
            // A logged-out user gets RegisterActivity and the URL is dropped. Otherwise a front
            // URL gets userId appended with "&" when it already has a query and "?" when not, e.g.
            // ".../a.html?x=1" becomes ".../a.html?x=1&userId=42". It then opens in a new
            // CommonWebViewActivity via message 3; non-front URLs are ignored.
            if (!AppContext.getInstance().isLogin()) {
                startActivity(new Intent(CreditTradeActivity.this,
                    RegisterActivity.class));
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

        @JavascriptInterface
        public void isLogin() {
            Logger.e(TAG, "isLogin");
            // RegisterActivity opens for request 110 only when the user is neither logged in nor
            // has a stored "user.userId"; otherwise the call does nothing.
            if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
                startActivityForResult(new Intent(CreditTradeActivity.this,
                    RegisterActivity.class), 110);
            }
        }

        @JavascriptInterface
        public void backup() {
            // The back-or-finish decision is made in the handler, on the main thread, because
            // canGoBack and goBack must run there.
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void toDetail(String url) {
            // Unlike login1, login is demanded only for URLs containing "signin". Other front URLs
            // load in place via message 2 even when logged out, and userId is appended only when
            // getLoginUid returns a non-empty value.
            if (!AppContext.getInstance().isLogin() && url.contains("signin")) {
                startActivity(new Intent(CreditTradeActivity.this,
                    RegisterActivity.class));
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
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = url;
                handler.sendMessage(msg);
            }
        }
        @JavascriptInterface
        public void shareContent(String title, String content, String contentUrl, String imgUrl){
            // The share panel is built on the UI thread, using the four strings passed in from the
            // page.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UMengUtil umUtil = new UMengUtil(CreditTradeActivity.this, contentUrl,1);
                    umUtil.setShareContent(title, content, contentUrl, imgUrl);
                    // The panel opens from the shared static controller after the new UMengUtil
                    // has set the share content on it.
                    UMengUtil.mController.openShare(CreditTradeActivity.this, false);
                }
            });
        }
    }

}
