/*
 * Shows one content page in a Crosswalk XWalkView under a top bar with back, like, comment and
 * share buttons. initData reads the page URL, id, name and image from the launching intent, loads
 * the page, builds the comment URL and the share content, and asks the server whether the
 * logged-in user has already favorited the item. The resource client and the gesture listener
 * share isNetError, currentUrl and last_sliding_direction. Load events mark the error page and
 * reveal the bar, vertical scrolls slide it in or out, and a single tap after an error reloads the
 * page through the handler. Like taps flip isLike first, and the response handler then confirms
 * the new state or reverts it.
 */
package com.calrenor.finding.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class PerfaceCrossContentActivity extends BaseActivity {

    /**
     * Filled by the view injector and set back to null by its reset.
     */
    GestureCrossView perfaceContentView;
    ImageView likeView;
    RelativeLayout topicBar;

    boolean blockLoadingNetworkImage = false;
    /** 当前需要加载的url地址 */
    private String contentUrl;
    /**
     * Taken from the intent extras and used in the comment URL and in both favorite requests.
     */
    private String contentId;
    private String contentName;
    private String contentImg;
    private String commentUrl;
    /**
     * Last URL known to be shown, set on each finished load and when the comment page is opened;
     * while it contains "commentlist" the top bar does not slide.
     */
    private String currentUrl;
    /**
     * True after a load error or when the loaded URL contains "error404"; a confirmed single tap
     * then reloads the original page.
     */
    private boolean isNetError;
    private static String SLIDING_UP = "slidingUp";
    private static String SLIDING_DOWN = "slidingDown";
    ProgressDialogFragment progressDialog;
    /**
     * Starts as neither direction, so the first scroll of more than 10 px either way animates the
     * bar; later scrolls in the direction already recorded do nothing.
     */
    private String last_sliding_direction = "noDirection";
    UMSocialService mController = UMengUtil.mController;
    /**
     * Local favorite state; onClick flips it before sending the request, and mHandler flips it
     * back when the request fails.
     */
    boolean isLike;
    /**
     * Bound to the looper of the thread that constructs the activity; message 4 reloads the
     * intent's page with an emptied history, and message 5 shows the bundled error page.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    if (!progressDialog.isAdded()) {
                        progressDialog.show(getFragmentManager(), "progressDialog");
                    }
                    // Re-read from the intent because initData appended the isShare parameter to
                    // contentUrl for the share link.
                    contentUrl = getIntent().getStringExtra("contentUrl");
                    XWalkNavigationHistory history = perfaceContentView.getNavigationHistory();
                    // Emptying the history first removes the error page entry before the real page
                    // loads again.
                    history.clear();
                    perfaceContentView.load(contentUrl, null);
                    break;
                case 5:
                    perfaceContentView.load("file:///android_asset/error404.html", null);
                    break;
            }
        }
    };


    @Override
    public void initView() {
        progressDialog = new ProgressDialogFragment();
        if(!progressDialog.isAdded()){
            progressDialog.show(getFragmentManager(), "progressDialog");
        }
        // A javascript: URL runs the script in the current document instead of navigating away
        // from it.
        perfaceContentView.load("javascript:document.body.contentEditable=true;", null);

        blockLoadingNetworkImage = true;


        perfaceContentView.setResourceClient(new XWalkResourceClient(perfaceContentView) {
            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
                Logger.d("wfl", "onLoadStarted");
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description,
                                            String failingUrl) {
                // The error page is loaded 100 ms later through the handler rather than inside
                // this callback, and the flag is set so that a tap can retry.
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
                Logger.d("wfl", "onReceivedLoadError");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                handler.sendEmptyMessageDelayed(5,100);
                isNetError = true;
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                Logger.d("wfl", "onLoadFinished url=" + url);
                // The bundled error page also fires this callback, so a URL containing error404
                // keeps the flag true instead of clearing it.
                if (!url.contains("error404")) {
                    isNetError = false;
                } else {
                    isNetError = true;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                currentUrl = url;
                // Each finished load outside the comment list shows the bar and records the down
                // direction, so the next downward scroll does not animate it a second time.
                if (!getCurrentUrl().contains("commentlist") && topicBar != null) {
                    showTopicBar();
                    last_sliding_direction = SLIDING_DOWN;
                }
            }
        });

        // Exposes an object to page scripts under the name android; the class declares no methods.
        perfaceContentView.addJavascriptInterface(new JavaScriptInterface(), "android");
        // Returning true consumes every long click, so the view's default long-press handling
        // never runs.
        perfaceContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    private void showTopicBar() {
        // Moves the bar from 200 px above its place down into place over 600 ms.
        Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -200.0f, 0.0f);
        translateAnimation.setDuration(600);
        topicBar.startAnimation(translateAnimation);
        topicBar.setVisibility(View.VISIBLE);

    }

    private void hideTopBar() {
        // Moves the bar from its place to 200 px above over 600 ms, and it stays GONE afterwards.
        Animation translateAnimation = new TranslateAnimation(0.1f, 0.0f, 0.0f, -200.0f);
        translateAnimation.setDuration(600);
        topicBar.startAnimation(translateAnimation);
        topicBar.setVisibility(View.GONE);
    }

    /**
     * Receives the content view's gestures through the detector set in initData. Only onScroll and
     * onSingleTapConfirmed change state; the other callbacks log and defer to the base class.
     */
    class WebViewTopGestureListener extends GestureDetector.SimpleOnGestureListener {

        public WebViewTopGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.i("MyGestureListener", "onSingleTapUp : " + e.getAction());
            return super.onSingleTapUp(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Logger.i("MyGestureListener", "onShowPress : " + e.getAction());
            super.onShowPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.d("wfl", "e1=" + e1 + ";e2=" + e2);
            // Only one-finger drags count, and none while the comment list is shown. Example:
            // e1.y=300 and e2.y=320 give +20, more than 10, so the bar is shown unless the last
            // direction was already down. e2.y=280 gives -20 and hides it. Moves within 10 px
            // either way change nothing.
            if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1
                    && !getCurrentUrl().contains("commentlist")) {
                if ((e2.getY() - e1.getY()) > 10) {
                    if (!last_sliding_direction.equals(SLIDING_DOWN)) {
                        showTopicBar();
                        last_sliding_direction = SLIDING_DOWN;
                    }
                } else if ((e2.getY() - e1.getY()) < -10) {
                    if (!last_sliding_direction.equals(SLIDING_UP)) {
                        hideTopBar();
                        last_sliding_direction = SLIDING_UP;
                    }
                }
            }
            // Reports the scroll as not handled.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.i("MyGestureListener", "onSingleTapConfirmed : " + e.getAction());
            Logger.d("wfl", "isNetError="+isNetError);
            // Fires only for a tap that is not part of a double tap; while the error state holds,
            // it triggers a reload through message 4.
            if (isNetError) {
                handler.sendEmptyMessage(4);
            }
            return super.onSingleTapConfirmed(e);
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
        public boolean onDown(MotionEvent e) {
            Logger.i("MyGestureListener", "onDown : " + e.getAction());
            return super.onDown(e);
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

    }

    class JavaScriptInterface {

    }


    /**
     * Handles the query sent by judgeUserFavorite. Code 100 with body 1 marks the item liked and
     * shows the highlighted icon, and any other body clears it. A failure only prints the status
     * code.
     */
    private final TextHttpResponseHandler mFavoriteHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            System.out.println(statusCode);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            int code = 0;
            // Concatenating with "" turns a null response into the text "null", and jsonTokener
            // strips a leading byte order mark before parsing.
            responseString = jsonTokener("" + responseString);
            JSONObject json = new JSONObject();
            try {
                json = JSONObject.parseObject(responseString);
                // code stays 0 when parsing throws or returns null, which skips the icon update
                // below.
                code = json == null ? 0 : json.getIntValue("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (code == 100) {
                int isFavorite = json.getInteger("body");
                if (isFavorite == 1) {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_topic_like_h));
                    isLike = true;
                } else {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_topic_like));
                    isLike = false;
                }
            }
        }

        // Removes one leading U+FEFF byte order mark; any other input is returned unchanged.
        private String jsonTokener(String in) {
            if (in != null && in.startsWith("\ufeff")) {
                return in.substring(1);
            }
            return in;
        }
    };

    /**
     * Handles the toggle request sent from onClick, where isLike already holds the requested
     * state. Success with code 100 sets the icon and toast to match that state; any other code, or
     * a failed request, shows a failure toast and restores the previous state.
     */
    private final TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            // isLike holds the state that was requested, so true here means adding the favorite
            // failed; it is then set back.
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
            responseString = jsonTokener("" + responseString);
            JSONObject json = new JSONObject();
            try {
                json = JSONObject.parseObject(responseString);
                code = json == null ? 0 : json.getIntValue("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (code == 100) {
                if (isLike) {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_topic_like_h));
                    AppContext.showToast(R.string.user_favorite_perface_success);
                } else {
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.btn_topic_like));
                    AppContext.showToast(R.string.user_cancel_favorite_perface_success);
                }
            }else{
                // Undoes the toggle made in onClick, as onFailure does.
                isLike = !isLike;
                AppContext.showToast(R.string.action_fail);
            }
        }

        // Same byte order mark stripping as in mFavoriteHandler.
        private String jsonTokener(String in) {
            if (in != null && in.startsWith("\ufeff")) {
                return in.substring(1);
            }
            return in;
        }
    };

    @Override
    public void initData() {
        // contentUrl must be present in the intent, because contains is called on it below.
        contentUrl = getIntent().getStringExtra("contentUrl");
        contentName = getIntent().getStringExtra("contentName");
        contentImg = getIntent().getStringExtra("contentImg");
        contentId = getIntent().getStringExtra("contentId");
        // This detector is what drives the bar sliding and the retry after an error.
        perfaceContentView.setGestureDetector(new GestureDetector(new WebViewTopGestureListener()));

        Logger.d("wfl", "contentUrl=" + contentUrl);
        perfaceContentView.load(contentUrl, null);
        // Set here as well so the commentlist checks see this page before its first load finishes.
        currentUrl = contentUrl;
        // Example: with contentId 42 the result is FRONT_URL + "/find/hotcommentlist.html?id=42";
        // opening comments adds "&userId=…" to it.
        StringBuilder commentBuilder = new StringBuilder();
        commentBuilder.append(ApiHttpClient.FRONT_URL);
        commentBuilder.append("/find/hotcommentlist.html");
        commentBuilder.append("?id=" + contentId);
        commentUrl = commentBuilder.toString();
        // Replaces the debouncing listener set by the view injector, so like taps reach onClick
        // directly.
        likeView.setOnClickListener(this);

        // The helper receives the URL before the isShare parameter is added.
        UMengUtil umengUtil = new UMengUtil(PerfaceCrossContentActivity.this, contentUrl, 1);
        // Chooses the separator by whether a query exists: "a.html" becomes "a.html?isShare=1" and
        // "a.html?x=1" becomes "a.html?x=1&isShare=1". Only the share link gets it; the page
        // loaded above keeps the original URL.
        if (contentUrl.contains("?")) {
            contentUrl = contentUrl + "&isShare=1";
        } else {
            contentUrl = contentUrl + "?isShare=1";
        }
        umengUtil.setShareContent(getString(R.string.app_name), contentName, contentUrl,
                contentImg + "?w=60&h=60");
        judgeUserFavorite();
    }

    private String getCurrentUrl() {
        return currentUrl == null ? "" : currentUrl;
    }

    /**
     * Only logged-in users are queried; otherwise isLike stays false and the icon is left as it
     * is.
     */
    private void judgeUserFavorite() {
        if (AppContext.getInstance().isLogin()) {
            FindingApi.getUserIsCollection(AppContext.getInstance().getLoginUid(), contentId, mFavoriteHandler);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cross_perfacecontent;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.id_topic_bar_back:
                // Calls the page's pauseVedio function before the activity finishes.
                perfaceContentView.load("javascript:pauseVedio()", null);
                finish();
                break;
            case R.id.id_topic_bar_like:
                if (!AppContext.getInstance().isLogin()) {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);
                    return;
                }
                // The new state is set before the request so that mHandler can tell which way the
                // toggle went.
                if (isLike) {
                    isLike = false;
                } else {
                    isLike = true;
                }
                FindingApi.userFavorite(contentId, AppContext.getInstance().getLoginUid(), isLike,
                        mHandler);

                break;
            case R.id.id_topic_bar_comment:
                if (!AppContext.getInstance().isLogin()) {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);
                    return;
                }
                // The user id comes from the stored property user.userId, while the favorite calls
                // use getLoginUid.
                String userCommentUrl = commentUrl
                        + "&userId="
                        + AppContext.getInstance().getProperty("user.userId");
                Logger.d("wfl", "评论 commentUrl=" + userCommentUrl);
                toDetail(userCommentUrl);
                // Setting currentUrl to the comment URL turns off bar sliding until the next load
                // finishes and replaces it.
                currentUrl = userCommentUrl;
                break;
            case R.id.id_topic_bar_share:
                mController.openShare(PerfaceCrossContentActivity.this, false);
                break;

            default:
                break;
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards results that belong to a UMeng single sign-on request to its handler before the
        // default handling runs.
        UMSsoHandler ssoHandler =  mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller comes from the static field in UMengUtil, so its config listeners are
        // cleared when this activity is destroyed.
        mController.getConfig().cleanListeners();
    }


    private void toDetail(String url) {

        Logger.d("wfl", "url=" + url);
        Intent webViewAct;
        // isCross chooses between the two detail activities; both receive the URL under the extra
        // "find_url".
        if (AppContext.getInstance().isCross()) {
            webViewAct = new Intent(this, FindContentActivity.class);
        } else {
            webViewAct = new Intent(this, FindWebContentActivity.class);
        }

        webViewAct.putExtra("find_url", url);
        startActivity(webViewAct);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pauses the page video and finishes the activity, and the event is still
        // passed to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (perfaceContentView != null) {
                perfaceContentView.load("javascript:pauseVedio()", null);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
