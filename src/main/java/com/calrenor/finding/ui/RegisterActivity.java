/*
 * Runs phone-number and SMS-code sign-up, which ends in a login. genCode records when the code was
 * requested and sends the request. codeHandler stores the server's token and expiry. register lets
 * the login go out only when the typed code matches that token within the expiry and the validator
 * passes. mHandler saves the user. A user with a nickname goes on to a chat token request
 * (tokenHandler) and an IM connection (connectIm). A user without one is sent to
 * RegisterDetailActivity. Every outcome of the token and IM steps ends in showBack, which returns
 * RESULT_OK and closes the screen.
 */
package com.calrenor.finding.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.calrenor.finding.ui.validation.TokenCodeValidation;
import com.calrenor.finding.ui.validation.UserMobileValidation;
import com.calrenor.finding.util.EditTextValidator;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.MyCountTimer;
import com.calrenor.finding.util.ValidationModel;
import com.loopj.android.http.TextHttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity {

    /**
     * These view fields are package-private so RegisterActivity$$ViewInjector can assign them and
     * null them on reset.
     */
    EditText register_et_usertel;

    EditText register_et_usercode;


    Button registerButton;

    TextView id_tv_get_code;

    /**
     * Built in initView. It is checked again in register, but only after the code-versus-token
     * check has passed.
     */
    private EditTextValidator editTextValidator;
    // 获取验证码时间
    private long requestTokenTime;
    // 服务器返回过期时间
    private long token_expireTime;
    // 服务器返回token
    private String token_server;

    /**
     * Ties the mobile-number rule to the phone field and the token-code rule to the code field,
     * with registerButton as the button the validator is given.
     */
    @Override
    public void initView() {
        editTextValidator = new EditTextValidator(this).setButton(registerButton)
                .add(new ValidationModel(register_et_usertel, new UserMobileValidation()))
                .add(new ValidationModel(register_et_usercode, new TokenCodeValidation())).execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {

    }

    /**
     * Back closes the screen. The title opens LoginActivity for result 203, and onActivityResult
     * closes this screen too when that returns RESULT_OK.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_iv_back:
                finish();
                break;

            case R.id.register_tv_title:

                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 203);
                break;

        }
    }

    /**
     * 按钮点击生成验证码
     */
    public void genCode() {
        String phone = register_et_usertel.getText().toString().trim();

        // Because of the trim, input made only of spaces counts as empty and no request is sent.
        if (phone.isEmpty()) {
            AppContext
                    .showToast(getString(R.string.please_enter_your_phone_number));
        } else {
            // The text stops taking clicks before the countdown starts, so a second tap during a
            // pending request is ignored.
            id_tv_get_code.setClickable(false);
            MyCountTimer timeCount = new MyCountTimer(this, id_tv_get_code,
                    getString(R.string.dynamic_password));
            timeCount.start();
            String usertel = register_et_usertel.getText().toString().trim();
            // Request time is kept in milliseconds. register converts it and the current time to
            // seconds before subtracting.
            requestTokenTime = System.currentTimeMillis();
            FindingApi.getSmsCode(usertel, codeHandler);
        }
    }

    /**
     * 获取验证码接口回调
     */
    private final TextHttpResponseHandler codeHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            // Any transport failure leaves any earlier token and expiry in place.
            AppContext.showToast(R.string.login_fail);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            // Concatenating with an empty string turns a null body into the text "null" instead of
            // passing null on.
            String str = jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = JSONObject.parseObject(str);
                int code = jsonObject.getInteger("code");
                String object = jsonObject.getString("body");
                JSONObject objectJson = JSON.parseObject(object);
                Logger.d("wfl", "jsonObject=" + jsonObject);

                // Only code 100 counts as success and replaces token and expiry. Any other code
                // keeps the previous values and shows the failure toast.
                if (code == 100) {
                    token_server = objectJson.getString("token");
                    token_expireTime = objectJson.getLongValue("expireTime");
                } else {
                    AppContext.showToast(R.string.login_fail);
                }

            } catch (JSONException e) {
                Logger.e("RegisterActivity:", e.toString());
                AppContext.showToast(R.string.login_fail);
            }
        }

        // Drops a leading U+FEFF byte order mark so the parser starts at the JSON object. A null
        // input passes through unchanged.
        private String jsonTokener(String in) {
            if (in != null && in.startsWith("\ufeff")) {
                in = in.substring(1);
            }
            return in;
        }
    };


    /**
     * 注册按钮进行验证
     */
    public void register() {
        // result turns true only when a token exists, the typed code equals it exactly after
        // trimming, and the expiry has not run out.
        boolean result = false;
        String checkCode = register_et_usercode.getText().toString().trim();
        // 服务器返回了token
        if (token_server != null && checkCode.trim().equals(token_server)) {
            long systemTime = System.currentTimeMillis();
            // 在token有效期
            if (changeTimeSecond(systemTime) - changeTimeSecond(requestTokenTime) < token_expireTime) {
                result = true;
            } else {
                AppContext.showToast(getString(R.string.verification_code_expired));
            }
        } else {
            // Also reached before any code was requested, because token_server is still null then.
            Toast.makeText(this, getString(R.string.verification_code_error),
                    Toast.LENGTH_SHORT)
                    .show();
        }

        // The && means validate() runs only after the code check passed. The login request uses
        // the same phone text, and its reply goes to mHandler.
        if (result && editTextValidator.validate()) {
            FindingApi
                    .login(register_et_usertel.getText()
                            .toString(), checkCode, mHandler);//直接登录就行
            // 强制隐藏Android输入法窗口
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(register_et_usercode.getWindowToken(), 0);
        }
    }

    /**
     * 登录接口回调
     */
    private final TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            AppContext.showToast(R.string.login_fail);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            String str = jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = JSONObject.parseObject(str);
                Logger.d("wfl", "jsonObject=" + jsonObject);
                int code = jsonObject.getInteger("code");
                String object = jsonObject.getString("body");
                if (code == 100) {

                    // The body is mapped onto UserLocal, saved and used to start location before
                    // the nickname decides the next step.
                    UserLocal userLocal = JSON.parseObject(object, UserLocal.class);
                    AppContext.getInstance().saveUserInfo(userLocal);
                    AppContext.getInstance().initLocation();

                    // A non-empty nickname means the profile is complete, so the chat token is
                    // fetched for the user id with the extra argument "0".
                    if (userLocal.getUserNick() != null && !userLocal.getUserNick().isEmpty()) {

                        ShowHttpApi.getToken(userLocal.getUserId(), "0", tokenHandler);

                    } else {
                        Logger.d("wfl", "startActivityForResult");
                        // Request code 204. When RegisterDetailActivity returns RESULT_OK,
                        // onActivityResult closes this screen as well.
                        startActivityForResult(new Intent(RegisterActivity.this, RegisterDetailActivity.class), 204);
                    }

                } else if (code == 104) {
                    AppContext
                            .showToast(R.string.login_username_error);
                } else if (code == 103) {
                    AppContext
                            .showToast(R.string.login_username_not_exists);
                } else {
                    AppContext.showToast(R.string.login_fail);
                }
            } catch (JSONException e) {
                Logger.e("LoginActivity:", e.toString());
                AppContext.showToast(R.string.login_fail);
            }

        }

        private String jsonTokener(String in) {
            // consume an optional byte order mark (BOM) if it exists
            if (in != null && in.startsWith("\ufeff")) {
                in = in.substring(1);
            }
            return in;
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
            // Uses ShowHttpApi's jsonTokener instead of the handlers' private copies.
            String str = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = JSONObject.parseObject(str);
                // A null parse result or a missing code leaves code null, which goes to the
                // failure branch instead of unboxing.
                Integer code = jsonObject == null ? null : jsonObject.getInteger("code");

                if (code != null && code == 100) {
                    String token = jsonObject.getString("body");
                    // The token is saved under "rong.token" before connectIm uses it.
                    AppContext.getInstance().setProperty("rong.token", token);
                    Logger.d("wfl", "tokenHandler code=100");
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


    /**
     * Connects RongIM with the token. All three callbacks end in showBack, so the screen closes
     * whatever the result; only success also installs RongCloudEvent's other listeners first.
     */
    public void connectIm(String token) {

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                Logger.e("LoginActivity", "---------onTokenIncorrect userId----------:");
                showBack();
            }

            /**
             * 连接融云成功
             * @param userId 当前 token 对应的用户 id
             */
            @Override
            public void onSuccess(String userId) {
                Logger.e("LoginActivity", "---------onSuccess userId----------:" + userId);
                //添加其他监听事件
                RongCloudEvent.getInstance().setOtherListener();
                showBack();
            }

            /**
             * 连接融云失败
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.e("LoginActivity", "---------onError ----------:" + errorCode);
                showBack();
            }
        });
    }


    /**
     * 转换成秒
     */
    private long changeTimeSecond(long time) {
        // Integer division truncates, for example 1,999 ms becomes 1 second.
        return time / 1000;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only resultCode is checked, so RESULT_OK from either LoginActivity (203) or
        // RegisterDetailActivity (204) is passed up and closes this screen. Other results leave it
        // open.
        switch (resultCode) {
            case RESULT_OK: {

                setResult(RESULT_OK, getIntent());
                finish();

                break;
            }
            default:
                break;
        }

    }

    private void showBack() {
        Logger.d("wfl", "showBack");
        // This activity's own launching intent is sent back as the result data.
        setResult(RESULT_OK, getIntent());
        finish();
    }


}
