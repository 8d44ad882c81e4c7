/*
 * Runs a login screen. Tapping login sends the trimmed account text to FindingApi.login, and
 * mHandler parses the reply. On code 100 it saves the user and asks ShowHttpApi for a chat token
 * with tokenHandler, which caches the token under "rong.token" and calls connectIm. Every outcome
 * of the token and connect steps ends in showBack. Failures of the first request only show a toast
 * and keep the screen open. initView also installs controlKeyboardLayout, which scrolls the main
 * layout so the login button stays above the soft keyboard.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.RongCloudEvent;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.TextHttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity {

	@InjectView(R.id.id_ll_login_main)
	LinearLayout id_ll_login_main;
	@InjectView(R.id.login_btn_login)
	Button loginBtn;
	@InjectView(R.id.login_et_usertel)
	EditText account;
	@InjectView(R.id.login_et_password)
	EditText password;
	@InjectView(R.id.id_iv_login_logo)
	ImageView imageView;
	@InjectView(R.id.id_tv_forget_login)
	TextView id_tv_forget_login;
	@InjectView(R.id.iv_back)
	ImageView iv_back;
	@InjectView(R.id.tv_title)
	TextView tv_title;

	/**
	 * Reads the injected fields, so it must run after the views are bound.
	 */
	@Override
	public void initView() {
		tv_title.setText(getString(R.string.login));
		id_tv_forget_login.setVisibility(View.GONE);
		controlKeyboardLayout(id_ll_login_main, loginBtn);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	/**
	 * Handles the login reply. Only code 100 goes on to the token step. Codes 104 and 103 show
	 * their own toasts, and any other code or a JSON parse error shows login_fail.
	 */
	private final TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			AppContext.showToast(R.string.login_fail);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {

			// Prefixing "" turns a null response into the text "null" instead of passing null on.
			// jsonTokener then removes a leading U+FEFF so the text starts at the JSON itself.
			String subString = jsonTokener("" + response);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject = JSONObject.parseObject(subString);
				int code = jsonObject.getInteger("code");
				String responseData = jsonObject.getString("body");
				if (code == 100) {
					UserLocal user = JSON.parseObject(responseData, UserLocal.class);
					AppContext.getInstance().saveUserInfo(user);
					// The user is saved before the token request, so it stays stored even if the
					// token step later fails.
					ShowHttpApi.getToken(user.getUserId(), "0", tokenHandler);
				} else if (code == 104) {
					AppContext.showToast(R.string.login_username_error);
				} else if (code == 103) {
					AppContext.showToast(R.string.login_username_not_exists);
				} else {
					AppContext.showToast(R.string.login_fail);
				}
			} catch (JSONException e) {
				Logger.e("LoginActivity:", e.toString());
				AppContext.showToast(R.string.login_fail);
			}

		}

		private String jsonTokener(String in) {
			if (in != null && in.startsWith("\ufeff")) {
				in = in.substring(1);
			}
			return in;
		}

	};

	/**
	 * A network or parse failure here, or a reply whose code is not 100, closes the screen
	 * through showBack.
	 */
	private final TextHttpResponseHandler tokenHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Logger.i("Login.Fail:", "statusCode==" + statusCode);
			AppContext.showToast(R.string.net_error);
			showBack();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {

			String subString = ShowHttpApi.jsonTokener("" + response);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject = JSONObject.parseObject(subString);
				// If parseObject yields null, code stays null and the else branch closes the
				// screen instead of throwing.
				Integer code = jsonObject == null ? null : jsonObject.getInteger("code");
				if (code != null && code == 100) {
					String token = jsonObject.getString("body");
					/**
					 * 当用户成功登陆一次的时候,获取token链接聊天服务器 rong.token 可以缓存方便直接使用
					 */
					AppContext.getInstance().setProperty("rong.token", token);
					// The token is cached before the connect attempt, so it stays stored even when
					// the connect callback reports an error.
					connectIm(token);
				} else {
					showBack();
					AppContext.showToast(R.string.action_fail);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				showBack();
				AppContext.showToast(R.string.db_error);
			}
		}
	};

	@Override
	public void initData() {
	}

	/**
	 * Runs on every global layout pass of root. The gap between the root view's height and the
	 * bottom of the visible frame counts as the keyboard height. With a gap above 100 px, root
	 * scrolls so the bottom of scrollToView meets the visible bottom, plus imageView's height. For
	 * example, visible bottom 1000, button top 950, button height 100 and logo height 200 give
	 * scrollHeight 50 and a scroll to 250.
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				// 获取root在窗体的可视区域
				root.getWindowVisibleDisplayFrame(rect);
				// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
				int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
				// 若不可视区域高度大于100，则键盘显示
				if (rootInvisibleHeight > 100) {
					int[] location = new int[2];
					// 获取scrollToView在窗体的坐标
					scrollToView.getLocationInWindow(location);
					// 计算root滚动高度，使scrollToView在可见区域的的底部
					int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
					root.scrollTo(0, scrollHeight + imageView.getHeight());
				} else {
					// 键盘隐藏
					root.scrollTo(0, 0);
				}
			}
		});
	}

	/**
	 * Shared by both listeners set during injection. Login passes the trimmed account text with
	 * null as the second argument.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.login_btn_login:
			FindingApi.login(account.getText().toString().trim(), null, mHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * All three callbacks end in showBack, so the screen closes whether or not the chat connection
	 * came up. Only onSuccess also installs RongCloudEvent's other listener.
	 */
	public void connectIm(String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {
				Logger.e("LoginActivity", "---------onTokenIncorrect userId----------:");
				showBack();
			}

			@Override
			public void onSuccess(String userid) {
				Logger.e("LoginActivity", "---------onSuccess userId----------:" + userid);
				RongCloudEvent.getInstance().setOtherListener();
				showBack();

			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				Logger.e("LoginActivity", "---------onError ----------:" + e);
				showBack();
			}
		});

	}

	/**
	 * Hands back the intent that started this activity as result data with RESULT_OK, on success
	 * and failure paths alike, then finishes.
	 */
	public void showBack() {
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

}
