/*
 * First step of changing the bound phone number. It shows the current login name and requires a
 * non-blank entry in the password field. It then calls FindingApi.login for the logged-in user
 * and, when the reply carries code 100, opens UpdateMobileStepTwoActivity with request code 110.
 * When that step comes back with RESULT_OK, this screen returns RESULT_OK to its own caller and
 * closes, so both steps finish together.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 修改手机号码第一步
 */
public class UpdateMobileStepOneActivity extends BaseActivity {
	
	ImageView iv_back;
	TextView tv_title;
	TextView mobileNumText;
	EditText updatemobile_et_password;
	Button updatemobile_btn_commit;
	
	@Override
	public void initView() {
		tv_title.setText(getString(R.string.change_bound_phone_number));
	}

	@Override
	public void initData() {
		String userLoginName = AppContext.getInstance().getLoginUser().getUserLoginName();
		// The login name is appended to the label's existing text, so the layout text acts as a
		// prefix. Running initData a second time would append the name again.
		mobileNumText.setText(mobileNumText.getText()+userLoginName);
	}
	

	public void onClick(View view){
		switch (view.getId()){
		 case R.id.iv_back:
			 finish();
			 break;
		 case R.id.updatemobile_btn_commit:
			 nextStep();
			 break;
		}
	}
	
	/**
	 * 密码非空时请求服务端，成功后前往下一步修改手机绑定
	 */
	public void nextStep(){
		closeKeyboard(this);
		String password = updatemobile_et_password.getText().toString().trim();
		// This only checks that the password is not blank. The request below sends the stored
		// login name, with null as its second argument.
		if(password != null && password.trim().length()!= 0){
			FindingApi.login(AppContext.getInstance().getLoginUser().getUserLoginName(),null,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = null;					
					try {
						json = new String(responseBody,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Prepending "" turns a null json into the text "null" before any leading
					// U+FEFF byte-order mark is stripped and the text is parsed.
					json = jsonTokener(""+json);
					JSONObject obj=new JSONObject();
					int code=0;
					try {
						obj = JSONObject.parseObject(json);
						code = obj.getInteger("code");
						// Only code 100 moves on to step two. Any other code leaves this screen as
						// it is, with no message.
						if(code == 100){
							// onActivityResult matches request code 110 and closes this step once
							// step two reports success.
							startActivityForResult(new Intent(UpdateMobileStepOneActivity.this,UpdateMobileStepTwoActivity.class),110);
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
		}else{
			AppContext.showToast(R.string.e_password_hint);
		}

	}

	/**
	 * 隐藏输入法键盘。
	 *
	 * @param activity 当前 Activity。
	 */
	public static void closeKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

		// The keyboard is hidden only when the input method is active and some view holds focus,
		// because the window token comes from that focused view.
		if (imm.isActive()) {
			View localView = activity.getCurrentFocus();
			if (localView != null) {
				IBinder ibinder = localView.getWindowToken();
				imm.hideSoftInputFromWindow(ibinder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result keeps this screen open. For example, backing out of step two finishes
		// it without setting a result.
		if(resultCode == RESULT_OK) {//RESULT_OK＝－1
			switch (requestCode){
				case 110:
					setResult(RESULT_OK, getIntent());
					finish();
					break;
				default:break;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_mobile_one;
	}
}
