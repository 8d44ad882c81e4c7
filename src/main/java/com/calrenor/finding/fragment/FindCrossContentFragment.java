/*
 * Hosts a Crosswalk web page inside a fragment and links it to native screens. onCreateView builds
 * the view, then initWebView reads the "url" and "type" arguments, registers JavaScriptInterface
 * under the name "android", shows the progress dialog and loads the page; onLoadFinished dismisses
 * the dialog. Most bridge methods either start activities directly or post a message to handler,
 * which then loads pages, switches tabs, opens sharing or shows the image viewer. A login started
 * from the page returns through onActivityResult and reloads the page with the user id, and the
 * lifecycle callbacks pass pause, resume and destroy on to the web view and StatService.
 */
package com.calrenor.finding.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.base.BaseFragment;
import com.calrenor.finding.ui.ArticleDetailActivity;
import com.calrenor.finding.ui.DesignContentActivity;
import com.calrenor.finding.ui.DesignWebContentActivity;
import com.calrenor.finding.ui.FindContentActivity;
import com.calrenor.finding.ui.FindWebContentActivity;
import com.calrenor.finding.ui.MainActivity;
import com.calrenor.finding.ui.MyPageActivity;
import com.calrenor.finding.ui.PicsActivity;
import com.calrenor.finding.ui.RegisterActivity;
import com.calrenor.finding.util.ImageUtils;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.calrenor.finding.util.UMengUtil;
import com.calrenor.finding.widget.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * 找一找界面
 */
public class FindCrossContentFragment extends BaseFragment {
    /**
     * Created in code in onCreateView rather than taken from the layout; every later load, pause,
     * resume and destroy goes through this field.
     */
    XWalkView finding_webview;
    boolean blockLoadingNetworkImage = false;
    private String mUrl;
    private RelativeLayout rl_find_cross_fragment;
    private String mType;
    /**
     * One instance per fragment: initWebView and reloadFindUrlWithUser show it only when it is not
     * already added, and onLoadFinished dismisses it.
     */
    ProgressDialogFragment progressDialog;
    /**
     * Read only by the handler's message 3 branch, which passes it to
     * MainActivity.changedToDesignDetail.
     */
    private String designDetailUrl;

    /**
     * Receives the chosen file Uri, or null, in onActivityResult for request code 1, and is set to
     * null after each delivery so one value is delivered at most once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set by the tag lookup in initWebView; openCamera calls it without a check, so a fragment
     * must be registered under that tag before the page calls openCamera.
     */
    private FindFragment findFragment;
    private String localUserId;
    /**
     * Rebuilt on each showFullScreenImage call; the page-change listener and the long-click save
     * handler read it later, so they see the most recently opened set.
     */
    private ArrayList<String> imageList;
    private TextView tv_position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("wfl", "FindCrossContentFragment onCreate");
        progressDialog = new ProgressDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.d("wfl", "FindCrossContentFragment onCreateView");
        // The layout is inflated without a parent, and the web view is added to its RelativeLayout
        // in code so that onDestroy can remove it again.
        View rootView = inflater.inflate(R.layout.fragment_cross_find_content, null);
        rl_find_cross_fragment = (RelativeLayout) rootView.findViewById(R.id.rl_find_cross_fragment);
        finding_webview = new XWalkView(getActivity());
        rl_find_cross_fragment.addView(finding_webview);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("wfl", "FindCrossContentFragment onViewCreated");
        // Runs after onCreateView, so finding_webview already exists when the arguments are read
        // and the first load starts.
        initWebView();
    }

    private void initWebView() {
        // Both arguments are expected: mUrl is joined with a timestamp on every load, and mType
        // names the page for StatService in onPause and onResume.
        mUrl = getArguments().getString("url");
        mType = getArguments().getString("type");
        /**
         * 获取FindFragment
         */
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // findFragmentByTag returns null when no fragment carries this tag, which leaves
        // findFragment null.
        findFragment = (FindFragment) fm.findFragmentByTag(getString(R.string.main_tab_name_find));
        Logger.d("wfl", "findFragment=" + findFragment);

        // Registered before the first load so that scripts on the page can call the bridge methods
        // under the name android.
        finding_webview.addJavascriptInterface(new JavaScriptInterface(), "android");

        localUserId = AppContext.getInstance().getLoginUid();
        // The isAdded check keeps the same dialog instance from being shown a second time while it
        // is still attached.
        if (!progressDialog.isAdded()) {
            progressDialog.show(getActivity().getFragmentManager(), "progressDialog");
        }
        finding_webview.setResourceClient(new XWalkResourceClient(finding_webview) {
            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
                Logger.d("wfl", "onLoadStarted url=" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // Pages of other hosts open in the browser, away from the "android" bridge.
                return ApiHttpClient.openOutsideFront(getActivity(), url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                Logger.d("wfl", "errorCode=" + errorCode + ";description=" + description);
                // The error page is not loaded inside this callback; H5_LOAD_ERROR is posted with
                // a 100 ms delay and the handler then replaces the failed page with the bundled
                // error404.html asset.
                handler.sendEmptyMessageDelayed(H5_LOAD_ERROR, 100);
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                Logger.d("wfl", "onLoadFinished url=" + url);
                super.onLoadFinished(view, url);
                // Dismisses after each finished load, so the dialog shown again by
                // reloadFindUrlWithUser closes as well.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                super.onProgressChanged(view, progressInPercent);
            }

        });
        // The current time in milliseconds is appended directly to mUrl, so mUrl is expected to
        // end where a value belongs; for mUrl "…?t=", time 12345 and uid 42 the load becomes
        // "…?t=12345&userId=42". The changing timestamp gives each load a new URL.
        if (AppContext.getInstance().isLogin()) {
            localUserId = AppContext.getInstance().getLoginUid();
            finding_webview.load(mUrl + new Date().getTime() + "&userId=" + localUserId, null);
        } else {
            finding_webview.load(mUrl + new Date().getTime(), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d("wfl", "FindContentFragment onActivityResult");
        // 根据上面发送过去的请求码来区别
        if (resultCode != Activity.RESULT_OK) {
            // 只处理取消选择文件的情况，其余直接返回
            if (resultCode != Activity.RESULT_CANCELED || requestCode != 1) {
                return;
            }
            // Reached only for RESULT_CANCELED with request code 1, so result is always null here;
            // the callback is cleared, and the case 1 branch below then skips because
            // mUploadMessage is already null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        // With RESULT_OK, request code 1 passes intent.getData() to the upload callback, and 110
        // reloads the page so it receives the user id of the login that just finished.
        switch (requestCode) {
            case 1:
                if (null != mUploadMessage) {
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            // 110 is the request code isLogin uses when it starts RegisterActivity.
            case 110:
                reloadFindUrlWithUser();
                break;
            default:
                break;
        }

    }

    /**
     * 查看全屏效果图
     *
     * @param pics
     * @param position
     */
    private void showFullScreenImage(String pics, int position) {
        // Empty parts are dropped, so "a.jpg,,b.jpg," yields two images and position indexes into
        // that filtered list.
        String[] pic = pics.split(",");
        imageList = new ArrayList<>();
        for (int i = 0; i < pic.length; i++) {
            if (!pic[i].isEmpty()) {
                imageList.add(pic[i]);
            }
        }

        View view = mInflater.inflate(R.layout.layout_pics, null);
        ViewPager vp = (ViewPager) view.findViewById(R.id.vp_choice_img);
        tv_position = (TextView) view.findViewById(R.id.tv_position);
        List<View> viewList = new ArrayList<>();
        // Full-screen and focusable, so the popup takes touch and key input while it shows.
        final PopupWindow imageShow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that the outside-touch setting below can dismiss the
        // popup.
        imageShow.setBackgroundDrawable(new BitmapDrawable());
        imageShow.setOutsideTouchable(true);
        imageShow.setAnimationStyle(R.style.PopupAnimation2);

        // Each URL gets its own SimpleDraweeView scaled with FIT_CENTER; a tap on any image
        // dismisses the whole popup.
        for (int i = 0; imageList.size() > i; i++) {
            String url = imageList.get(i);
            final SimpleDraweeView sd = new SimpleDraweeView(getActivity());
            sd.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            sd.setImageURI(Uri.parse(url));
            viewList.add(sd);
            sd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (imageShow != null && imageShow.isShowing()) {
                        imageShow.dismiss();
                    }
                }
            });

            sd.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses the pager's current item rather than the loop index, so the saved image
                    // is the one on screen when the long press happens.
                    showSave(imageList.get(vp.getCurrentItem()));

                    return false;
                }
            });
        }
        PagerAdapter pagerAdapter = new ViewPagerAdapter(viewList);
        vp.setAdapter(pagerAdapter);
        // The current item is set before the listener is added, so onPageSelected does not fire
        // for it and the first label is written by hand further down.
        vp.setCurrentItem(position);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the second of three images shows "2/3".
                tv_position.setText((position + 1) + "/" + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tv_position.setText((position + 1) + "/" + imageList.size());
        // Anchored to the activity's decor view, centred, so it covers the whole window.
        imageShow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Pages are the views built beforehand in showFullScreenImage; the adapter only attaches and
     * detaches them and creates nothing.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        List<View> viewLists;

        public ViewPagerAdapter(List<View> lists) {// 构造方法，参数是我们的页卡，这样比较方便。
            viewLists = lists;
        }

        @Override
        public int getCount() {// 获得size
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(viewLists.get(position), 0);
            // The same view object is added to the pager and returned as its key, which
            // isViewFromObject relies on.
            return viewLists.get(position);
        }

    }

    /**
     * 长按保存图片
     *
     * @param url
     */
    private void showSave(final String url) {
        Logger.d("wfl", "showSave url=" + url);
        // A bottom sheet with save and cancel actions for the image URL given by the long-press
        // handler.
        View view = mInflater.inflate(R.layout.layout_save, null);
        final PopupWindow saveBtn = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        saveBtn.setBackgroundDrawable(new BitmapDrawable());
        saveBtn.setOutsideTouchable(true);
        TextView tvSave = (TextView) view.findViewById(R.id.tv_save);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The download runs asynchronously; the callback gets the saved file path, or null
                // on failure.
                ImageUtils.asyncDownloadImage(getActivity(), url, new ImageUtils.DownloadImageCallback() {
                    @Override
                    public void callback(String result) {
                        Logger.d("wfl", "result=" + result);
                        if (result != null) {
                            AppContext.showToast(getString(R.string.save_success, result));
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + result)));
                        } else {
                            AppContext.showToast(getString(R.string.save_failure));
                        }
                        // The sheet closes after both success and failure, so a failed save still
                        // removes it.
                        saveBtn.dismiss();
                    }
                });
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBtn.dismiss();
            }
        });

        saveBtn.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 前置到设计效果index页面
     */
    private static final int CHANGED_TO_DESIGN = 2;
    /**
     * 找一找刷新
     */
    private static final int RELOAD_FIND_URL_WITH_USER = 4;
    /**
     * h5加载错误
     */
    private static final int H5_LOAD_ERROR = 5;
    /**
     * 显示全屏效果图
     */
    private static final int FULL_SCREEN_PIC = 6;

    /**
     * 分享链接
     */
    private static final int SHARE_URL = 7;

    /**
     * Created with the default constructor, so messages run on the looper of the thread that built
     * the fragment; bridge methods post here when they need views, tabs or sharing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Switches MainActivity to tab 2; the cast requires the host activity to be a
                // MainActivity.
                case CHANGED_TO_DESIGN:
                    ((MainActivity) getActivity()).onTabChangedToPosition(2);
                    break;
                case RELOAD_FIND_URL_WITH_USER:
                    reloadFindUrlWithUser();
                    break;
                case H5_LOAD_ERROR:
                    // Replaces the failed page with the error page bundled in the app's assets.
                    finding_webview.load("file:///android_asset/error404.html", null);
                    break;
                case FULL_SCREEN_PIC:
                    // obj holds the comma-separated URL list and arg1 the start index, both filled
                    // by showPics.
                    showFullScreenImage(msg.obj.toString(), msg.arg1);
                    break;
                case SHARE_URL:
                    // Opens the share panel from UMengUtil.mController, after shareContent has
                    // called setShareContent for the chosen content.
                    UMengUtil.mController.openShare(getActivity(), false);
                    break;
                // Message 3 opens the design detail screen for designDetailUrl through
                // MainActivity.
                case 3:
                    ((MainActivity) getActivity()).changedToDesignDetail(designDetailUrl);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bridge exposed to the page as "android"; only methods marked JavascriptInterface are
     * callable from scripts.
     */
    class JavaScriptInterface {

        /**
         * 跳转到登录
         */
        @JavascriptInterface
        public void isLogin() {

            // Registration opens only when the user is not logged in and no "user.userId" property
            // is stored; otherwise the call does nothing.
            if (!AppContext.getInstance().isLogin() && !AppContext.getInstance().isLogin()
                    && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                // Started for a result so that onActivityResult can reload the page under request
                // code 110 once registration returns.
                startActivityForResult(intent, 110);
            }
        }

        /**
         * 设备活动分享
         *
         * @param title
         * @param content
         * @param contentUrl
         * @param imgUrl
         */
        @JavascriptInterface
        public void shareContent(String title, String content, String contentUrl, String imgUrl) {
            Logger.d("wfl", "title=" + title + ";content=" + content + ";contentUrl=" + contentUrl + ";imgUrl=" + imgUrl);
            // The share content is configured before SHARE_URL is posted, so the handler opens the
            // panel with these values.
            UMengUtil mengUtil = new UMengUtil(getActivity(), contentUrl, 1);
            mengUtil.setShareContent(title, content, contentUrl, imgUrl);
            handler.sendEmptyMessage(SHARE_URL);
        }

        /**
         * 打开相机
         *
         * @param topicId
         */
        @JavascriptInterface
        public void openCamera(String topicId) {
            // Hands the topic id to the find tab's fragment, which owns starting the camera.
            findFragment.startCameraPhoto(topicId);
        }


        /**
         * 跳转到个人中心
         *
         * @param userId
         */
        @JavascriptInterface
        public void startMyPage(String userId) {
            Intent intent = new Intent(getActivity(), MyPageActivity.class);
            // userId must not be null, since equals is called on it; for the logged-in user's own
            // id no extra is added and MyPageActivity opens without otherUserId.
            if (!userId.equals(AppContext.getInstance().getProperty("user.userId"))) {
                intent.putExtra("otherUserId", userId);
            }
            startActivity(intent);
        }


        /**
         * 跳转到design index页面
         */
        @JavascriptInterface
        public void changeToDesign() {

            handler.sendEmptyMessage(CHANGED_TO_DESIGN);
        }

        /**
         * 跳转到推荐design 页面
         *
         * @param url
         */
        @JavascriptInterface
        public void changeToDesignDetails(String url) {
            Logger.d("wfl", "changeToDesignDetails url=" + url);
            Intent detail;
            // isCross decides between DesignContentActivity and DesignWebContentActivity; both
            // receive the URL under "design_url".
            if (AppContext.getInstance().isCross()) {
                detail = new Intent(getActivity(), DesignContentActivity.class);
            } else {
                detail = new Intent(getActivity(), DesignWebContentActivity.class);
            }
            detail.putExtra("design_url", url);
            startActivity(detail);
        }

        /**
         * 跳转到文章详情页
         *
         * @param contentUrl
         * @param contentName
         * @param contentImg
         * @param contentId
         */
        @JavascriptInterface
        public void toArticleDetail(String contentUrl, String contentName, String contentImg, String contentId) {
            Logger.d("wfl", "toArticleDetail");
            Intent intentContent = new Intent(getActivity(), ArticleDetailActivity.class);
            intentContent.putExtra("contentUrl", contentUrl);
            intentContent.putExtra("contentName", contentName);
            intentContent.putExtra("contentImg", contentImg);
            intentContent.putExtra("contentId", contentId);
            startActivity(intentContent);
        }

        /**
         * 跳转到详情
         *
         * @param url
         */
        @JavascriptInterface
        public void toDetail(String url) {

            Logger.d("wfl", "url=" + url);
            Intent detail;
            // Same choice for the find detail screen; both receive the URL under "find_url".
            if (AppContext.getInstance().isCross()) {
                detail = new Intent(getActivity(), FindContentActivity.class);
            } else {
                detail = new Intent(getActivity(), FindWebContentActivity.class);
            }
            detail.putExtra("find_url", url);
            startActivity(detail);
        }

        /**
         * 跳转到全屏大效果图
         *
         * @param url
         */
        @JavascriptInterface
        public void toPics(String url) {
            Logger.d("wfl", "toPics url=" + url);
            Intent intent = new Intent(getActivity(), PicsActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        /**
         * 显示全屏效果图
         */
        @JavascriptInterface
        public void showPics(String pics, String position) {
            Logger.d("wfl", "showPics pics=" + pics + ";position=" + position);
            Message message = new Message();
            // position must be a plain integer string, since Integer.parseInt throws
            // NumberFormatException otherwise; "2" opens the viewer on the third image.
            message.arg1 = Integer.parseInt(position);
            message.obj = pics;
            message.what = FULL_SCREEN_PIC;
            handler.sendMessage(message);
        }

        /**
         * 刷新
         */
        @JavascriptInterface
        public void reload() {
            Logger.d("wfl", "reload");
            // Routed through the handler so the reload and the dialog it shows run on the
            // handler's thread.
            handler.sendEmptyMessage(RELOAD_FIND_URL_WITH_USER);
        }
    }

    /**
     * Repeats the load step of initWebView with the current login state, so once a user has logged
     * in the page is loaded with the userId parameter; a new timestamp is appended each time.
     */
    private void reloadFindUrlWithUser() {

        if (!progressDialog.isAdded()) {
            progressDialog.show(getActivity().getFragmentManager(), "progressDialog");
        }
        if (AppContext.getInstance().isLogin()) {
            String userId = AppContext.getInstance().getLoginUid();

            finding_webview.load(mUrl + new Date().getTime() + "&userId=" + userId, null);
        } else {
            finding_webview.load(mUrl + new Date().getTime(), null);
        }
    }

    @Override
    public void onDestroy() {
        // The view is detached from its parent before XWalkView.onDestroy is called.
        if (finding_webview != null) {
            rl_find_cross_fragment.removeView(finding_webview);
            finding_webview.removeAllViews();
            finding_webview.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("wfl", "onPause " + mType);
        // Paired with onPageStart in onResume under the same mType label, so StatService records
        // the time the page was visible.
        StatService.onPageEnd(getActivity(), mType);
        if (finding_webview != null) {
            // Timers are paused and the view hidden while the fragment is paused; onResume
            // reverses both.
            finding_webview.pauseTimers();
            finding_webview.onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("wfl", "onResume " + mType);
        StatService.onPageStart(getActivity(), mType);
        if (finding_webview != null) {
            finding_webview.resumeTimers();
            finding_webview.onShow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
