/*
 * Shows a story page from the "storyUrl" extra in an XWalkView. The page's script can call back
 * into the app through an object named "android". From the page, script can open registration,
 * share, pick photos, open a user's page, close the screen, or open a detail page. onCreate
 * inflates the layout, fills story_webview, then runs initView, and this order is needed because
 * initView uses the view at once.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.camera.ui.MultiImageSelectorActivity;
import com.calrenor.finding.camera.utils.StringUtils;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.UMengUtil;

import java.util.ArrayList;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class StoryH5Activity extends Activity implements View.OnClickListener {
    String url;
    String storyId;

    XWalkView story_webview;
    /**
     * Passed to the image picker as "default_list" only when it holds at least one path.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_storyh5);
        // Must come after setContentView, so the view exists, and before initView, which uses
        // story_webview.
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    private void initView() {
        Intent intent = getIntent();
        url = intent.getStringExtra("storyUrl");
        storyId = intent.getStringExtra("storyId");

        // Remote debugging of the page is on only when the app's debuggable flag is set.
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING,
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // A javascript: URL that sets contentEditable on the current document is loaded before the
        // story page below.
        story_webview.load("javascript:document.body.contentEditable=true;", null);
        // Only methods of JavaScriptInterface marked @JavascriptInterface can be called from the
        // page, as android.methodName.
        story_webview.addJavascriptInterface(new JavaScriptInterface(), "android");
        story_webview.setResourceClient(new XWalkResourceClient(story_webview) {
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // Pages of other hosts open in the browser, away from the "android" bridge.
                return ApiHttpClient.openOutsideFront(StoryH5Activity.this, url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        story_webview.load(url, null);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * 打开图片选择页面
     */
    public void startCameraPhoto(String topicId) {
        Intent intent = new Intent(StoryH5Activity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        // 设置模式：多选
        intent.putExtra("select_count_mode", 1);

        // 默认选择图片,回填选项(支持String ArrayList)
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putStringArrayListExtra("default_list", mSelectPath);
        }
        // The topic id is added only when StringUtils finds it non-empty.
        if (StringUtils.isNotEmpty(topicId)) {
            intent.putExtra("topic_id", topicId);
        }
        startActivity(intent);
    }


    /**
     * An inner class, so each bridge method can reach the activity's startActivity, finish and
     * runOnUiThread.
     */
    class JavaScriptInterface {

        @JavascriptInterface
        public void isLogin() {
            startActivity(new Intent(StoryH5Activity.this, RegisterActivity.class));
        }

        @JavascriptInterface
        public void shareContent(String title, String content, String url, String imgUrl) {
            // The share setup and panel are run through runOnUiThread. The other bridge methods
            // start activities directly.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UMengUtil mengUtil = new UMengUtil(StoryH5Activity.this, url, 1);
                    mengUtil.setShareContent(title, content, url, imgUrl);
                    UMengUtil.mController.openShare(StoryH5Activity.this, false);
                }
            });
        }

        @JavascriptInterface
        public void openCamera(String topicId) {
            startCameraPhoto(topicId);
        }

        @JavascriptInterface
        public void startMyPage(String userId) {
            Intent intent = new Intent(StoryH5Activity.this, MyPageActivity.class);
            // The user id is added as "otherUserId" only when it differs from the saved
            // "user.userId". Otherwise MyPageActivity opens with no extra.
            if (!userId.equals(AppContext.getInstance().getProperty("user.userId"))) {
                intent.putExtra("otherUserId", userId);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void clickLeftBack() {
            finish();
        }

        @JavascriptInterface
        public void toDetail(String url) {
            Logger.d("wfl", "url=" + url);
            //判断跨境与否
            Intent intent;
            // isCross picks FindContentActivity or FindWebContentActivity, and both get the page's
            // url as "find_url".
            if (AppContext.getInstance().isCross()) {
                intent = new Intent(StoryH5Activity.this, FindContentActivity.class);

            } else {
                intent = new Intent(StoryH5Activity.this, FindWebContentActivity.class);

            }
            intent.putExtra("find_url", url);
            startActivity(intent);

        }
    }
}
