/*
 * Hosts the page named by the "find_url" intent extra in an XWalkView and gives that page a
 * JavaScriptInterface under the name "android". Through it the page can ask for login, sharing,
 * the image picker, profile and article screens, saving an image, and going back. Calls from the
 * page that move the view are posted to the handler, which loads URLs and walks the navigation
 * history. mUrl holds the current address: toDetail and a login result change it, and onResume
 * reloads it each time the activity comes back. The step field links loads to back navigation, so
 * a back press after a handler or resume load moves two history entries.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.camera.ui.MultiImageSelectorActivity;
import com.calrenor.finding.camera.utils.StringUtils;
import com.calrenor.finding.util.ImageUtils;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.UMengUtil;
import com.calrenor.finding.widget.ProgressDialogFragment;

import java.util.ArrayList;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class FindContentActivity extends Activity {

    /**
     * Address reloaded by onResume and by handler message 4; it starts as the "find_url" extra,
     * toDetail replaces it, and redefineUrl extends it with the user id.
     */
    private String mUrl;
    private String localUserId;
    XWalkView finding_webview;
    private ValueCallback<Uri> mUploadMessage;
    private LinearLayout ll_find_content_activity;
    ProgressDialogFragment progressDialog ;
    boolean blockLoadingNetworkImage = false;

    /**
     * Number of history entries the next back action moves: 1 at first and after each back, 2
     * after any load from onResume or the handler.
     */
    private int step = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_content);
        progressDialog = new ProgressDialogFragment();
        // The dialog goes up before the first load and is dismissed by the resource client when a
        // load finishes or fails.
        if (!progressDialog.isAdded()) {
            progressDialog.show(getFragmentManager(), "progressDialog");
        }
        mUrl = getIntent().getStringExtra("find_url");
        finding_webview = (XWalkView) findViewById(R.id.find_webview);
        ll_find_content_activity = (LinearLayout) findViewById(R.id.ll_find_content_activity);
        initWebView();
        Logger.d("wfl", "FindContentFragment onCreate");
    }

    private void initWebView() {

        // Remote debugging of the page is turned on only when the app is built debuggable.
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING,
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        finding_webview.load(mUrl, null);
        finding_webview.requestFocus();
        finding_webview.load("javascript:document.body.contentEditable=true;", null);
        // Page scripts reach the inner JavaScriptInterface as window.android.
        finding_webview.addJavascriptInterface(new JavaScriptInterface(), "android");
        localUserId = AppContext.getInstance().getLoginUid();
        finding_webview.cancelLongPress();
        finding_webview.setResourceClient(new XWalkResourceClient(finding_webview) {
            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
                Logger.d("wfl", "onLoadStarted");
            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // Pages of other hosts open in the browser, away from the "android" bridge.
                return ApiHttpClient.openOutsideFront(FindContentActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
                Logger.d("wfl", "onReceivedLoadError");
                // Dismissing on error as well keeps a failed load from leaving the dialog on
                // screen.
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                Logger.d("wfl", "onLoadFinished");
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                super.onProgressChanged(view, progressInPercent);
            }
        });
    }

    /**
     * Any RESULT_OK result appends the logged-in user id to mUrl and asks the handler to reload
     * it, whatever the request code; this includes the RegisterActivity started with request 110
     * by isLogin. The reload goes through message 4, so step becomes 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Logger.d("wfl", "FindContentFragment onActivityResult");
        if (resultCode == RESULT_OK) {
            redefineUrl(mUrl);
            Message message = Message.obtain();
            message.what = 4;
            handler.sendMessage(message);
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 1) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

    }

    /**
     * Handed to the picker as "default_list" only when it holds at least one path.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();

    /**
     * Opens MultiImageSelectorActivity with the camera shown, up to 9 selections in mode 1, plus
     * "topic_id" when a non-empty topic id is given; it is started without asking for a result.
     */
    public void startCameraPhoto(String topicId) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 1);
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putStringArrayListExtra("default_list", mSelectPath);
        }
        if (StringUtils.isNotEmpty(topicId)) {
            intent.putExtra("topic_id", topicId);
        }
        startActivity(intent);
    }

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

    /**
     * The page's scripts call these methods, so work on the view is handed to the handler or to
     * runOnUiThread rather than done here.
     */
    class JavaScriptInterface {
        @JavascriptInterface
        public void isLogin() {
            // Opens registration with request 110 only when the app reports no login and no stored
            // "user.userId"; a successful return is handled in onActivityResult.
            if (!AppContext.getInstance().isLogin()) {
                if (!AppContext.getInstance().isLogin() && com.calrenor.finding.util.StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId")))
                    startActivityForResult(new Intent(FindContentActivity.this, RegisterActivity.class), 110);
            }

        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void shareContent(String shareTitle, String shareContent, String shareUrl, String imgUrl) {
            // The share panel is built and opened on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UMengUtil umengUtil = new UMengUtil(FindContentActivity.this, shareUrl, 1);
                    umengUtil.setShareContent(shareTitle, shareContent, shareUrl, imgUrl);
                    UMengUtil.mController.openShare(FindContentActivity.this, false);
                }
            });
        }

        /**
         * 发布内容
         */
        @JavascriptInterface
        public void openCamera(String topicId) {
            startCameraPhoto(topicId);
            // The flag on MainActivity is set right after the picker is launched.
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
            Intent myPageIntent = new Intent(FindContentActivity.this, MyPageActivity.class);
            // "otherUserId" is added only when the id differs from the stored "user.userId", so
            // passing the viewer's own id opens their own page.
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
            // A back request from the page follows the same history rules as the hardware back
            // key, carried out by handler message 3.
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
            // URLs that ApiHttpClient.isFrontUrl rejects are dropped, so this call loads only
            // addresses that pass that check.
            if (!ApiHttpClient.isFrontUrl(url)) {
                return;
            }

            // Handler message 1 loads the URL later, on the handler's thread. mUrl is also set, so
            // the next onResume reloads the detail page rather than the first one.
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
            Intent intentContent = new Intent(FindContentActivity.this, ArticleDetailActivity.class);
            intentContent.putExtra("contentUrl", contentUrl);
            intentContent.putExtra("contentName", contentName);
            intentContent.putExtra("contentImg",contentImg);
            intentContent.putExtra("contentId",contentId);
            startActivity(intentContent);
        }

        @JavascriptInterface
        public void savePic(String url) {

            Logger.d("wfl", "savePic url=" + url);

            // The download runs asynchronously. The callback gets the saved file path, or null
            // when saving failed.
            ImageUtils.asyncDownloadImage(FindContentActivity.this, url, new ImageUtils.DownloadImageCallback() {
                @Override
                public void callback(String path) {

                    Logger.d("wfl", "result=" + path);
                    if (path != null) {
                        AppContext.showToast(getString(R.string.save_success, path));
                        // The media scanner is told about the file so the saved image shows up in
                        // gallery apps.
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

        // The view is detached from its layout and cleared before its own onDestroy releases it.
        if (finding_webview != null) {
            ll_find_content_activity.removeView(finding_webview);
            finding_webview.removeAllViews();
            finding_webview.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (finding_webview != null) {
            // Page timers stop and the view is hidden while the activity is in the background;
            // onResume undoes both.
            finding_webview.pauseTimers();
            finding_webview.onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (finding_webview != null) {
            // mUrl is reloaded on every resume, including the first resume after onCreate has
            // already loaded it. Setting step to 2 records that load for back navigation.
            finding_webview.load(mUrl, null);
            step = 2;
            finding_webview.resumeTimers();
            finding_webview.onShow();
        }
    }

    /**
     * Created with the activity, so messages run on that thread. Message 1 loads msg.obj as a URL,
     * 3 goes back, and 4 reloads mUrl with the step rule kept.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String newUrl = msg.obj.toString();
                    finding_webview.load(newUrl, null);
                    step = 2;
                    break;

                case 3:
                    XWalkNavigationHistory navigation = finding_webview.getNavigationHistory();
                    // 判断是否能返回
                    boolean canback = navigation.canGoBack();
                    int currentIndex = navigation.getCurrentIndex();
                    // After a step-2 load, a current index below 1 leaves nothing to go back to,
                    // so the activity closes. Example: at index 3 with step 2, back goes to index
                    // 1 and resets step to 1, so the next back goes to index 0.
                    if( step == 2 && currentIndex < 1 ) {
                        finish();
                        return;
                    }
                    if (canback) {
                        finding_webview.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, step);
                         step = 1;
                    } else {

                        finish();
                    }
                    break;

                case 4:
                    finding_webview.load(mUrl, null);
                    step = 2;
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same history rules as handler message 3, and every back press is consumed here;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            XWalkNavigationHistory navigation = finding_webview.getNavigationHistory();
            // 判断是否能返回
            boolean canback = navigation.canGoBack();
            int currentIndex = navigation.getCurrentIndex();
            if( step == 2 && currentIndex < 1 ) {
                finish();
                return true;
            }
            if (canback) {
                finding_webview.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, step);
                step = 1;
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
