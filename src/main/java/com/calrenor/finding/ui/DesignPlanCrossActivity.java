/*
 * Shows a plan page in an XWalkView and lets its script open native screens. initView picks the
 * URL. An intent URL that ApiHttpClient.isFrontUrl accepts is loaded as is. Otherwise the
 * myproject page under FRONT_URL is built, with the login uid added as userId when logged in. Page
 * callbacks show a progress dialog when a load starts and dismiss it when the load finishes or
 * fails. Script calls reach the inner JavaScriptInterface under the name "android" and are handed
 * to the main-thread handler, whose message 1 repeats the back-key history logic.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.calrenor.finding.util.UMengUtil;
import com.calrenor.finding.widget.ProgressDialogFragment;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * 我的方案
 */

public class DesignPlanCrossActivity extends Activity {
	private static String TAG = "CreditTradeActivity";

    /**
     * Set from the "designplan" extra. It is replaced by a built myproject URL whenever that extra
     * is not a front URL, and after that it is only logged.
     */
    private String designPlanUrl; // 我的方案 URL
    private ProgressDialogFragment progressDialog;
    private String localUserId;

	private XWalkView wv_design_plan_cross;
	// 返回时后退的页数
	private int step = 1;
	private boolean shouldToDetail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_design_plan_cross);
		// initView must run after setContentView, because findViewById resolves the XWalkView from
		// the inflated layout.
		initView();
	}

    public void initView() {
        // getStringExtra returns null when the extra is absent, and that null is what isFrontUrl
        // receives below.
        designPlanUrl = getIntent().getStringExtra("designplan");
		progressDialog = new ProgressDialogFragment();

        wv_design_plan_cross = (XWalkView) findViewById(R.id.wv_design_plan_cross);

        // 加载我的方案的 URL
        if (ApiHttpClient.isFrontUrl(designPlanUrl)) {
            wv_design_plan_cross.load(designPlanUrl, null);
        } else if (AppContext.getInstance().isLogin()) {
            localUserId = AppContext.getInstance().getLoginUid();
            // For example, uid "42" gives FRONT_URL + "/YY/share/myproject.html?userId=42".
            designPlanUrl = ApiHttpClient.FRONT_URL + "/YY/share/myproject.html?userId=" + localUserId;
			wv_design_plan_cross.load(designPlanUrl, null);
            Logger.e(TAG, "&userId=" + localUserId);
        } else {
            designPlanUrl = ApiHttpClient.FRONT_URL + "/YY/share/myproject.html";
			wv_design_plan_cross.load(designPlanUrl, null);
        }
		wv_design_plan_cross.load("javascript:document.body.contentEditable=true;", null);

        // Methods of JavaScriptInterface marked @JavascriptInterface become callable from page
        // script as android.<method>(...).
        wv_design_plan_cross.addJavascriptInterface(new DesignPlanCrossActivity.JavaScriptInterface(), "android");
        Logger.e(TAG, "designPlanUrl=" + designPlanUrl);
        // 设置页面加载回调
		wv_design_plan_cross.setResourceClient(new XWalkResourceClient(wv_design_plan_cross) {
			@Override
			public void onLoadStarted(XWalkView view, String url) {
				super.onLoadStarted(view, url);

				// Calling show on a fragment that is already added would fail, so a second
				// onLoadStarted before the dismiss does nothing.
				if(!progressDialog.isAdded()){
					progressDialog.show(getFragmentManager(), "progressDialog");
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
				// Pages of other hosts open in the browser, away from the "android" bridge.
				return ApiHttpClient.openOutsideFront(DesignPlanCrossActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onLoadFinished(XWalkView view, String url) {
				super.onLoadFinished(view, url);

				// When the activity was opened with the boolean extra isAdv, the page's isAdv()
				// function is called after every finished load, not only the first.
				if (getIntent() != null && getIntent().getBooleanExtra("isAdv", false)) {
					wv_design_plan_cross.load("javascript:isAdv()", null);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
				super.onReceivedLoadError(view, errorCode, description, failingUrl);
				if(progressDialog!=null) {
					progressDialog.dismiss();
				}
			}

		});

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理WebView自己的返回
            XWalkNavigationHistory xHistory = wv_design_plan_cross.getNavigationHistory();
            boolean canBack = xHistory.canGoBack();
            int backIndex = xHistory.getCurrentIndex();
            // When step is 2, being at history index 0 or 1 finishes the activity instead of going
            // back two entries. Otherwise the view goes back step entries when history allows it,
            // and step returns to 1. With no history, the activity finishes. For example, step 2
            // at index 3 navigates to index 1.
            if (step == 2 && backIndex <= 1) {
                finish();
            } else if (canBack) {
                Logger.d(TAG, "BACKWARD");
                wv_design_plan_cross.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, step);
                step = 1;
            } else {
                Logger.d(TAG, "finish");
                finish();
            }
            // Returning true consumes the back key, so the default handling does not also finish
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onPause() {
		super.onPause();
		if(wv_design_plan_cross != null) {
			// JavaScript timers are paused and the view hidden while the activity is in the
			// background, and onResume reverses both.
			wv_design_plan_cross.pauseTimers();
			wv_design_plan_cross.onHide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(wv_design_plan_cross != null) {
			wv_design_plan_cross.resumeTimers();
			wv_design_plan_cross.onShow();
		}
	}

	@Override
	public void onDestroy() {
		if(wv_design_plan_cross != null) {
			// The XWalkView's children are removed and the view is destroyed before
			// super.onDestroy runs.
			wv_design_plan_cross.removeAllViews();
			wv_design_plan_cross.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent){
		if(wv_design_plan_cross != null) {
			// The new intent goes only to the XWalkView. super.onNewIntent is not called and
			// setIntent is not used, so getIntent() keeps returning the original intent.
			wv_design_plan_cross.onNewIntent(intent);
		}
	}

    /**
     * Page script calls these methods off the UI thread. For that reason login1 and backup post to
     * handler, and shareContent uses runOnUiThread.
     */
    class JavaScriptInterface {

        @JavascriptInterface
        public void login1(String url) {
            Logger.e(TAG, "login1");
            // A logged-out user is sent to RegisterActivity and the url is dropped. For a
            // logged-in user with a front url, userId is appended after "?" or "&" depending on
            // whether a query already exists. For example, ".../a.html?x=1" with uid 42 becomes
            // ".../a.html?x=1&userId=42", which message 3 then opens in CommonWebViewActivity.
            // Urls that are not front urls are ignored.
            if (!AppContext.getInstance().isLogin()) {
                startActivity(new Intent(DesignPlanCrossActivity.this, RegisterActivity.class));
            } else if (ApiHttpClient.isFrontUrl(url)) {
                String userId = AppContext.getInstance().getLoginUid();
                if (!StringUtils.isEmpty(userId)) {
                    if (url.contains("?")) {
                        url = url + "&" + "userId=" + userId;
                    } else {
                        url = url + "?" + "userId=" + userId;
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
            // RegisterActivity opens, with request code 110, only when the user is not logged in
            // and no user.userId property is stored.
            if (!AppContext.getInstance().isLogin() && !AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
                startActivityForResult(new Intent(DesignPlanCrossActivity.this, RegisterActivity.class), 110);
            }
        }

		@JavascriptInterface
		public void backup() {
			// Message 1 runs the same history logic as the back key, but on the handler's thread.
			Message message = Message.obtain();
			message.what = 1;
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void toDetail(String url) {
			// RegisterActivity opens only for a logged-out user whose url contains "signin". Any
			// other front url still opens DesignContentActivity under "design_url", and userId is
			// appended only when getLoginUid returns a non-empty value.
			if (!AppContext.getInstance().isLogin() && url.contains("signin")) {
				startActivity(new Intent(DesignPlanCrossActivity.this, RegisterActivity.class));
			} else if (ApiHttpClient.isFrontUrl(url)) {
				String userId = AppContext.getInstance().getLoginUid();
				if (!StringUtils.isEmpty(userId)) {
					if (url.contains("?")) {
						url = url + "&" + "userId=" + userId;
					} else {
						url = url + "?" + "userId=" + userId;
					}
				}
				Logger.e(TAG, "URL=" + url);
				Intent detail = new Intent(DesignPlanCrossActivity.this, DesignContentActivity.class);
				detail.putExtra("design_url", url);
				startActivity(detail);
			}
		}

		@JavascriptInterface
		public void shareContent(String title, String content, String contentUrl, String imgUrl) {
			// The share panel is built on the UI thread. The four parameters are captured by the
			// Runnable as effectively final values.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UMengUtil mengUtil = new UMengUtil(DesignPlanCrossActivity.this, contentUrl, 1);
					mengUtil.setShareContent(title, content, contentUrl, imgUrl);
					UMengUtil.mController.openShare(DesignPlanCrossActivity.this, false);
				}
			});
		}

    }

    /**
     * Message 1 goes back in history, message 2 loads msg.obj in this view, and message 3 opens
     * msg.obj in CommonWebViewActivity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 判断是否可以返回上一个页面
                    XWalkNavigationHistory xHistory = wv_design_plan_cross.getNavigationHistory();
                    boolean canBack = xHistory.canGoBack();
                    int backIndex = xHistory.getCurrentIndex();
                    if (step == 2 && backIndex <= 1) {
                        finish();
                    } else if (canBack) {
                        Logger.d(TAG, "BACKWARD");
                        wv_design_plan_cross.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, step);
                        step = 1;
                    } else {
                        Logger.d(TAG, "finish");
                        finish();
                    }
                    break;
                case 2:
                    // Cases 2 and 3 call msg.obj.toString(), so their senders must set obj to a
                    // non-null value.
                    String newUrl = msg.obj.toString();
                    wv_design_plan_cross.load(newUrl, null);
                    break;
				case 3:
					Logger.d(TAG, "msg.obj=" + msg.obj);

					Intent intent = new Intent(DesignPlanCrossActivity.this, CommonWebViewActivity.class);
					intent.putExtra("url", msg.obj.toString());
					startActivity(intent);
					break;
                default:
                    break;
            }

        }

    };
}
