/*
 * Shows one content page in a WebView under a top bar that slides in and out, with buttons for
 * back, like, comment and share. initView sets up the WebView client, the progress dialog and the
 * JavaScript bridge named "android". initData reads the intent extras, loads the page, builds the
 * comment and share links, and asks the server whether the logged-in user already favourited the
 * item. A like tap flips isLike before the request goes out, and mHandler keeps or undoes that
 * flip. Scroll gestures show or hide the bar once per change of direction, except while currentUrl
 * contains "commentlist".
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
import android.webkit.JavascriptInterface;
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

import butterknife.InjectView;

public class PerfaceContentActivity extends BaseActivity {


    /**
     * These fields are assigned directly by the generated ViewInjector, so they must stay
     * non-private.
     */
    @InjectView(R.id.id_perface_content_web)
    FoundWebView perfaceContentView;


    @InjectView(R.id.id_topic_bar_like)
    ImageView likeView;

    @InjectView(R.id.id_topic_bar)
    RelativeLayout topicBar;


    /**
     * Shown when a page starts loading; dismissed when it finishes or fails.
     */
    ProgressDialogFragment progressDialog;

    /**
     * Filled from intent extras in initData; contentUrl later gets the share flag appended.
     */
    private String contentUrl;
    private String contentName;
    private String contentImg;
    private String contentId;

    /**
     * Holds the state the user asked for, which is set before the server answers; the response
     * handlers restore it on failure.
     */
    boolean isLike;

    boolean blockLoadingNetworkImage = false;

    /**
     * A social service shared through UMengUtil rather than owned by this activity; onDestroy
     * clears its listeners.
     */
    UMSocialService mController = UMengUtil.mController;


    /**
     * The last finished page, or the comment link opened from here; only its "commentlist"
     * substring is checked, to keep the bar fixed.
     */
    private String currentUrl;
    private String commentUrl;


    /**
     * Direction markers compared with equals; the initial "noDirection" matches neither, so the
     * first scroll either way animates.
     */
    private static String SLIDING_UP = "slidingUp";
    private static String SLIDING_DOWN = "slidingDown";
    private String last_sliding_direction = "noDirection";

    @Override
    public void initView() {

        progressDialog = new ProgressDialogFragment();

        // Needed for the "android" bridge and for the javascript:pauseVedio() calls.
        perfaceContentView.getSettings().setJavaScriptEnabled(true);

        blockLoadingNetworkImage = true;

        //WebViewClient必须设置，否则会弹用系统自带浏览器
        perfaceContentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of other hosts open in the browser, away from the "android" bridge.
                return ApiHttpClient.openOutsideFront(PerfaceContentActivity.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // After each non-comment page loads, the bar is brought back and SLIDING_DOWN is
                // recorded, so the next downward scroll does not animate it again.
                currentUrl = url;
                if (!getCurrentUrl().contains("commentlist")) {
                    if (topicBar != null) {
                        showTopicBar();
                        last_sliding_direction = SLIDING_DOWN;
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The isAdded check keeps the same fragment from being shown twice when several
                // loads start in a row.
                if (!progressDialog.isAdded()) {
                    progressDialog.show(getFragmentManager(), "progressDialog");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The failing page is replaced by a bundled local error page.
                view.loadUrl("file:///android_asset/error404.html");
            }
        });

        // Page scripts can call the @JavascriptInterface methods of JavaScriptInterface as
        // android.doOne(), android.toDetail(url) and android.reload().
        perfaceContentView.addJavascriptInterface(new JavaScriptInterface(), "android");

        //禁用长按事件
        perfaceContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView does not act on it.
                return true;
            }
        });
    }

    /**
     * 动态显示topBar
     */
    private void showTopicBar() {
        // Slides from 200 px above the bar's place to its place, over 600 ms.
        Animation moveDown = new TranslateAnimation(0, 0, -200, 0);
        moveDown.setDuration(600);
        topicBar.startAnimation(moveDown);
        topicBar.setVisibility(View.VISIBLE);
    }


    /**
     * 动态隐藏topBar
     */
    private void hideTopBar() {
        // Slides from its place to 200 px up, and the view is set GONE at the same moment the
        // animation starts.
        Animation move = new TranslateAnimation(0.1f, 0, 0, -200);
        move.setDuration(600);//执行时间
        topicBar.startAnimation(move);
        topicBar.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // contentUrl must be present in the intent, because it is loaded and then tested with
        // contains below.
        contentUrl = getIntent().getStringExtra("contentUrl");
        contentName = getIntent().getStringExtra("contentName");
        contentImg = getIntent().getStringExtra("contentImg");
        contentId = getIntent().getStringExtra("contentId");
        // The detector feeds WebViewTopGestureListener, whose onScroll drives the bar.
        perfaceContentView.setGestureDetector(new GestureDetector(new WebViewTopGestureListener()));
        Logger.d("wfl", "contentUrl=" + contentUrl);
        perfaceContentView.loadUrl(contentUrl);
        // Set before the first onPageFinished, so scroll checks see a URL from the start.
        currentUrl = contentUrl;
        // With contentId "42" this is FRONT_URL + "/find/hotcommentlist.html?id=42", which
        // contains "commentlist".
        commentUrl = ApiHttpClient.FRONT_URL + "/find/hotcommentlist.html?id=" + contentId;
        // Replaces the debounced listener the injector put on this view, so like taps reach
        // onClick directly.
        likeView.setOnClickListener(this);

        //初始化分享内容
        UMengUtil mengUtil = new UMengUtil(PerfaceContentActivity.this, contentUrl, 1);
        // For example, ".../p?id=3" becomes ".../p?id=3&isShare=1" and ".../p" becomes
        // ".../p?isShare=1".
        if (contentUrl.contains("?"))
            contentUrl += "&isShare=1";
        else
            contentUrl += "?isShare=1";
        mengUtil.setShareContent(getString(R.string.app_name), contentName, contentUrl, contentImg + "?w=60&h=60");
        judgeUserFavorite();
    }

    /**
     * Gives the "commentlist" checks an empty string instead of null.
     */
    private String getCurrentUrl() {
        if (currentUrl == null)
            return "";
        else
            return currentUrl;
    }

    /**
     * 获取当前用户是否收藏过
     */
    private void judgeUserFavorite() {
        // Logged-out users are not queried, so the icon keeps its layout image and isLike stays
        // false.
        if (AppContext.getInstance().isLogin()) {
            FindingApi.getUserIsCollection(AppContext.getInstance().getLoginUid(),
                    contentId, mFavoriteHandler);
        }
    }

    /**
     * Sets the starting like icon and isLike from the server's answer, without any toast.
     */
    private final TextHttpResponseHandler mFavoriteHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            System.out.println(statusCode);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            int code = 0;
            // The concatenation turns a null response into the text "null", so jsonTokener never
            // receives null from here.
            String jsonStr = "" + responseString;
            jsonStr = jsonTokener(jsonStr);
            JSONObject json = new JSONObject();
            try {
                json = com.alibaba.fastjson.JSONObject.parseObject(jsonStr);
                code = json == null ? 0 : json.getIntValue("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Code 100 means success, and body 1 means the item is already favourited; any other
            // code leaves the icon untouched.
            if (code == 100) {
                int body = json.getInteger("body");
                if (body == 1) {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_topic_like_h));
                    isLike = true;
                } else {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_topic_like));
                    isLike = false;
                }
            }
        }

        private String jsonTokener(String in) {
            // consume an optional byte order mark (BOM) if it exists
            if (in != null && in.startsWith("\ufeff")) {
                in = in.substring(1);
            }
            return in;
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfacecontent;
    }

    /**
     * One handler for all the bar buttons, dispatched on view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.id_topic_bar_back:
                // Runs the page's own pauseVedio function so media stops before the activity
                // closes.
                perfaceContentView.loadUrl("javascript:pauseVedio()", null);
                finish();
                break;
            case R.id.id_topic_bar_like:
                // Without login the user goes to registration and isLike is not flipped.
                if (!AppContext.getInstance().isLogin()) {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);
                    return;
                }
                // The flip happens first, so the request carries the wanted state and mHandler
                // reads isLike to decide which message to show.
                if (isLike) {
                    isLike = false;
                } else {
                    isLike = true;
                }
                FindingApi.userFavorite(contentId, AppContext.getInstance().getLoginUid(), isLike, mHandler);
                break;
            case R.id.id_topic_bar_comment:
                if (!AppContext.getInstance().isLogin()) {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    // For example, "...hotcommentlist.html?id=42" becomes
                    // "...hotcommentlist.html?id=42&userId=7".
                    String userCommentUrl = commentUrl + "&userId=" + AppContext.getInstance().getProperty("user.userId");
                    Logger.d("wfl", "评论 commentUrl=" + userCommentUrl);
                    toDetail(userCommentUrl);
                    // After this, scrolling here no longer moves the bar until the next
                    // onPageFinished replaces currentUrl.
                    currentUrl = userCommentUrl;
                }
                break;
            case R.id.id_topic_bar_share:
                mController.openShare(this, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the social-login handler registered for this request code, if
        // there is one.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is shared through UMengUtil, so its listeners are cleared when this
        // activity goes away.
        mController.getConfig().cleanListeners();
    }

    /**
     * Settles the favourite toggle sent from onClick, using isLike as the attempted state.
     */
    private final TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // isLike still holds the attempted state, so the toast names the failed action before
            // the state is restored.
            if (isLike) {
                AppContext.showToast(R.string.user_favorite_perface_fail);
                isLike = false;
            } else {
                AppContext.showToast(R.string.user_cancel_favorite_perface_fail);
                isLike = true;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            int code = 0;
            String jsonStr = "" + responseString;
            jsonStr = jsonTokener(jsonStr);
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            try {
                json = com.alibaba.fastjson.JSONObject.parseObject(jsonStr);
                code = json == null ? 0 : json.getIntValue("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On success the icon and toast follow the state that was just requested.
            if (code == 100) {
                if (isLike) {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_topic_like_h));
                    AppContext.showToast(R.string.user_favorite_perface_success);
                } else {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_topic_like));
                    AppContext.showToast(R.string.user_cancel_favorite_perface_success);
                }
            } else {
                // Undoes the flip made in onClick, as onFailure does.
                isLike = !isLike;
                AppContext.showToast(R.string.action_fail);
            }
        }

        private String jsonTokener(String in) {
            // consume an optional byte order mark (BOM) if it exists
            if (in != null && in.startsWith("\ufeff")) {
                in = in.substring(1);
            }
            return in;
        }
    };

    /**
     * Opens the comment list URL as "find_url" in one of two activities, chosen by isCross.
     */
    private void toDetail(String url) {
        Logger.d("wfl", "url=" + url);
        Intent detail ;
        if(AppContext.getInstance().isCross())
            detail = new Intent(this,FindContentActivity.class);
        else
            detail = new Intent(this,FindWebContentActivity.class);
        detail.putExtra("find_url", url);
        startActivity(detail);
    }



    /**
     * Bridge objects are called from the WebView's own thread rather than the UI thread, which is
     * why reload goes through the handler.
     */
    class JavaScriptInterface {

        @JavascriptInterface
        public void doOne() {
            Logger.i("JavaScriptInterface", "onDoubleTap :doOne ");
        }

        /**
         * Links opened by page script go to the design screens under "design_url", not to the find
         * screens that the private toDetail uses.
         */
        @JavascriptInterface
        public void toDetail(String url) {
            Logger.d("wfl", "url=" + url);
            Intent detail;
            if(AppContext.getInstance().isCross())
                detail = new Intent(PerfaceContentActivity.this,DesignContentActivity.class);
            else
                detail = new Intent(PerfaceContentActivity.this,DesignWebContentActivity.class);
            detail.putExtra("design_url", url);
            startActivity(detail);
        }

        @JavascriptInterface
        public void reload() {
            Logger.d("wfl", "reload");
            // Message 4 asks the main-thread handler to reload, since the WebView must be driven
            // from the UI thread.
            handler.sendEmptyMessage(4);
        }
    }


    /**
     * 手势监听器
     */
    class WebViewTopGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Like every callback here except onScroll, this only logs and keeps the default
         * behaviour.
         */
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
            //评论页面不需要隐藏titleBar
            if (e1 != null && e2 != null) {
                // Only single-pointer drags count, so pinch zooming does not move the bar.
                if (e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
                    if(!getCurrentUrl().contains("commentlist")) {
                        // The offset is measured from the gesture's first touch; for example, a
                        // start at y=300 and a current y=340 gives 40, a downward drag that shows
                        // the bar.
                        if (e2.getY() - e1.getY() > 0) {//向下滑动
                            // The direction memory keeps each animation to one run per change of
                            // direction, not one per scroll event.
                            if (!last_sliding_direction.equals(SLIDING_DOWN)) {
                                showTopicBar();
                                last_sliding_direction = SLIDING_DOWN;
                            }
                        } else {//向上滑动
                            if (!last_sliding_direction.equals(SLIDING_UP)) {
                                hideTopBar();
                                last_sliding_direction = SLIDING_UP;
                            }
                        }
                    }
                }
            }

            // Returns false, so the scroll is not reported as consumed.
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pauses page media first; the key is then passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && perfaceContentView != null) {
            perfaceContentView.loadUrl("javascript:pauseVedio()", null);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Created with the activity on the main thread, so its messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // Reads the URL again from the intent, which drops the "isShare" flag that
                    // initData appended to the field.
                    contentUrl = getIntent().getStringExtra("contentUrl");
                    perfaceContentView.loadUrl(contentUrl);
                    break;
                default:
                    break;
            }
        }
    };
}
