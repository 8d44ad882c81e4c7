/*
 * Shows a Crosswalk web view that loads either the URL passed in the "earnCoin" extra or the front
 * host's sign-in page, with the user id appended when someone is logged in. Page scripts call back
 * through a bridge object named "android". Those bridge methods post numbered messages to the
 * handler, or use runOnUiThread, so the view and other activities are touched only from the UI
 * thread. A progress dialog shows from each load's start until it finishes or fails. A login that
 * a script asks for returns through request code 110, which reloads the sign-in page with the new
 * id.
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
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class CreditTradeCrossActivity extends Activity{
	private static String TAG = "CreditTradeActivity";
	private XWalkView wv_credit_trade_x;
	private ProgressDialogFragment progressDialog;
	private String localUserId;
	private String earnCoin;
	/**
	 * Used as the number of history entries the back action moves; it is reset to 1 after each
	 * backward move.
	 */
	private int step = 1;
	/**
	 * Shared UMeng controller: onActivityResult passes SSO results to it and onDestroy clears its
	 * listeners.
	 */
	UMSocialService mController = UMengUtil.mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_trade_cross);

		initView();
	}

	public void initView() {
		earnCoin = getIntent().getStringExtra("earnCoin");
		progressDialog = new ProgressDialogFragment();
		wv_credit_trade_x = (XWalkView) findViewById(R.id.wv_credit_trade_x);
		// A front-host URL in the extra is loaded unchanged. Otherwise the sign-in page loads, for
		// example FRONT_URL + "/YY/dingzhi/signin.html?userId=42" when the logged-in id is "42".
		if (ApiHttpClient.isFrontUrl(earnCoin)) { // 赚积分
			wv_credit_trade_x.load(earnCoin, null);
		} else { // 会员积分
			if (AppContext.getInstance().isLogin()) {
				localUserId = AppContext.getInstance().getLoginUid();
				wv_credit_trade_x.load(ApiHttpClient.FRONT_URL
						+ "/YY/dingzhi/signin.html?userId=" + localUserId, null);
				Logger.e(TAG, "&userId=" + localUserId);
			} else {
				wv_credit_trade_x.load(ApiHttpClient.FRONT_URL
						+ "/YY/dingzhi/signin.html", null);
			}
		}

		// Runs a script that sets the page body's contentEditable to true.
		wv_credit_trade_x.load("javascript:document.body.contentEditable=true;", null);
		// Scripts reach the inner class's annotated methods as window.android.login1, isLogin,
		// backup, toDetail and shareContent.
		wv_credit_trade_x.addJavascriptInterface(new JavaScriptInterface(), "android");
		wv_credit_trade_x.setResourceClient(new XWalkResourceClient(wv_credit_trade_x){

			@Override
			public void onLoadStarted(XWalkView view, String url) {
				super.onLoadStarted(view, url);
				// Several loads can start before one finishes, for example on redirects; the
				// isAdded check keeps the same fragment from being shown twice.
				if(!progressDialog.isAdded()){
					progressDialog.show(getFragmentManager(), "progressDialog");
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
				// Pages of other hosts open in the browser, away from the "android" bridge.
				return ApiHttpClient.openOutsideFront(CreditTradeCrossActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onLoadFinished(XWalkView view, String url) {
				super.onLoadFinished(view, url);
				// When the caller set "isAdv", the page's isAdv() function is called after every
				// finished load, not only the first.
				if(getIntent() != null && getIntent().getBooleanExtra("isAdv", false)){
					wv_credit_trade_x.load("javascript:isAdv()", null);
				}
				if (progressDialog != null)
					progressDialog.dismiss();
			}

			@Override
			public void onReceivedLoadError(XWalkView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedLoadError(view, errorCode, description, failingUrl);
				// Dismissing on error as well as on finish keeps a failed load from leaving the
				// dialog on screen.
				if (progressDialog != null)
					progressDialog.dismiss();
			}

		});
	}

	// 监听返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back steps `step` entries back in the web history when possible, otherwise closes the
		// activity. Returning true stops the key from reaching the default handling, which would
		// finish at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			XWalkNavigationHistory xHistory = wv_credit_trade_x
					.getNavigationHistory();
			boolean canGoBack = xHistory.canGoBack();
			int backitem = xHistory.getCurrentIndex();
			if (step == 2 && backitem <= 1) {
				finish();
			} else if (canGoBack) {
				Logger.d(TAG, "BACKWARD");
				wv_credit_trade_x.getNavigationHistory().navigate(
						XWalkNavigationHistory.Direction.BACKWARD, step);
				step = 1;
			} else {
				Logger.d(TAG, "finish");
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.d(TAG, "FindContentFragment onActivityResult");
		Logger.d(TAG, "FindContentFragment onActivityResult");
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
		switch (requestCode) {
			// 110 is the code isLogin uses when opening RegisterActivity, so returning from login
			// reloads the page with the new user id.
			case 110:
				reloadFindUrlWithUser();
				break;
		}
	}

	/**
	 * Uses the same URL rule as the non-front branch of initView.
	 */
	private void reloadFindUrlWithUser() {
		if (AppContext.getInstance().isLogin()) {
			localUserId = AppContext.getInstance().getLoginUid();
			wv_credit_trade_x.load(ApiHttpClient.FRONT_URL
					+ "/YY/dingzhi/signin.html?userId=" + localUserId, null);
			Logger.e(TAG, "&userId=" + localUserId);
		} else {
			wv_credit_trade_x.load(ApiHttpClient.FRONT_URL
					+ "/YY/dingzhi/signin.html", null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (wv_credit_trade_x != null) {
			// Stops page timers and marks the view hidden while the activity is not in front;
			// onResume reverses both.
			wv_credit_trade_x.pauseTimers();
			wv_credit_trade_x.onHide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (wv_credit_trade_x != null) {
			wv_credit_trade_x.resumeTimers();
			wv_credit_trade_x.onShow();
		}
	}

	@Override
	public void onDestroy() {
		mController.getConfig().cleanListeners();
		// The web view is torn down before super.onDestroy, after the share listeners are cleared.
		if (wv_credit_trade_x != null) {
			wv_credit_trade_x.removeAllViews();
			wv_credit_trade_x.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (wv_credit_trade_x != null) {
			wv_credit_trade_x.onNewIntent(intent);
		}
	}

	/**
	 * 供js交互调用
	 */
	class JavaScriptInterface {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void login1(String url) {
			Logger.e(TAG, "login1");
			// Not logged in: opens RegisterActivity without a request code, so no reload follows
			// the login.
			if (!AppContext.getInstance().isLogin()) { // 跳转到登录界面
                Intent intent = new Intent(CreditTradeCrossActivity.this,
                        RegisterActivity.class);
                startActivity(intent);
            } else if (ApiHttpClient.isFrontUrl(url)) {
                String userId = AppContext.getInstance().getLoginUid();
                if(!StringUtils.isEmpty(userId)){
                    // The id is added as a new query parameter or a further one: "/a.html" becomes
                    // "/a.html?userId=42", and "/a.html?x=1" becomes "/a.html?x=1&userId=42".
                    if(url.contains("?")){
                        url += "&userId=" + userId;
                    } else {
                        url += "?userId=" + userId;
                    }
                }
                // Message 3 opens the URL in a separate CommonWebViewActivity rather than in this
                // view.
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = url;
                handler.sendMessage(msg);
            }
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void isLogin() {
			// A login is requested only when no one is logged in and no "user.userId" property is
			// stored. Otherwise the call does nothing.
			Logger.e(TAG, "isLogin");
			// 未登录
			if (!AppContext.getInstance().isLogin()
					&& !AppContext.getInstance().isLogin()
					&& StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {// 跳转到登录界面
				startActivityForResult(new Intent(CreditTradeCrossActivity.this, RegisterActivity.class),
						110);
			}
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void backup() {
			// Message 1 runs the same back logic as the back key.
			Message message = Message.obtain();
			message.what = 1;
			handler.sendMessage(message);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void toDetail(String url) {
			// A "signin" URL while logged out opens registration. Any other URL is acted on only
			// if it is a front-host URL.
			if (!AppContext.getInstance().isLogin() && url.contains("signin")) { // 跳转到登录界面
				Intent intent = new Intent(CreditTradeCrossActivity.this, RegisterActivity.class);
				startActivity(intent);
			} else if (ApiHttpClient.isFrontUrl(url)) {
				String userId = AppContext.getInstance().getLoginUid();
				if(!StringUtils.isEmpty(userId)){
					if(url.contains("?")){
						url += "&userId=" + userId;
					} else {
						url += "?userId=" + userId;
					}
				}
				Logger.e(TAG, "URL=" + url);
				// Message 2 loads the URL, with the user id added, in this same view.
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = url;
				handler.sendMessage(msg);
			}
		}

		@SuppressWarnings("unused")
        @JavascriptInterface
        public void shareContent(String sTitle, String sContent, String sTargetUrl, String sLogo){
            // The share panel needs an Activity and the UI thread, so the work runs there with a
            // new UMengUtil built for the target URL.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UMengUtil umUtil = new UMengUtil(CreditTradeCrossActivity.this, sTargetUrl, 1);
                    umUtil.setShareContent(sTitle, sContent, sTargetUrl, sLogo);
                    UMengUtil.mController.openShare(CreditTradeCrossActivity.this, false);
                }
            });
        }
	}

	/**
	 * Created in a field initializer, so it runs messages on the thread that built the activity.
	 * The codes are: 1 back, 2 load in place, 3 open in a new activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					XWalkNavigationHistory xHistory = wv_credit_trade_x.getNavigationHistory();
					boolean canGoBack = xHistory.canGoBack();
					int backitem = xHistory.getCurrentIndex();
					if (step == 2 && backitem <= 1) {
						finish();
					} else if (canGoBack) {
						Logger.d(TAG, "BACKWARD");
						wv_credit_trade_x.getNavigationHistory().navigate(
								XWalkNavigationHistory.Direction.BACKWARD, step);
						step = 1;
					} else {
						Logger.d(TAG, "finish");
						finish();
					}
					break;
				case 2:
					// obj holds the URL string that toDetail put in the message.
					String url = msg.obj.toString();
					wv_credit_trade_x.load(url, null);
					break;
				case 3:
					Logger.d(TAG, "msg.obj="+msg.obj);
					Intent intent = new Intent(CreditTradeCrossActivity.this, CommonWebViewActivity.class);
					intent.putExtra("url", msg.obj.toString());
					startActivity(intent);
					break;
			}
		}
	};
}
