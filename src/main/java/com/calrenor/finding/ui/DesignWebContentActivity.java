/*
 * Shows a design page in an android.webkit WebView whose script drives native screens through
 * JavaScriptInterface, registered as "android". The page URL comes from the "design_url" extra.
 * The login, add-address and home flows start activities for a result, and onActivityResult
 * continues them: after login it opens the saved mUrl with the user id, after an address is added
 * it calls the page's into(100), and after the home page returns it closes this screen. The
 * bridge's login1, showMask and backup post to the main-thread handler. The back key walks WebView
 * history, then goes home for ad launches, and otherwise finishes.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrenor.finding.AppConfig;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppManager;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.im.ConversationImActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.calrenor.finding.util.UMengUtil;
import com.calrenor.finding.widget.ProgressDialogFragment;

public class DesignWebContentActivity extends Activity {
	WebView design_webview;
	RelativeLayout rl_mask;
	ImageView iv_mask;
	/**
	 * AppConfig preferences, where a key "showMask"+position turns false once that overlay has
	 * been dismissed.
	 */
	SharedPreferences shared ;
	SharedPreferences.Editor editor;
	ProgressDialogFragment progressDialog;
	/**
	 * Starts as the intent URL and is replaced by each login1 call, so after a login round trip
	 * onActivityResult opens the url the page last asked for.
	 */
	private String mUrl;

    private RelativeLayout rl_design_web_activity;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_design);
		progressDialog = new ProgressDialogFragment();
		mUrl = getIntent().getStringExtra("design_url");

		new AppConfig();
		shared = AppConfig.getSharedPreferences(this);
        editor = shared.edit();
		rl_mask =(RelativeLayout) findViewById(R.id.rl_mask);
		iv_mask =(ImageView) findViewById(R.id.iv_mask);
		design_webview = (WebView) findViewById(R.id.design_webview_content);
        rl_design_web_activity = (RelativeLayout) findViewById(R.id.rl_design_web_activity);
		// initWebView needs both design_webview and mUrl, so it runs after both are assigned.
		initWebView();
	}

	class JavaScriptInterface {
		@JavascriptInterface
		public void toHome() {
			redirectTo();
		}

		@JavascriptInterface
		public void setOrientation(int orientation) {
			// Only the value of ActivityInfo.SCREEN_ORIENTATION_PORTRAIT (1) selects portrait. Any
			// other number, such as 0 or 6, locks the screen to landscape.
			if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		@JavascriptInterface
		public void login1(String url) {
			Logger.d("wfl", "url=" + url);
			// mUrl is stored before the login check, so a login started here can resume with this
			// url in onActivityResult.
			mUrl = url;
			if (!AppContext.getInstance().isLogin()) {//没有用户id或者没有登录的时候就直接跳转到登录页面
				if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
					startActivityForResult(new Intent(DesignWebContentActivity.this, RegisterActivity.class), REQUEST_CODE_LOGIN1);
				}
			} else if (ApiHttpClient.isFrontUrl(url)) {
				Message message = Message.obtain();
				// For example, ".../p.html?id=5" with user.userId 42 becomes
				// ".../p.html?id=5&userid=42". The separator here is always "&" and the key is
				// lowercase "userid".
				message.obj = url + "&userid=" + AppContext.getInstance().getProperty("user.userId");
				message.what = 1;
				handler.sendMessage(message);
			}
		}

		@JavascriptInterface
		public void startMyPage(String userId) {
			Intent intent = new Intent(DesignWebContentActivity.this, MyPageActivity.class);
			// userId must be non-null. If it equals the stored user.userId, the user's own page
			// opens. Any other id is passed as otherUserId.
			if (!userId.equals(AppContext.getInstance().getProperty("user.userId"))) {
				intent.putExtra("otherUserId", userId);
			}
			startActivity(intent);
		}

		@JavascriptInterface
		public void showMask(int position) {
			Message message = Message.obtain();
			message.arg1 = position;
			message.what = 2;
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void backup() {
			Message message = Message.obtain();
			message.what = 3;
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void shareContent(String title, String content, String contentUrl, String imgUrl) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UMengUtil mengUtil = new UMengUtil(DesignWebContentActivity.this, contentUrl, 1);
					mengUtil.setShareContent(title, content, contentUrl, imgUrl);
					UMengUtil.mController.openShare(DesignWebContentActivity.this, false);
				}
			});
		}

		@JavascriptInterface
		public void startConversation(String userId, String title) {
			// Login is started with plain startActivity, so the conversation does not open by
			// itself after the user logs in.
			if (!AppContext.getInstance().isLogin()) {//没有用户id或者没有登录的时候就直接跳转到登录页面
				if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
					startActivity(new Intent(DesignWebContentActivity.this, RegisterActivity.class));
				}
			} else {
				Intent intent = new Intent(DesignWebContentActivity.this, ConversationImActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("title", title);
				intent.putExtra("flag", "shop");
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void addAddress() {
			Logger.d("wfl", "addAddress2");
			if (!AppContext.getInstance().isLogin()) {//没有用户id或者没有登录的时候就直接跳转到登录页面
				if (!AppContext.getInstance().isLogin() && StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
					startActivity(new Intent(DesignWebContentActivity.this, RegisterActivity.class));
				}
			} else {
				Intent intent = new Intent(DesignWebContentActivity.this, AddAddressActivity.class);
				// When this returns with RESULT_OK, onActivityResult tells the page through
				// into(100).
				startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
			}
		}

		@JavascriptInterface
		public void toShop(String url) {
			Logger.d("toShop", "toShop url=" + url);
			Intent intent = new Intent(DesignWebContentActivity.this, CommonWebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * Message 1 opens msg.obj for the result REQUEST_CODE_HOME, message 2 shows the overlay for
	 * arg1, and message 3 goes back in history or finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Logger.d("wfl", "msg.obj=" + msg.obj);

					Intent intent = new Intent(DesignWebContentActivity.this, CommonWebViewActivity.class);
					intent.putExtra("url", msg.obj.toString());
					// Started for a result so that an OK return from the home page also finishes
					// this screen.
					startActivityForResult(intent, REQUEST_CODE_HOME);
					break;
				case 2:
					Logger.d("wfl", "msg.arg1=" + msg.arg1);
					showMask(msg.arg1);
					break;
				case 3:
					boolean canBack = design_webview.canGoBack();
					if (canBack) {
						Logger.d("wfl", "BACKWARD");
						design_webview.goBack();
					} else {
						Logger.d("wfl", "finish");
						finish();
					}
					break;
				default:
					break;
			}

		}
	};

	/**
	 * 展示调用的页面和蒙版
	 */
	private void showMask(final int position) {
		// The default of true means a position's overlay keeps appearing until it is tapped once,
		// which stores false under the same key, such as "showMask2". Positions other than 2 and 3
		// show nothing.
		if (shared.getBoolean("showMask" + position, true)) {
			if (2 == position) {
				iv_mask.setImageResource(R.drawable.mask3);
				rl_mask.setVisibility(View.VISIBLE);
                rl_mask.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        rl_mask.setVisibility(View.GONE);
                        // commit writes the flag synchronously, before the click handler returns.
                        editor.putBoolean("showMask" + position, false);
                        editor.commit();
                    }
                });
			} else if (3 == position) {
				iv_mask.setImageResource(R.drawable.mask4);
				rl_mask.setVisibility(View.VISIBLE);
                rl_mask.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        rl_mask.setVisibility(View.GONE);
                        editor.putBoolean("showMask" + position, false);
                        editor.commit();
                    }
                });
			}
		}
	}

	private static final int REQUEST_CODE_LOGIN1 = 111;
	private static final int REQUEST_CODE_ADD_ADDRESS = 112;
	private static final int REQUEST_CODE_HOME = 113;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. A cancelled login, address or home screen leaves
		// this page as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_LOGIN1:
					Message message = Message.obtain();
					// Builds the same url form as login1, using the mUrl saved before login
					// started.
					message.obj = mUrl + "&userid=" + AppContext.getInstance().getProperty("user.userId");
					message.what = 1;
					handler.sendMessage(message);
					break;
				case REQUEST_CODE_ADD_ADDRESS:
					Logger.d("wfl", "DesignWebContentActivity onActivityResult REQUEST_CODE_ADD_ADDRESS");
					// Calls the page's into function with 100 to tell it an address was added.
					design_webview.loadUrl("javascript:into(100)");
					break;
				case REQUEST_CODE_HOME: {
					// The home page returned OK, so this screen closes as well.
					finish();
				}
				default:
					break;

			}

		}
	}

	public void initWebView() {
		// JavaScript and the bridge are set up before loadUrl, so the first page can already call
		// android.<method>.
		design_webview.getSettings().setJavaScriptEnabled(true);
		design_webview.addJavascriptInterface(new JavaScriptInterface(), "android");
		design_webview.loadUrl(mUrl);

		//长按事件不做处理
		design_webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returning true consumes every long press, so the WebView shows no text selection
				// or context menu.
				return true;
			}
		});
		design_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Same guard as a second show: the dialog is shown only when it is not already
				// added.
				if (!progressDialog.isAdded()) {
					progressDialog.show(getFragmentManager(), "progressDialog");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Ad launches, marked by the isAdv extra, get the page's isAdv() called after
				// every finished load.
				if (getIntent() != null && getIntent().getBooleanExtra("isAdv", false)) {
					design_webview.loadUrl("javascript:isAdv()", null);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
			                            String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages of other hosts open in the browser, away from the "android" bridge.
				return ApiHttpClient.openOutsideFront(DesignWebContentActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
//		如果当有上个页面则返回上个页面
			boolean canBack = design_webview.canGoBack();
			if (canBack) {
				design_webview.goBack();
				// When canGoBack now reports no earlier entry, portrait is requested again,
				// undoing a landscape lock set through setOrientation.
				if (!design_webview.canGoBack()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				//返回到广告h5页面，直接跳转到主页
			} else if (getIntent() != null && getIntent().getBooleanExtra("isAdv", false)) {
				redirectTo();
				//否则，跳出
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (design_webview != null) {
			design_webview.pauseTimers();
			// WebView.pauseTimers pauses JavaScript timers for every WebView in the process, not
			// only this one, until resumeTimers runs in onResume.
			design_webview.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (design_webview != null) {
			design_webview.resumeTimers();
			design_webview.onResume();
		}
	}

	@Override
	public void onDestroy() {
		if (design_webview != null) {
			// The WebView is detached from its parent layout before destroy is called.
			rl_design_web_activity.removeView(design_webview);
			design_webview.removeAllViews();
			design_webview.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 跳主页面
	 */
	private void redirectTo() {
		new AppConfig();

		//用户是否是第一次使用APP
		boolean isFirst = AppConfig.getSharedPreferences(this).getBoolean("First", true);
		Intent intent;
		if (isFirst) {
			intent = new Intent(DesignWebContentActivity.this, GuideActivity.class);
		} else {
			// A running MainActivity that AppManager returns and that is not already finishing is
			// closed first, so the one started below replaces it.
			Activity aty = AppManager.getActivity(MainActivity.class);
			if (aty != null && !aty.isFinishing()) {
				aty.finish();
				Logger.d("redirectTo", "redirectTo called!");
			}
			intent = new Intent(DesignWebContentActivity.this, MainActivity.class);
		}
		startActivity(intent);
		// This screen finishes right after the next one starts, so back does not return here.
		finish();
	}
}
