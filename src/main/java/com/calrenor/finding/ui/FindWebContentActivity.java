/*
 * Shows the "find_url" page in a platform WebView with JavaScript and zoom on, and exposes the
 * same "android" bridge methods as FindContentActivity. The page can drive login, sharing, the
 * image picker, profile and article screens, saving an image, and going back. Bridge calls that
 * move the view are posted to the handler. Back navigation here moves one history entry at a time,
 * with no step counter. mUrl holds the current address: toDetail and a login result set it, and
 * every resume reloads it, while the progress dialog follows each page load.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.camera.ui.MultiImageSelectorActivity;
import com.calrenor.finding.util.ImageUtils;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.calrenor.finding.util.UMengUtil;
import com.calrenor.finding.widget.ProgressDialogFragment;

import java.util.ArrayList;

public class FindWebContentActivity extends Activity {

    /**
     * Address reloaded on each resume; it starts as the "find_url" extra, toDetail replaces it,
     * and redefineUrl extends it with the user id.
     */
    private String mUrl;
    private String localUserId;
    WebView finding_webview;
    private ValueCallback<Uri> mUploadMessage;
    private LinearLayout ll_find_web_activity;
    ProgressDialogFragment progressDialog;
    boolean blockLoadingNetworkImage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_find_content);
        progressDialog = new ProgressDialogFragment();
        mUrl = getIntent().getStringExtra("find_url");
        // The window resizes for the soft keyboard so the page's input fields can stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        finding_webview = (WebView) findViewById(R.id.find_webview);
        ll_find_web_activity = (LinearLayout) findViewById(R.id.ll_find_web_activity);
        initWebView();
        Logger.d("wfl", "FindContentFragment onCreate");
    }

    private void initWebView() {
        finding_webview.loadUrl(mUrl);
        finding_webview.getSettings().setJavaScriptEnabled(true);
        finding_webview.getSettings().setSupportZoom(true);
        // Page scripts reach the inner JavaScriptInterface as window.android.
        finding_webview.addJavascriptInterface(new JavaScriptInterface(), "android");
        localUserId = AppContext.getInstance().getLoginUid();
        finding_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isAdded check stops a second page-start event from showing the same fragment
                // again while it is already up.
                if (!progressDialog.isAdded()) {
                    progressDialog.show(getFragmentManager(), "progressDialog");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of other hosts open in the browser, away from the "android" bridge.
                return ApiHttpClient.openOutsideFront(FindWebContentActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * A RESULT_OK result, whatever the request code, appends the user id to mUrl, loads it
     * directly rather than through the handler, and clears the view's history.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Logger.d("wfl", "FindContentFragment onActivityResult");
        if (resultCode == RESULT_OK) {
            redefineUrl(mUrl);
            finding_webview.loadUrl(mUrl);
            finding_webview.clearHistory();
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 1) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

    }

    /**
     * Uses the separator rule of FindContentActivity: "?userId=" when the URL has no "?",
     * otherwise "&userId="; an empty uid leaves mUrl unchanged.
     */
    private void redefineUrl(String url) {
        String userId = AppContext.getInstance().getLoginUid();
        if (!com.calrenor.finding.util.StringUtils.isEmpty(userId)) {
            if (url.contains("?")) {
                mUrl = url + "&userId=" + userId;
            } else {
                mUrl = url + "?userId=" + userId;
            }
        }
    }

    private ArrayList<String> mSelectPath = new ArrayList<String>();

    /**
     * Sends the same picker extras as FindContentActivity, with up to 9 selections and "topic_id"
     * when one is given. This activity then finishes right after launching the picker.
     */
    public void startCameraPhoto(String topicId) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 1);
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putStringArrayListExtra("default_list", mSelectPath);
        }
        if (com.calrenor.finding.camera.utils.StringUtils.isNotEmpty(topicId)) {
            intent.putExtra("topic_id", topicId);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Android WebView calls these methods on a background thread of its own, so work on the view
     * goes through the handler or runOnUiThread.
     */
    class JavaScriptInterface {
        @JavascriptInterface
        public void isLogin() {
            if (!AppContext.getInstance().isLogin()) {
                // Opens registration with request 110 only when there is no login and no stored
                // "user.userId".
                if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId")))
                    startActivityForResult(new Intent(FindWebContentActivity.this, RegisterActivity.class), 110);
            }
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void shareContent(String shareTitle, String shareContent, String shareUrl, String imgUrl) {
            // The share panel must be opened on the UI thread, not on the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UMengUtil umengUtil = new UMengUtil(FindWebContentActivity.this, shareUrl, 1);
                    umengUtil.setShareContent(shareTitle, shareContent, shareUrl, imgUrl);
                    UMengUtil.mController.openShare(FindWebContentActivity.this, false);
                }
            });
        }

        /**
         * 发布内容
         */
        @JavascriptInterface
        public void openCamera(String topicId) {
            startCameraPhoto(topicId);
            MainActivity.isFromTopic = true;
        }

        @JavascriptInterface
        public void changeToDesign() {
        }

        /**
         * 开始我的页面
         */
        @JavascriptInterface
        public void startMyPage(String userId) {
            Intent myPageIntent = new Intent(FindWebContentActivity.this, MyPageActivity.class);
            // "otherUserId" is sent only for an id other than the stored "user.userId", so the
            // viewer's own id opens their own page.
            if (!userId.equals(AppContext.getInstance().getProperty("user.userId"))) {
                myPageIntent.putExtra("otherUserId", userId);
            }
            startActivity(myPageIntent);
        }

        @JavascriptInterface
        public void clickLeftBack() {
            finish();
        }

        /**
         * 返回按钮
         */
        @JavascriptInterface
        public void backup() {
            // Handler message 3 goes back one page, or finishes the activity when there is no
            // history.
            Message message = Message.obtain();
            message.what = 3;
            handler.sendMessage(message);
        }

        /**
         * 专题内容
         */
        @JavascriptInterface
        public void toDetail(String url) {
            Logger.d("wfl", "url=" + url);
            // URLs that ApiHttpClient.isFrontUrl rejects are ignored.
            if (!ApiHttpClient.isFrontUrl(url)) {
                return;
            }

            // The load runs later in the handler. Because mUrl is set here, the next resume
            // reloads this detail page.
            Message msg = handler.obtainMessage();
            msg.obj = url;
            msg.what = 1;
            handler.sendMessage(msg);

            MainActivity.topicUrl = url;
            mUrl = url;
        }

        /**
         * 跳转文章详情
         *
         * @param contentUrl
         * @param contentName
         */
        @JavascriptInterface
        public void toArticleDetail(String contentUrl, String contentName, String contentImg,String contentId) {
            Logger.d("wfl", "toArticleDetail");
            Intent intentContent = new Intent(FindWebContentActivity.this, ArticleDetailActivity.class);
            intentContent.putExtra("contentUrl", contentUrl);
            intentContent.putExtra("contentName", contentName);
            intentContent.putExtra("contentImg",contentImg);
            intentContent.putExtra("contentId",contentId);
            startActivity(intentContent);
        }

        @JavascriptInterface
        public void savePic(String url) {

            Logger.d("wfl", "savePic url=" + url);

            // The callback receives the saved path, or null when the download or save failed.
            ImageUtils.asyncDownloadImage(FindWebContentActivity.this, url, new ImageUtils.DownloadImageCallback() {
                @Override
                public void callback(String path) {

                    Logger.d("wfl", "result=" + path);
                    if (path != null) {
                        AppContext.showToast(getString(R.string.save_success, path));
                        // The media scanner broadcast makes the saved file visible to gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    } else {
                        AppContext.showToast(getString(R.string.save_failure));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {

        // The view is removed from its layout and emptied before destroy() releases it.
        if (finding_webview != null) {
            ll_find_web_activity.removeView(finding_webview);
            finding_webview.removeAllViews();
            finding_webview.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (finding_webview != null) {
            // Pauses the view's page processing while the activity is in the background.
            finding_webview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (finding_webview != null) {
            finding_webview.onResume();
            // mUrl is loaded on every resume, so after toDetail or a login result the latest
            // address is shown again.
            finding_webview.loadUrl(mUrl);
        }
    }

    /**
     * Message 1 loads msg.obj as a URL. Message 3 steps back one page, or finishes the activity
     * when the view cannot go back.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String newUrl = msg.obj.toString();
                    finding_webview.loadUrl(newUrl);
                    break;

                case 3:
                    boolean canback = finding_webview.canGoBack();
                    if (canback) {
                        finding_webview.goBack();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press goes back one page while history exists and otherwise closes the
        // activity; either way it is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean canback = finding_webview.canGoBack();
            if (canback) {
                finding_webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
