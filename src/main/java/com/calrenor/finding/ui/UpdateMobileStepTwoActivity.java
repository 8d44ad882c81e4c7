/*
 * Second step of changing the bound phone number. Tapping the code button starts a countdown on
 * that button, records the request time and asks the server for an SMS code; codeHandler then
 * stores the returned token and its expiry time. On commit, the typed code is compared with that
 * token, its age is checked against the expiry, and the field validators run. Only then is the new
 * number sent along with the login uid. On code 100 the number is saved locally as the login name
 * and RESULT_OK goes back to step one, which then closes as well.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.ui.validation.TokenCodeValidation;
import com.calrenor.finding.ui.validation.UserMobileValidation;
import com.calrenor.finding.util.EditTextValidator;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.MyCountTimer;
import com.calrenor.finding.util.ValidationModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 修改手机号码第二步---获取验证码，并修改服务端数据
 *
 */
public class UpdateMobileStepTwoActivity extends BaseActivity {

	ImageView iv_back;
	TextView tv_title;
	EditText updatemobile_two_et_usertel;
	EditText updatemobile_two_et_code;
	Button updatemobile_two_btn_commit;
	Button updatemobile_two_btn_code;

	/**
	 * codeHandler fills these fields and commitUpdate reads them. token_server stays null until a
	 * code request succeeds, so a commit before that always ends in the error toast.
	 */
	private String token_server;
	/**
	 * This value is compared with an elapsed time measured in whole seconds, so the server's
	 * figure is treated as seconds.
	 */
	private long token_expireTime;
	private long requestTokenTime;

	private EditTextValidator editTextValidator;

	@Override
	public void initView() {
		// Registers both input fields and their rules against the commit button. commitUpdate
		// calls validate() again before anything is sent.
		editTextValidator = new EditTextValidator(this).setButton(updatemobile_two_btn_commit)
				.add(new ValidationModel(updatemobile_two_et_usertel, new UserMobileValidation()))
				.add(new ValidationModel(updatemobile_two_et_code, new TokenCodeValidation()))
				.execute();
	}

	@Override
	public void initData() {
		tv_title.setText(getString(R.string.change_bound_phone_number));
	}

	/**
	 * 获取手机验证码
	 */
	public void genCode() {
		updatemobile_two_btn_code.setClickable(false);
		MyCountTimer timeCount = new MyCountTimer(this, updatemobile_two_btn_code,getString(R.string.dynamic_password),
				R.drawable.btn_gray,R.drawable.green2);
		timeCount.start();
		String usertel = updatemobile_two_et_usertel.getText().toString().trim();

		// The time is taken when the request is sent, not when the reply arrives, so network delay
		// counts toward the expiry window.
		requestTokenTime = System.currentTimeMillis();
		FindingApi.getSmsCode(usertel,codeHandler);
	}

    /**
     * 发送用户修改手机号码的请求
     */
	public void commitUpdate(){

		closeKeyboard(this);
		String token_user = updatemobile_two_et_code.getText().toString().trim();

		boolean codeValid = false;
		// Both cases end in the error toast: no token yet (no successful code request) or a typed
		// code that does not match the token.
		if (token_server != null && token_user.trim().equals(token_server)) {
			long systemTime = System.currentTimeMillis();
			// Both times are cut to whole seconds before subtracting. For example, a request at
			// 10,900 ms and a commit at 71,100 ms give 71 − 10 = 61. That fails an expireTime of
			// 60, even though only 60.2 s really passed.
			long timeDiff = (changeTimeSecond(systemTime) - changeTimeSecond(requestTokenTime));
			if (timeDiff < token_expireTime) {
				codeValid = true;
			} else {
				codeValid = false;
				AppContext.showToast(getString(R.string.verification_code_expired));
			}
		} else {
			codeValid = false;
			Toast.makeText(UpdateMobileStepTwoActivity.this, getString(R.string.verification_code_error), Toast.LENGTH_SHORT).show();
		}

		// Because && short-circuits, field validation runs only once the code check has passed.
		if(codeValid && editTextValidator.validate()){
			FindingApi.updateUserMobile(updatemobile_two_et_usertel.getText().toString(),token_user,AppContext.getInstance().getLoginUid(),new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = null;
					try {
						json = new String(responseBody,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					json = jsonTokener("" + json);
					JSONObject obj=new JSONObject();
				    int code=0;
                    try {
                    	obj = JSONObject.parseObject(json);
                    	code = obj.getInteger("code");
                    	if(code == 100){
							// The local login name is updated to the new number before RESULT_OK
							// is set. That result is what makes step one close as well.
							AppContext.getInstance().setProperty("user.userLoginName",updatemobile_two_et_usertel.getText().toString());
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
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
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
	}

	/**
	 * 隐藏输入法键盘。
	 *
	 * @param activity 当前 Activity。
	 */
	public static void closeKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

		if (imm.isActive()) {
			View localView = activity.getCurrentFocus();
			if (localView != null) {
				IBinder ibinder = localView.getWindowToken();
				imm.hideSoftInputFromWindow(ibinder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * One handler instance serves every code request, so a later reply overwrites the token and
	 * expiry stored by an earlier one.
	 */
	private final TextHttpResponseHandler codeHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			AppContext.showToast(R.string.login_fail);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,String responseString) {
			responseString = jsonTokener("" + responseString);
			JSONObject obj = new JSONObject();
			try {
				obj = JSONObject.parseObject(responseString);
				int code = obj.getInteger("code");
				String code_body = obj.getString("body");
				// The body field holds JSON text, which is parsed a second time to reach token and
				// expireTime.
				JSONObject obj_body = JSON.parseObject(code_body);
				if (code == 100) {
					token_server = obj_body.getString("token");
					token_expireTime = obj_body.getLongValue("expireTime");
				} else {
					AppContext.showToast(R.string.login_fail);
				}
			} catch (JSONException e) {
				Logger.e("UpdateMobileActivity:", e.toString());
				AppContext.showToast(R.string.login_fail);
			}
		}

		private String jsonTokener(String in) {
			if (in != null && in.startsWith("\uFEFF")) {
				return in.substring(1);
			}
			return in;
		}
	};

	// 毫秒时间转换为秒
	private long changeTimeSecond(long time_long) {
		// Integer division truncates toward zero, so for example 1,999 ms becomes 1 s.
		return time_long / 1000;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.updatemobile_two_btn_commit:
				commitUpdate();
				break;
			case R.id.updatemobile_two_btn_code:
				genCode();
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_mobile_two;
	}
}
