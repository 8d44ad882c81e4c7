/*
 * Loads one web page into a WebView, using the url argument plus the current time and, when logged
 * in, the user id. It exposes JavaScriptInterface to the page's script under the name android.
 * Bridge methods either start activities directly or post message codes to handler, which does
 * view work on its looper: switching MainActivity tabs, reloading, or opening a full-screen image
 * pager whose long press offers saving. One shared progress dialog is shown as pages start and
 * dismissed when they finish or fail. Lifecycle callbacks pause, resume and destroy the WebView.
 */
package com.calrenor.finding.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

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

/**
 * Fragment 通过参数 url 得到要加载的页面地址
 * 参数 type 用作统计的页面名称
 * 
 */
public class FindContentFragment extends BaseFragment {

    /**
     * Both views are assigned by ButterKnife.inject in onCreateView, so they are null before that
     * call.
     */
    @InjectView(R.id.id_wv_find_view)
    WebView finding_webview;
    // 加入swipeLayout
    @InjectView(R.id.id_find_swipe_container)
    SwipeRefreshLayout swipeLayout;

    /**
     * Looked up in initWebView by the find tab's name string used as a tag; openCamera calls
     * straight into it.
     */
    private FindFragment findFragment;
    /**
     * Non-empty image URLs of the pager on screen. It is replaced on every showFullScreenImage
     * call and read by the page counter and the long-press save.
     */
    private ArrayList<String> imageList;
    private TextView tv_position;
    /**
     * Page name handed to StatService in both onResume and onPause, so start and end are reported
     * for the same page.
     */
    private String mType;
    private String mUrl;
    /**
     * Created once in onCreate and reused for every page load, which is why onPageStarted checks
     * isAdded before showing it.
     */
    private ProgressDialogFragment progressDialog;
    private RelativeLayout rl_find_fragment;

    /**
     * Callback for a pending file choice; for request 1 onActivityResult hands it one Uri or null
     * and then clears it, so it is answered only once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Read by handler code 3 when switching MainActivity to the design detail.
     */
    private String designDetailUrl;
    private String localUserId;
    boolean blockLoadingNetworkImage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("wfl", "FindContentFragment onCreate");
        progressDialog = new ProgressDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.d("wfl", "FindContentFragment onCreateView");
        // Inflated with a null root, so it is not attached to container here; the framework
        // attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_find_content, null);
        // Kept for onDestroy, which removes the WebView from this layout before destroying it.
        rl_find_fragment = (RelativeLayout) view.findViewById(R.id.rl_find_fragment);

        // 防止键盘弹出的时候，挤压显示内容消失的问题
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Must run before onViewCreated calls initWebView, which dereferences both injected
        // fields.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.d("wfl", "FindContentFragment onViewCreated");
        initWebView();
    }

    private void initWebView() {

        // The arguments bundle must carry url and type; if no bundle was set, getArguments returns
        // null and this line throws.
        mUrl = getArguments().getString("url");
        mType = getArguments().getString("type");

        FragmentManager fm = getActivity().getSupportFragmentManager();
        findFragment = (FindFragment) fm.findFragmentByTag(getString(R.string.main_tab_name_find));
        Logger.d("wfl", "findFragment=" + findFragment);

        // Pull-to-refresh is switched off here and never enabled in this class, so the container
        // only wraps the WebView.
        swipeLayout.setEnabled(false);
        finding_webview = (WebView) finding_webview.findViewById(R.id.id_wv_find_view);
        finding_webview.getSettings().setJavaScriptEnabled(true);
        // Page script reaches these methods as window.android. Only methods marked
        // @JavascriptInterface are callable, and they run on a WebView background thread, not the
        // UI thread.
        finding_webview.addJavascriptInterface(new JavaScriptInterface(), "android");
        finding_webview.getSettings().setSupportZoom(true);
        localUserId = AppContext.getInstance().getLoginUid();

        finding_webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 如果webview有历史访问，则回退到上一页面，而不是退出
                        if (finding_webview.canGoBack()) {
                            finding_webview.goBack(); // 获取上一个页面
                        }
                        // Back key-down is consumed even when there is no history, so it never
                        // falls through; key-up and all other keys return false and keep their
                        // default handling.
                        return true;
                    }
                }
                return false;
            }
        });

        finding_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                // A new page can start while the dialog is still added; the isAdded check keeps
                // the same fragment from being added twice.
                if (!progressDialog.isAdded()) {
                    progressDialog.show(getActivity().getFragmentManager(), "progressDialog");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The local error page is itself a load, so onPageStarted shows the dialog again
                // and onPageFinished dismisses it.
                view.loadUrl("file:///android_asset/error404.html");
            }

            // Returns true when openOutsideFront took the URL, so the WebView does not load it;
            // otherwise the default WebViewClient decision applies.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of other hosts open in the browser, away from the "android" bridge.
                return ApiHttpClient.openOutsideFront(getActivity(), url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        // The millisecond time is appended directly to mUrl, so mUrl must already end where that
        // number belongs. For example, mUrl ending in t= with uid 42 loads
        // ...t=<millis>&userId=42.
        if (AppContext.getInstance().isLogin()) {
            localUserId = AppContext.getInstance().getLoginUid();
            finding_webview.loadUrl(mUrl + new Date().getTime() + "&userId=" + localUserId);
        } else {
            finding_webview.loadUrl(mUrl + new Date().getTime());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("wfl", "FindContentFragment onActivityResult");
        // Any result other than RESULT_OK returns early except a cancelled request 1, so request
        // 110 reloads only after RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            // 只有取消的文件选择需要继续处理
            if (resultCode != Activity.RESULT_CANCELED || requestCode != 1) {
                return;
            }
            Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        switch (requestCode) {
         case 110:
            Logger.d("wfl", "FindContentFragment onActivityResult REQUEST_CODE_LOGIN");
            reloadFindUrlWithUser();
            break;
         case 1:
            if (mUploadMessage != null) {

                // For RESULT_OK the picked Uri comes from data, or is null when no data Intent
                // came back.
                Uri result1 = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                mUploadMessage.onReceiveValue(result1);
                mUploadMessage = null;
            }

            break;
        default:
            break;
        }
    }

    /**
     * Bridge methods run off the UI thread, so they post codes here. A Handler built with no
     * arguments runs handleMessage on the looper of the thread that constructed the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 shows the WebView; 2 and 3 cast the host to MainActivity to switch tab or
            // open designDetailUrl; 4 reloads with the current login; 6 opens the pager with obj
            // as comma-separated URLs and arg1 as the start index.
            switch (msg.what) {
            case 1:
                finding_webview.setVisibility(View.VISIBLE);
                break;
            case 2:
                ((MainActivity) getActivity()).onTabChangedToPosition(2);
                break;
            case 3:
                ((MainActivity) getActivity()).changedToDesignDetail(designDetailUrl);
                break;
            case 4:
                reloadFindUrlWithUser();
                break;
            case 6:
                showFullScreenImage(msg.obj.toString(), msg.arg1);
            default:
                break;
            }
        }
    };

    class JavaScriptInterface {

        @JavascriptInterface
        public void isLogin() {
            // Registration starts only when neither the login state nor a stored user.userId shows
            // a user. Request code 110 is the one onActivityResult answers with
            // reloadFindUrlWithUser.
            if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
                Logger.d("wfl", "FindContentFragment startActivityForResult");
                getParentFragment().startActivityForResult(new Intent(getActivity(), RegisterActivity.class),
                        110);
            }
        }

        @JavascriptInterface
        public void shareContent(String title, String content, String contentUrl, String imgUrl) {
            // Opening the share panel is UI work, so it moves from the bridge thread to the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UMengUtil mengUtil = new UMengUtil(getActivity(), contentUrl, 1);
                    mengUtil.setShareContent(title, content, contentUrl, imgUrl);
                    UMengUtil.mController.openShare(getActivity(), false);
                }
            });
        }

        @JavascriptInterface
        public void openCamera(String topicId) {
            findFragment.startCameraPhoto(topicId);
        }

        @JavascriptInterface
        public void startMyPage(String userId) {
            Intent intent = new Intent(getActivity(), MyPageActivity.class);
            // The otherUserId extra is added only when userId differs from the stored user.userId;
            // for the user's own id the page opens without it.
            if (!userId.equals(AppContext.getInstance().getProperty("user.userId"))) {
                intent.putExtra("otherUserId", userId);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void changeToDesign() {
            handler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void changeToDesignDetails(String url) {
            Logger.d("wfl", "changeToDesignDetails url=" + url);
            Intent detail;
            // isCross picks between the two design activities; both receive the same design_url
            // extra.
            if (AppContext.getInstance().isCross()) {
                detail = new Intent(getActivity(), DesignContentActivity.class);
            } else {
                detail = new Intent(getActivity(), DesignWebContentActivity.class);
            }
            detail.putExtra("design_url", url);
            startActivity(detail);
        }
        

        // 文章详情页面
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

        @JavascriptInterface
        public void toDetail(String url) {
            Logger.d("wfl", "url=" + url);
            Intent detail = new Intent(getActivity(), FindWebContentActivity.class);
            detail.putExtra("find_url", url);
            startActivity(detail);
        }

        @JavascriptInterface
        public void toPics(String url) {
            Logger.d("wfl", "toPics url=" + url);
            Intent intent = new Intent(getActivity(), PicsActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
        @JavascriptInterface
        public void showPics(String pics,String position){
            Logger.d("wfl", "showPics pics=" + pics+";position="+position);
            Message message = new Message();
            // position arrives as text and is parsed here, so a non-numeric value throws
            // NumberFormatException before any message is sent.
            message.arg1 = Integer.parseInt(position);
            message.obj = pics;
            message.what = 6;
            handler.sendMessage(message);
        }
        
        @JavascriptInterface
        public void reload(){
            Logger.d("wfl", "reload");
            // The reload is posted rather than done here, because WebView calls such as loadUrl
            // must run on the UI thread.
            handler.sendEmptyMessage(4);
        }
    }

    private void showFullScreenImage(String picStr, int position) {
        // Empty pieces are dropped and position indexes the filtered list. For example,
        // "a.jpg,,b.jpg," splits into a.jpg, an empty string and b.jpg, because split discards the
        // trailing empty piece, which leaves two URLs.
        String[] pics = picStr.split(",");
        imageList = new ArrayList<String>();
        for (int i = 0; i < pics.length; i++) {
            if (!pics[i].isEmpty()) {
                imageList.add(pics[i]);
            }
        }
        View view = mInflater.inflate(R.layout.layout_pics, null);
        final ViewPager vp = (ViewPager) view.findViewById(R.id.vp_choice_img);
        tv_position = (TextView) view.findViewById(R.id.tv_position);
        final List<View> viewList = new ArrayList<View>();
        // Full-screen and focusable; the background drawable is set so outside touches can dismiss
        // it.
        final PopupWindow imageShow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        imageShow.setBackgroundDrawable(new BitmapDrawable());
        imageShow.setOutsideTouchable(true);
        imageShow.setAnimationStyle(R.style.PopupAnimation2);

        for (int i = 0; imageList.size() > i; i++) {
            String url = imageList.get(i);
            // One view per URL is built up front; the adapter only adds and removes these same
            // views.
            SimpleDraweeView sd = new SimpleDraweeView(getActivity());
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
                    // Saves the page shown at press time, read from the pager, rather than the URL
                    // this view was built for; returning false leaves the press unconsumed.
                    showSave(imageList.get(vp.getCurrentItem()));
                    return false;
                }
            });
        }
        PagerAdapter pagerAdapter = new ViewPagerAdapter(viewList);
        vp.setAdapter(pagerAdapter);
        // setCurrentItem runs before the listener is added, so onPageSelected does not fire for it
        // and the counter is set by hand below.
        vp.setCurrentItem(position);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: page 0 of 3 images shows 1/3.
                tv_position.setText((position + 1) + "/" + imageList.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_position.setText((position + 1) + "/" + imageList.size());

        imageShow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Adapter over a fixed list of prebuilt views; each page's key object is its view, so
     * isViewFromObject is an identity check.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        List<View> viewLists;

        public ViewPagerAdapter(List<View> lists) {
            viewLists = lists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewLists.get(position));
        }

        /**
         * Adds the page's view at child index 0 and returns that view as the page key; destroyItem
         * removes the same view.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(viewLists.get(position), 0);

            return viewLists.get(position);
        }
    }

    /**
     * Shows a centred save button; a tap downloads url asynchronously, and the popup is dismissed
     * whether or not the download succeeds.
     */
    private void showSave(final String url) {
        Logger.d("wfl", "showSave url=" + url);
        View view = mInflater.inflate(R.layout.layout_save, null);
        final PopupWindow saveBtn = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        saveBtn.setBackgroundDrawable(new BitmapDrawable());
        saveBtn.setOutsideTouchable(true);
        TextView tvSave = (TextView) view.findViewById(R.id.tv_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        saveBtn.dismiss();
                    }
                });
            }
        });
        saveBtn.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 登陆成功之后重新加载页面，已登录时带上用户id
     */
    private void reloadFindUrlWithUser() {
        if (AppContext.getInstance().isLogin()) {
            String userId = AppContext.getInstance().getLoginUid();
            // A fresh millisecond timestamp is appended on every call, in the same format as the
            // first load in initWebView; null passes no extra HTTP headers.
            finding_webview.loadUrl(mUrl + new Date().getTime() + "&userId=" + userId, null);
        } else {
            finding_webview.loadUrl(mUrl + new Date().getTime(), null);
        }

    }

    @Override
    public void onDestroy() {
        // The WebView is taken out of rl_find_fragment and emptied before destroy, and all of this
        // runs before super.onDestroy.
        if (finding_webview != null) {
            rl_find_fragment.removeView(finding_webview);
            finding_webview.removeAllViews();
            finding_webview.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd here and onPageStart in onResume mark each visible period under the same
        // mType.
        StatService.onPageEnd(getActivity(), mType);
        if (finding_webview != null) {
            // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
            // one; resumeTimers in onResume restores them.
            finding_webview.pauseTimers();
            finding_webview.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), mType);
        if (finding_webview != null) {
            finding_webview.resumeTimers();
            finding_webview.onResume();
        }

    }
}
