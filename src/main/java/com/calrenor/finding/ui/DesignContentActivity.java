/*
 * Hosts a Crosswalk web view that loads the page named by the "design_url" extra and exposes a
 * JavaScript bridge called "android" through which that page drives native screens. Bridge calls
 * post messages to a Handler built on the activity's thread. That Handler opens a web page screen,
 * shows a one-time guide mask, handles the page's back request or loads a new URL into the view.
 * Sign-up, address and web page screens are started for a result, and onActivityResult then
 * finishes, calls into the page or reopens a saved URL. A progress dialog shown in onCreate is
 * dismissed when a load finishes or fails.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppConfig;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppManager;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.im.ConversationImActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.calrenor.finding.util.UMengUtil;
import com.calrenor.finding.widget.ProgressDialogFragment;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class DesignContentActivity extends Activity {

    /**
     * Start URL from the "design_url" extra; login1 overwrites it with the page's URL so request
     * 111 in onActivityResult can reopen that page after sign-up.
     */
    private String mUrl;

    private static String TAG = "DesignContentActivity";

    ProgressDialogFragment progressDialog;

    /**
     * Opened in onCreate together with editor; showMask reads and writes its per-position
     * "showMask<n>" flags through this pair.
     */
    SharedPreferences shared;

    SharedPreferences.Editor editor;

    RelativeLayout rl_mask;

    SimpleDraweeView iv_top_mask;

    XWalkView design_webview;

    private RelativeLayout rl_design_activity;

    /**
     * Created on the activity's thread, so requests posted from bridge methods are handled there:
     * what=1 opens CommonWebViewActivity with the URL in obj, what=2 shows the mask for arg1,
     * what=3 answers the page's backup call, what=4 loads the URL in obj into this web view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.d("wfl", "msg.obj=" + msg.obj);
                    Intent intent = new Intent(DesignContentActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("url", msg.obj.toString());
                    // Request 113: when that screen returns RESULT_OK, onActivityResult finishes
                    // this activity as well.
                    startActivityForResult(intent, 113);
                    break;
                case 2:
                    Logger.d("wfl", "msg.arg1=" + msg.arg1);
                    showMask(msg.arg1);
                    break;
                case 3:
                    XWalkNavigationHistory history = design_webview.getNavigationHistory();
                    boolean canGoBack = false;
                    if (canGoBack) {
                        canGoBack = history.canGoBack();
                    }
                    if (canGoBack) {
                        Logger.d("wfl", "BACKWARD");
                        design_webview.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                    } else {
                        Logger.d("wfl", "finish");
                        finish();
                    }
                    break;
                case 4:
                    String newUrl = msg.obj.toString();
                    design_webview.load(newUrl, null);
                    break;
            }
        }
    };

    /**
     * Acts only for position 4 and only while "showMask4" is unset or true: the first call makes
     * rl_mask visible, a tap hides it and stores false, so later calls show nothing. Any other
     * position does nothing.
     */
    private void showMask(final int position) {
        if (shared.getBoolean("showMask" + position, true)) {
            if (4 == position) {
                Uri uri = Uri.parse("res:///" + R.drawable.mask4);
                iv_top_mask.setImageURI(uri);
                rl_mask.setVisibility(View.VISIBLE);
                rl_mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rl_mask.setVisibility(View.GONE);
                        editor.putBoolean("showMask" + position, false);
                        editor.commit();
                    }
                });
            }
        }
    }

    /**
     * The progress dialog is shown before the layout so it covers the first load; initWebView runs
     * last because it loads mUrl into design_webview, both set above.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialogFragment();
        if (!progressDialog.isAdded()) {
            progressDialog.show(getFragmentManager(), "progressDialog");
        }
        setContentView(R.layout.activity_design);

        mUrl = getIntent().getStringExtra("design_url");
        shared = AppConfig.getSharedPreferences(this);
        editor = shared.edit();

        rl_mask = (RelativeLayout) findViewById(R.id.rl_mask);
        iv_top_mask = (SimpleDraweeView) findViewById(R.id.iv_top_mask);

        design_webview = (XWalkView) findViewById(R.id.design_webview_content);

        rl_design_activity = (RelativeLayout) findViewById(R.id.rl_design_activity);

        initWebView();
    }

    /**
     * Appends the login uid as a query parameter, picking the separator by whether a query already
     * exists: with uid 7, "a.html?x=1" becomes "a.html?x=1&userId=7" and "a.html" becomes
     * "a.html?userId=7". An empty uid leaves the URL unchanged.
     */
    private String redefineUrl(String url) {
        String userId = AppContext.getInstance().getLoginUid();
        if (!StringUtils.isEmpty(userId)) {
            if (url.contains("?")) {
                url = url + "&userId=" + userId;
            } else {
                url = url + "?userId=" + userId;
            }
        }
        return url;
    }

    /**
     * Only RESULT_OK acts. Each request code matches the call that started it: 112 from
     * addAddress, 113 from the handler's what=1 screen, 111 from login1 and 114 from login2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 112:
                    Logger.d("wfl", "DesignContentActivity onActivityResult REQUEST_CODE_ADD_ADDRESS");
                    // Runs the page's into function once an address has been added.
                    design_webview.load("javascript:into(100)", null);
                    break;
                case 113:
                    finish();
                    break;
                case 111:
                    // After sign-up, reopens the URL that login1 saved in mUrl through the
                    // handler's what=1 path, with the stored user id appended.
                    Message message = Message.obtain();
                    message.obj = mUrl + "&userid=" + AppContext.getInstance().getProperty("user.userId");
                    message.what = 1;
                    handler.sendMessage(message);
                    break;
                case 114:
                    // After sign-up started by login2, hands the stored user id to the page's
                    // share_userId function.
                    design_webview.load("javascript:share_userId(" + AppContext.getInstance().getProperty("user.userId") + ")", null);
                    break;
            }
        }
    }

    /**
     * Loads mUrl, adding isadv=1 with '&' or '?' when the intent's isAdv extra is true ("p.html"
     * becomes "p.html?isadv=1"). It then registers the "android" bridge, the resource client and
     * the long-press listener.
     */
    public void initWebView() {
        if (getIntent() != null && getIntent().getBooleanExtra("isAdv", false)) {
            if (mUrl.contains("?")) {
                design_webview.load(mUrl + "&isadv=1", null);
            } else {
                design_webview.load(mUrl + "?" + "isadv=1", null);
            }
        } else {
            design_webview.load(mUrl, null);
        }

        // Bridge methods become callable from page script as android.<method name>.
        design_webview.addJavascriptInterface(new JavaScriptInterface(), "android");
        design_webview.load("javascript:document.body.contentEditable=true;", null);
        design_webview.setResourceClient(new XWalkResourceClient(design_webview) {
            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
                Logger.d("wfl", "onLoadStarted url=" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // Pages of other hosts open in the browser, away from the "android" bridge.
                return ApiHttpClient.openOutsideFront(DesignContentActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
            }

            // Every load error dismisses the progress dialog.
            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                Logger.d("wfl", "errorCode=" + errorCode + ";description=" + description);
                // Only error code -2 is passed on to the base handler, with the app's net_error
                // text in place of the engine's description; other codes are only logged.
                if (-2 == errorCode) {
                    super.onReceivedLoadError(view, errorCode, getString(R.string.net_error), failingUrl);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                Logger.d("wfl", "onLoadFinished url=" + url);
                super.onLoadFinished(view, url);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        // Returning true consumes each long press, so the view's own long-press handling does not
        // run.
        design_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        design_webview.cancelLongPress();
    }

    /**
     * Back first hides the soft keyboard and then steps one page back in the web view history.
     * With no history, a launch with isAdv goes through redirectTo and any other launch finishes.
     * Back is always reported as handled, and other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            XWalkNavigationHistory history = design_webview.getNavigationHistory();
            b = history.canGoBack();
            // hide the keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            if (b) {
                design_webview.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                // Once the step back reaches the first page, portrait is restored in place of any
                // orientation a page set through setOrientation.
                if(!design_webview.getNavigationHistory().canGoBack()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                if (getIntent() != null && getIntent().getBooleanExtra("isAdv", false)) {
                    redirectTo();
                } else {
                    finish();
                }
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Pauses the web view's timers and hides it while the activity is in the background; onResume
     * reverses both.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (design_webview != null) {
            design_webview.pauseTimers();
            design_webview.onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (design_webview != null) {
            design_webview.resumeTimers();
            design_webview.onShow();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the web view from its parent layout and destroys it before super.onDestroy
        // runs.
        if (design_webview != null) {
            rl_design_activity.removeView(design_webview);
            design_webview.removeAllViews();
            design_webview.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the web view receives the new intent; getIntent and mUrl keep their earlier values,
        // so no new page is loaded here.
        if (design_webview != null) {
            design_webview.onNewIntent(intent);
        }
    }

    /**
     * Goes to GuideActivity while the "First" preference is unset or true. Otherwise it finishes
     * any running MainActivity found through AppManager and starts a new one. This activity
     * finishes in both cases.
     */
    private void redirectTo() {
        Intent intent;
        boolean isFirst = AppConfig.getSharedPreferences(DesignContentActivity.this).getBoolean("First", true);
        if (isFirst) {
            intent = new Intent(DesignContentActivity.this, GuideActivity.class);
        } else {
            Activity aty = AppManager.getActivity(MainActivity.class);
            if (aty != null && !aty.isFinishing()) {
                aty.finish();
                Logger.d("redirectTo", "redirectTo called!");
            }
            intent = new Intent(DesignContentActivity.this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Exposed to page script as "android". Its methods reach the UI by posting to handler, by
     * using runOnUiThread or by starting activities.
     */
    class JavaScriptInterface {
        @JavascriptInterface
        public void toHome() {
            redirectTo();
        }

        /**
         * Any value other than the portrait constant, unknown values included, locks landscape.
         */
        @JavascriptInterface
        public void setOrientation(int orientation) {
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        /**
         * URLs rejected by ApiHttpClient.isFrontUrl are ignored. Accepted ones are saved in mUrl.
         * A logged-in user gets the URL opened through what=1 with the stored user id appended. A
         * logged-out user with no stored id gets sign-up under code 111, and onActivityResult
         * opens the URL afterwards. A logged-out user with a stored id gets nothing.
         */
        @JavascriptInterface
        public void login1(String url) {
            Logger.d("wfl", "url=" + url);
            if (!ApiHttpClient.isFrontUrl(url)) {
                return;
            }
            mUrl = url;
            if (!AppContext.getInstance().isLogin()) {
                if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
                    startActivityForResult(new Intent(DesignContentActivity.this, RegisterActivity.class), 111);
                }
            } else {
                Message message = Message.obtain();
                message.obj = url + "&userid=" + AppContext.getInstance().getProperty("user.userId");
                message.what = 1;
                handler.sendMessage(message);
            }
        }

        /**
         * Uses the same login check as login1. When logged in, share_userId is run with the stored
         * id through the handler's what=4 load. When logged out with no stored id, sign-up starts
         * under code 114, and its result runs the same script.
         */
        @JavascriptInterface
        public void login2() {
            Logger.d("wfl", "login2");
            if (!AppContext.getInstance().isLogin()) {
                if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
                    startActivityForResult(new Intent(DesignContentActivity.this, RegisterActivity.class), 114);
                }
            } else {
                Message message = Message.obtain();
                message.obj = "javascript:share_userId(" + AppContext.getInstance().getProperty("user.userId") + ")";
                message.what = 4;
                handler.sendMessage(message);
            }
        }

        /**
         * otherUserId is added only when the id differs from the stored user id, so the user's own
         * id opens the plain MyPageActivity.
         */
        @JavascriptInterface
        public void startMyPage(String userId) {
            Intent intent = new Intent(DesignContentActivity.this, MyPageActivity.class);
            if (!userId.equals(AppContext.getInstance().getProperty("user.userId"))) {
                intent.putExtra("otherUserId", userId);
            }
            startActivity(intent);
        }

        /**
         * Posts to handler instead of calling the outer showMask, so the mask views are changed on
         * the activity's thread.
         */
        @JavascriptInterface
        public void showMask(int position) {
            Message message = Message.obtain();
            message.arg1 = position;
            message.what = 2;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void backup() {
            Message message = Message.obtain();
            message.what = 3;
            handler.sendMessage(message);
        }

        /**
         * The share setup and share panel are built on the UI thread, and the runnable reads the
         * four page values directly.
         */
        @JavascriptInterface
        public void shareContent(String title, String content, String contentUrl, String imgUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final UMengUtil mengUtil = new UMengUtil(DesignContentActivity.this, contentUrl, 1);
                    mengUtil.setShareContent(title, content, contentUrl, imgUrl);
                    UMengUtil.mController.openShare(DesignContentActivity.this, false);
                }
            });
        }

        /**
         * When logged in, opens ConversationImActivity with the given user id, title and flag
         * "shop". When logged out with no stored id, sign-up starts without a result, so the
         * conversation is not opened afterwards.
         */
        @JavascriptInterface
        public void startConversation(String userId, String title) {
            if (!AppContext.getInstance().isLogin()) {
                if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
                    startActivity(new Intent(DesignContentActivity.this, RegisterActivity.class));
                }
            } else {
                Intent intent = new Intent(DesignContentActivity.this, ConversationImActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("title", title);
                intent.putExtra("flag", "shop");
                startActivity(intent);
            }
        }

        /**
         * When logged in, starts AddAddressActivity under code 112 so a successful result calls
         * into the page. When logged out with no stored id, sign-up starts without a result.
         */
        @JavascriptInterface
        public void addAddress() {
            Logger.d("wfl", "addAddress1");
            if (!AppContext.getInstance().isLogin()) {
                if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
                    startActivity(new Intent(DesignContentActivity.this, RegisterActivity.class));
                }
            } else {
                Intent intent = new Intent(DesignContentActivity.this, AddAddressActivity.class);
                startActivityForResult(intent, 112);
            }
        }

        /**
         * Accepted front URLs get the user id appended by redefineUrl and load in this same web
         * view through what=4; any other URL is dropped.
         */
        @JavascriptInterface
        public void toDetail(String url) {
            if (!ApiHttpClient.isFrontUrl(url)) {
                return;
            }
            url = redefineUrl(url);
            Logger.d(TAG, "url=" + url);
            Message msg = handler.obtainMessage();
            msg.what = 4;
            msg.obj = url;
            handler.sendMessage(msg);
        }

        /**
         * Opens CommonWebViewActivity with the URL as given, without the isFrontUrl check or the
         * user id that toDetail applies.
         */
        @JavascriptInterface
        public void toShop(String url) {
            Logger.d(TAG, "toShop url=" + url);
            Intent intent = new Intent(DesignContentActivity.this, CommonWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
}
