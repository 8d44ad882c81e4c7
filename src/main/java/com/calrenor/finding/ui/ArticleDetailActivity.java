/*
 * Shows one article in a FoundWebView with a sliding topic bar of back, like, comment and share
 * buttons. initData takes the article's URL, name, image and id from the starting intent, loads
 * the page and prepares the share content. For a logged-in user it also asks the server whether
 * the article is liked. The like button flips isLike at once and sends the change, and mHandler
 * keeps or reverses that flip by the server's reply. A gesture listener on the web view and the
 * web client's page-finished callback share currentUrl and last_sliding_direction to slide the bar
 * in and out, except on comment-list pages.
 */
package com.calrenor.finding.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.UMengUtil;
import com.calrenor.finding.widget.ProgressDialogFragment;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import org.apache.http.Header;

public class ArticleDetailActivity extends BaseActivity {

    /**
     * Set by ArticleDetailActivity$$ViewInjector from the layout; the injector's reset sets all
     * three back to null.
     */
    FoundWebView perfaceContentView;
    ImageView likeView;
    RelativeLayout topicBar;

    /**
     * Whether the current user likes the article. onClick flips it before the request is sent, so
     * while a request is in flight it holds the state being asked for, and the response handlers
     * restore it if the change fails.
     */
    boolean isLike;
    boolean blockLoadingNetworkImage = false;
    /**
     * Shared social controller held by UMengUtil; sharing, SSO callbacks and listener cleanup all
     * go through this one instance.
     */
    UMSocialService mController = UMengUtil.mController;

    /**
     * Holds the page address from the intent until initData appends isShare=1 to it for sharing.
     */
    private String contentUrl;
    private String contentName;
    private String contentImg;
    private String contentId;
    /**
     * currentUrl is the last page finished or the comment URL opened from the bar, and a value
     * containing commentlist keeps the bar from moving. commentUrl lacks the user id, which
     * onClick adds.
     */
    private String currentUrl;
    private String commentUrl;

    private static String SLIDING_UP = "slidingUp";
    private static String SLIDING_DOWN = "slidingDown";
    /**
     * This is the direction the bar last moved in, by onScroll or, down, by a finished page. The
     * bar only animates when the direction changes, so one long drag runs one animation rather
     * than one per scroll event. It starts as neither direction, so the first scroll always
     * animates.
     */
    private String last_sliding_direction = "noDirection";

    /**
     * Created in initView and shown on each page start; it is dismissed when a page finishes or
     * fails.
     */
    ProgressDialogFragment progressDialog;


    /**
     * A message with what 4 runs initData again on the main thread; other messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    initData();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article;
    }

    /**
     * Turns JavaScript on and sets a client that keeps the loading dialog and the topic bar in
     * step with page loads. It also adds an empty JavaScript object named android and a long-click
     * listener. progressDialog is created first because onPageStarted calls isAdded on it without
     * a null check.
     */
    @Override
    public void initView() {
        progressDialog = new ProgressDialogFragment();
        perfaceContentView.getSettings().setJavaScriptEnabled(true);
        blockLoadingNetworkImage = true;
        perfaceContentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps a link to a FRONT_URL page inside this web view. Pages of
                // other hosts are handed to the browser, away from the "android" object.
                return ApiHttpClient.openOutsideFront(ArticleDetailActivity.this, url);
            }

            // Marking the direction as down after showing the bar means the next downward drag
            // does not run the show animation again, while an upward drag still hides it.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                currentUrl = url;
                if (!(getCurrentUrl().contains("commentlist")) && topicBar != null) {
                    showTopicBar();
                    last_sliding_direction = SLIDING_DOWN;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // isAdded keeps the same fragment from being shown twice when a second page start
                // arrives before the dialog is dismissed.
                if (!progressDialog.isAdded())
                    progressDialog.show(getFragmentManager(), "progressDialog");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Replaces the failed page with the error page bundled in the app's assets. That
                // load starts and finishes like any other, so the dialog and bar follow it too.
                view.loadUrl("file:///android_asset/error404.html");
            }

        });

        // Pages in this web view can reach this object as window.android; the class declares no
        // methods.
        perfaceContentView.addJavascriptInterface(new JavaScriptInterface(),
                "android");

        perfaceContentView.setOnLongClickListener(new View.OnLongClickListener() {

            // Returning true consumes the long press, so the web view's own long-press handling,
            // such as text selection, does not start.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * 展示topicbar操作
     */
    private void showTopicBar() {
        // Slides the bar from 200 pixels above its place down into it over 600 ms, making it
        // visible in the same step.
        Animation animation = new TranslateAnimation(0, 0, -200, 0);
        animation.setDuration(600);
        topicBar.startAnimation(animation);
        topicBar.setVisibility(View.VISIBLE);

    }


    private void hideTopBar() {
        // Moves the bar from its place up by 200 pixels over 600 ms and marks it GONE right after
        // starting the animation.
        Animation hideAnimation = new TranslateAnimation(0.1F, 0, 0, -200);
        hideAnimation.setDuration(600);
        topicBar.startAnimation(hideAnimation);
        topicBar.setVisibility(View.GONE);
    }

    /**
     * Reads the article's extras and starts loading. contentUrl must be present in the intent,
     * because it is dereferenced when isShare is added.
     */
    @Override
    public void initData() {
        contentUrl = getIntent().getStringExtra("contentUrl");
        contentName = getIntent().getStringExtra("contentName");
        contentImg = getIntent().getStringExtra("contentImg");
        contentId = getIntent().getStringExtra("contentId");
        Logger.d("wfl", "contentUrl=" + contentUrl + ";contentName=" + contentName + ";contentImg=" + contentImg + ";contentId=" + contentId);

        perfaceContentView.setGestureDetector(new GestureDetector(new WebViewTopGestureListener()));
        perfaceContentView.loadUrl(contentUrl);
        currentUrl = contentUrl;
        // Example: with contentId 42 this is FRONT_URL followed by
        // /find/commentlist.html?storyCollectionId=42.
        commentUrl = ApiHttpClient.FRONT_URL + "/find/commentlist.html" + "?storyCollectionId=" + contentId;
        // Replaces the debouncing listener the injector put on the like button, so like taps reach
        // onClick directly.
        likeView.setOnClickListener(this);


        // UMengUtil gets the URL before isShare is added, while the share content below gets the
        // rewritten one; the page itself loads without it.
        UMengUtil mUMengUtil = new UMengUtil(this, contentUrl, 1);
        contentUrl = contentUrl.contains("?") ? contentUrl + "&isShare=1" : contentUrl + "?isShare=1";
        mUMengUtil.setShareContent(getString(R.string.app_name), contentName, contentUrl, contentImg + "?w=60&h=60");

        judgeUserFavorite();
    }

    /**
     * Never returns null, so the commentlist checks can call contains before any page has
     * finished.
     */
    private String getCurrentUrl() {
        return currentUrl == null ? "" : currentUrl;

    }

    /**
     * get like status
     */
    private final TextHttpResponseHandler mLikeHandler = new TextHttpResponseHandler() {

        // Reads the like status after removing a leading byte order mark, and only code 100
        // changes anything. Body 1 then shows the selected icon and sets isLike, and any other
        // body shows the normal icon and clears it. A parse failure leaves the empty object and
        // code 0, so the icon is untouched.
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            int code = 0;
            // Concatenating with an empty string turns a null reply into the text null rather than
            // a null reference.
            String builder_BOM = jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            Logger.d("wfl", "jsonObject=" + jsonObject);
            try {
                jsonObject = JSONObject.parseObject(builder_BOM);
                code = jsonObject == null ? 0 : jsonObject.getIntValue("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (code == 100) {
                int body = jsonObject.getInteger("body");
                if (body == 1) {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_like_select));
                    isLike = true;
                } else {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_like_normal));
                    isLike = false;
                }

            }


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }


        // Strips one leading U+FEFF so the parser starts at the JSON text itself.
        private String jsonTokener(String in) {
            // consume an optional byte order mark (BOM) if it exists
            if (in != null && in.startsWith("\ufeff")) {
                in = in.substring(1);
            }
            return in;
        }

    };


    /**
     * Asks for the like status only when logged in. Otherwise the icon stays as the layout sets it
     * and isLike stays false.
     */
    private void judgeUserFavorite() {
        if (AppContext.getInstance().isLogin()) {

            FindingApi.getUserIsLike(AppContext.getInstance().getLoginUid(), contentId, mLikeHandler);
        }

    }

    /**
     * 改变点赞
     */
    private final TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        // Confirms a like change. onClick has already flipped isLike, so code 100 only draws the
        // icon and toasts for the new state: true means the like was added, false that it was
        // removed.
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            int code = 0;
            String builder_BOM = jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = JSONObject.parseObject(builder_BOM);
                code = jsonObject == null ? 0 : jsonObject.getIntValue("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (code == 100) {
                if (isLike) {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_like_select));
                    AppContext.showToast(R.string.user_like_success);
                } else {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_like_normal));
                    AppContext.showToast(R.string.user_cancel_like_success);
                }

            } else {
                // Undoes the flip made in onClick, as onFailure does.
                isLike = !isLike;
                AppContext.showToast(R.string.action_fail);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // isLike still holds the state onClick asked for, so true here means adding the like
            // failed, and the flag is set back to its state before the tap.
            if (isLike) {
                AppContext.showToast(R.string.user_like_fail);
                isLike = false;
            } else {
                AppContext.showToast(R.string.user_cancel_like_fail);
                isLike = true;
            }


        }

        // Same byte order mark stripping as in mLikeHandler.
        private String jsonTokener(String in) {
            // consume an optional byte order mark (BOM) if it exists
            if (in != null && in.startsWith("\ufeff")) {
                in = in.substring(1);
            }
            return in;
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.id_topic_bar_back:
                // Calls the page's pauseVedio script to stop playback before the activity closes.
                perfaceContentView.loadUrl("javascript:pauseVedio()", null);
                finish();
                break;
            case R.id.id_topic_bar_like:
                // A user who is not logged in is sent to RegisterActivity instead of a request
                // being made.
                if (!AppContext.getInstance().isLogin()) {
                    Intent registerIntent = new Intent(this, RegisterActivity.class);
                    startActivity(registerIntent);
                } else {

                    // The flag is flipped before the request, so mHandler reads the wanted state
                    // from it. A second tap before the reply flips it back and sends another
                    // request.
                    if (isLike) {
                        isLike = false;
                    } else {
                        isLike = true;
                    }
                    FindingApi.userLike(AppContext.getInstance().getLoginUid(), contentId, mHandler);
                }
                break;
            case R.id.id_topic_bar_comment:
                if (!AppContext.getInstance().isLogin()) {
                    Intent registerIntent = new Intent(this, RegisterActivity.class);
                    startActivity(registerIntent);
                } else {
                    // Example: a commentUrl ending in storyCollectionId=42 with user.userId 7
                    // gives storyCollectionId=42&userId=7.
                    String userCommentUrl = commentUrl + "&userId=" + AppContext.getInstance().getProperty("user.userId");
                    Logger.d("wfl", "评论 commentUrl=" + userCommentUrl);
                    toDetail(userCommentUrl);
                    // With currentUrl set to the comment URL, the commentlist checks stop moving
                    // the bar until a page finishes in this web view again.
                    currentUrl = userCommentUrl;

                }
                break;
            case R.id.id_topic_bar_share:
                // Opens the shared controller's share panel with the content set in initData.
                mController.openShare(this, false);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards an authorization result to the SSO handler registered for this request code, if
     * there is one, before the default handling runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Clears listeners on the shared controller when this activity is destroyed, because the
     * controller is a static field of UMengUtil and is not freed with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 清理操作
        mController.getConfig().cleanListeners();
    }


    class JavaScriptInterface {
        JavaScriptInterface() {
        }

    }


    /**
     * Opens url in DesignContentActivity when AppContext reports isCross, otherwise in
     * DesignWebContentActivity, passing it as the design_url extra.
     */
    private void toDetail(String url) {
        Logger.d("wfl", "url=" + url);
        Intent intent;
        if (AppContext.getInstance().isCross()) {
            intent = new Intent(this, DesignContentActivity.class);
        } else {
            intent = new Intent(this, DesignWebContentActivity.class);
        }
        intent.putExtra("design_url", url);
        startActivity(intent);
    }

    /**
     * On the back key the page's video is paused first. The key is still passed on, so the default
     * back handling runs as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (perfaceContentView != null) {
                perfaceContentView.loadUrl("javascript:pauseVedio()", null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves the topic bar in response to touch gestures on the web view. Every callback except
     * onScroll defers to the default behavior, most of them after logging.
     */
    class WebViewTopGestureListener extends GestureDetector.SimpleOnGestureListener {

        public WebViewTopGestureListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.i("MyGestureListener", "onDoubleTap : " + e.getAction());
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Logger.i("MyGestureListener", "onDoubleTapEvent : " + e.getAction());
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Logger.i("MyGestureListener", "onDown : " + e.getAction());
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger.i("MyGestureListener", "onLongPress : " + e.getAction());
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Both events are needed because the first may be null, and gestures with more than
            // one pointer, such as pinch zoom, are ignored.
            if (e1 != null && e2 != null) {
                if (e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
                    if (!(getCurrentUrl().contains("commentlist"))) {
                        // The sign comes from the whole drag, since e1 is where the gesture began.
                        // Example: moving from y 300 to 420 gives +120, a finger moving down,
                        // which shows the bar. Moving from 300 to 250 hides it, and a difference
                        // of 0 counts as up.
                        if ((e2.getY() - e1.getY()) > 0) {
                            //向下滑动
                            if (!last_sliding_direction.equals(SLIDING_DOWN)) {
                                showTopicBar();
                                last_sliding_direction = SLIDING_DOWN;
                            }
                        } else {
                            //向上滑动
                            if (!last_sliding_direction.equals(SLIDING_UP)) {
                                hideTopBar();
                                last_sliding_direction = SLIDING_UP;
                            }
                        }
                    }

                }

            }

            // Returns false, reporting the scroll as not consumed by this listener.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Logger.i("MyGestureListener", "onShowPress : " + e.getAction());
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.i("MyGestureListener", "onSingleTapConfirmed : " + e.getAction());
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.i("MyGestureListener", "onSingleTapUp : " + e.getAction());
            return super.onSingleTapUp(e);
        }
    }


}
