/*
 * Collects a new user's nickname and optional signature, saves them through FindingApi, then
 * fetches an IM token and connects RongIM. The commit button runs saveUserInfo, and each server
 * reply starts the next request in a chain: nickHandler, then solognHandler when a signature was
 * typed, then tokenHandler, then connectIm. saveUserInfo stores newNick and newSologn, and the
 * handlers read them later, so they always hold the latest commit's values. showBack sets
 * RESULT_OK alike on a token failure and on every outcome of the connection.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.RongCloudEvent;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.ui.validation.UserNameValidation;
import com.calrenor.finding.util.EditTextValidator;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.calrenor.finding.util.ValidationModel;
import com.loopj.android.http.TextHttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.apache.http.Header;

/**
 * 新用户资料：登录用户没有昵称时由 RegisterActivity 打开（204），保存昵称和签名后连接融云，返回 RESULT_OK
 */
public class RegisterDetailActivity extends BaseActivity {

	TextView tv_title;
	EditText register_et_nick;
	EditText register_et_sologn;
	Button register_btn_commit;
	private EditTextValidator editTextValidator;
	private String newNick;
	private String newSologn;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register_detail;
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		register_et_nick = (EditText) findViewById(R.id.register_et_nick);
		register_et_sologn = (EditText) findViewById(R.id.register_et_sologn);
		register_btn_commit = (Button) findViewById(R.id.register_btn_commit);
		findViewById(R.id.iv_back).setOnClickListener(this);
		register_btn_commit.setOnClickListener(this);
		tv_title.setText(getString(R.string.register_title_userinfo));
		// Only the nickname has a rule, so the commit button stays disabled while the nickname is
		// empty. The signature never affects it.
		editTextValidator = new EditTextValidator(this).setButton(register_btn_commit)
				.add(new ValidationModel(register_et_nick, new UserNameValidation()))
				.execute();
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.register_btn_commit:
				saveUserInfo();
				break;
		}
	}

	/**
	 * 先保存昵称，签名不为空时再保存签名
	 */
	public void saveUserInfo() {
		// Inner spaces are removed as well, so "a b" is saved as "ab". UserNameValidation also
		// ignores spaces, so validate() judges the same text that is sent.
		newNick = register_et_nick.getText().toString().trim().replace(" ", "");
		newSologn = register_et_sologn.getText().toString().trim();
		// Checked before validate() so an empty nickname gets its own message rather than the
		// format error.
		if (newNick.length() == 0) {
			AppContext.showToast(R.string.user_nickName_not_null);
		} else if (!editTextValidator.validate()) {
			AppContext.showToast(R.string.user_nickName_format_error);
		} else {
			// The request is asynchronous. The flow goes on in nickHandler.
			FindingApi.updateNickName(newNick, AppContext.getInstance().getLoginUid(), nickHandler);
		}
	}

	/**
	 * 保存昵称回调
	 */
	private final TextHttpResponseHandler nickHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			AppContext.showToast(R.string.net_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			// Prefixing "" turns a null body into the text "null" rather than passing null to
			// jsonTokener.
			String str = ShowHttpApi.jsonTokener("" + responseString);
			try {
				JSONObject jsonObject = JSONObject.parseObject(str);
				int code = jsonObject.getInteger("code");
				// Only code 100 counts as success. The nickname is cached locally before the next
				// request starts.
				if (code == 100) {
					AppContext.getInstance().setProperty("user.userNick", newNick);
					// StringUtils.isEmpty treats a blank signature as none, so the signature
					// request is skipped and the token is fetched straight away.
					if (StringUtils.isEmpty(newSologn)) {
						ShowHttpApi.getToken(AppContext.getInstance().getLoginUid(), "0", tokenHandler);
					} else {
						FindingApi.updateSologn(newSologn, AppContext.getInstance().getLoginUid(), solognHandler);
					}
				} else {
					AppContext.showToast(R.string.user_nickName_format_error);
				}
			} catch (JSONException e) {
				Logger.e("RegisterDetailActivity:", e.toString());
				AppContext.showToast(R.string.db_error);
			}
		}
	};

	/**
	 * 保存签名回调：昵称已保存，无论结果都继续连接融云
	 */
	private final TextHttpResponseHandler solognHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			AppContext.showToast(R.string.net_error);
			ShowHttpApi.getToken(AppContext.getInstance().getLoginUid(), "0", tokenHandler);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			String str = ShowHttpApi.jsonTokener("" + responseString);
			try {
				JSONObject jsonObject = JSONObject.parseObject(str);
				if (jsonObject.getInteger("code") == 100) {
					// The local signature changes only on code 100. Other codes and parse errors
					// are at most logged, and the flow still goes on to the token below.
					AppContext.getInstance().setProperty("user.slogon", newSologn);
				}
			} catch (JSONException e) {
				Logger.e("RegisterDetailActivity:", e.toString());
			}
			ShowHttpApi.getToken(AppContext.getInstance().getLoginUid(), "0", tokenHandler);
		}
	};

	/**
	 * 获取融云token回调
	 */
	private final TextHttpResponseHandler tokenHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			Logger.i("Login.Fail:", "statusCode==" + statusCode);
			AppContext.showToast(R.string.net_error);
			showBack();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			String str = ShowHttpApi.jsonTokener("" + responseString);
			try {
				JSONObject jsonObject = JSONObject.parseObject(str);
				int code = jsonObject.getInteger("code");
				if (code == 100) {
					// The token comes from the reply's "body" and is cached under rong.token
					// before the connection is attempted.
					String token = jsonObject.getString("body");
					AppContext.getInstance().setProperty("rong.token", token);
					connectIm(token);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showBack();
				AppContext.showToast(R.string.db_error);
			}
		}
	};

	/**
	 * All three callbacks end in showBack, so the screen closes with RESULT_OK whatever RongIM
	 * reports. Only success also sets RongCloudEvent's other listener.
	 */
	public void connectIm(String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {
				Logger.e("RegisterDetailActivity", "---------onTokenIncorrect userId----------:");
				showBack();
			}

			@Override
			public void onSuccess(String userId) {
				Logger.e("RegisterDetailActivity", "---------onSuccess userId----------:" + userId);
				RongCloudEvent.getInstance().setOtherListener();
				showBack();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Logger.e("RegisterDetailActivity", "---------onError ----------:" + errorCode);
				showBack();
			}
		});
	}

	private void showBack() {
		// The launching intent itself is returned as the result data.
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
