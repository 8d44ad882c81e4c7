/*
 * Lets the logged-in user change the nickname. The field starts with the current nick, and the
 * save text in the title bar validates the entry; if it differs from the old nick, it is sent to
 * the server with the login uid. On code 100 the new nick is stored locally, the RongIM user-info
 * cache is refreshed with the stored user id and avatar, and RESULT_OK is returned to the caller.
 * The back icon also returns RESULT_OK.
 */
package com.calrenor.finding.ui;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.ui.validation.UserNameValidation;
import com.calrenor.finding.util.EditTextValidator;
import com.calrenor.finding.util.StringUtils;
import com.calrenor.finding.util.ValidationModel;
import com.loopj.android.http.AsyncHttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class UpdateNickActivity extends BaseActivity {
	ImageView iv_back;
	TextView tv_title;
	TextView tv_right_text;
	EditText nick_et_nick;
	ImageView nick_iv_del;
	private EditTextValidator editTextValidator;
	/**
	 * This stays empty unless a user is logged in. It is compared with the cleaned new nick so
	 * that no request is sent when nothing has changed.
	 */
	String oldNickName = "";

	@Override
	public void initView() {
		tv_title.setText(getString(R.string.register_lable_nickname));
		tv_right_text.setVisibility(View.VISIBLE);
		tv_right_text.setText(getString(R.string.save));
		editTextValidator = new EditTextValidator(this).setButton(tv_right_text)
				.add(new ValidationModel(nick_et_nick, new UserNameValidation()))
				.execute();
	}

	@Override
	public void initData() {
		if (AppContext.getInstance().isLogin()) {
			oldNickName = AppContext.getInstance().getLoginUser().getUserNick();
			nick_et_nick.setText(oldNickName);
		}
	}

	public void saveNickName() {
		String newNick = nick_et_nick.getText().toString().trim();
		if (newNick == null) {
			AppContext.showToast(R.string.user_nickName_not_null);
		} else {
			// Every space is removed, not only the outer ones, so "a b" is compared and sent as
			// "ab".
			newNick = newNick.replace(" ", "");
			// This toast does not end the method. validate() below still decides whether the nick
			// is saved.
			if (newNick.trim().length() == 0) {
				AppContext.showToast(R.string.user_nickName_not_null);
			}
			if(editTextValidator.validate()) {
				// If the nick is unchanged, the screen closes with RESULT_OK and no server call is
				// made.
				if (oldNickName != null && oldNickName.equals(newNick)) {
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					updateInServer(newNick);
				}
			}else{
				AppContext.showToast(R.string.user_nickName_format_error);
			}
		}
	}

	public void delEditText() {
		nick_et_nick.setText("");
	}

	/**
	 * This is reached only after validation passes and the value has changed. newNick is final so
	 * that the callback can use it.
	 */
	private void updateInServer(final String newNick) {
		FindingApi.updateNickName(newNick, AppContext.getInstance().getLoginUid(),new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = null;
				try {
					json = new String(responseBody, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				json = jsonTokener("" + json);
				JSONObject obj = new JSONObject();
				int code = 0;
				try {
					obj = JSONObject.parseObject(json);
					code = obj.getInteger("code");
					if (code == 100) {
						// The local copy is updated first. Any exception from the RongIM refresh
						// is caught, so it cannot stop the screen from closing.
						AppContext.getInstance().setProperty("user.userNick",newNick);
						try {
							String avatar = AppContext.getInstance().getProperty("user.avatar");
							// A blank avatar property gives a null portrait Uri instead of a Uri
							// parsed from an empty string.
							if (StringUtils.isEmpty(avatar)){
								RongIM.getInstance().refreshUserInfoCache(new UserInfo(AppContext.getInstance().getProperty("user.userId"), newNick, null));
							}else {
								RongIM.getInstance().refreshUserInfoCache(new UserInfo(AppContext.getInstance().getProperty("user.userId"), newNick, Uri.parse(avatar)));
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						setResult(RESULT_OK, getIntent());
						finish();
					} else {
						AppContext.showToast(R.string.action_fail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppContext.showToast(R.string.db_error);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				AppContext.showToast(R.string.net_error);
			}
			private String jsonTokener(String in) {
				if (in != null && in.startsWith("\uFEFF")) {
					return in.substring(1);
				}
				return in;
			}
		});
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.nick_iv_del:
				delEditText();
				break;
			case R.id.iv_back:
				// Back returns the same RESULT_OK as a save, so the caller cannot tell the two
				// apart by the result code.
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case R.id.tv_right_text:
				saveNickName();
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_nick;
	}
}
