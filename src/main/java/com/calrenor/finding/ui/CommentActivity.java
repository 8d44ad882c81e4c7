/*
 * Lets a user rate purchased goods with three star ratings and a text review, then sends them to
 * the server. initView reads goodsId and orderId from the intent, and doCheck gates the submit
 * button. mHandler closes the screen with RESULT_OK when the server accepts the comment.
 */
package com.calrenor.finding.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class CommentActivity extends BaseActivity {

    ImageView backView;
    TextView tv_title;
    Button btn_submit;
    RatingBar ratingBar_description;
    RatingBar ratingBar_quality;
    RatingBar ratingBar_service;
    EditText et_content;

    /**
     * Both come from the starting intent and are passed unchanged to addComment.
     */
    private String orderId;
    private String goodsId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public void initView() {
        tv_title.setText(getString(R.string.goods_comment));
        goodsId = getIntent().getStringExtra("goodsId");
        orderId = getIntent().getStringExtra("orderId");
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
            case R.id.btn_submit:
                // Nothing is sent unless doCheck passes, and the dialog shown here is hidden by
                // either response callback.
                if (doCheck()) {
                    showDialog();
                    // Ratings are cast to int, so half stars are dropped: 3.5 is sent as 3. The
                    // rating arguments are in the order description, service, quality.
                    FindingApi.addComment(AppContext.getInstance().getProperty("user.userId"), orderId, goodsId, String.valueOf((int) ratingBar_description.getRating()),
                            String.valueOf((int) ratingBar_service.getRating()), String.valueOf((int) ratingBar_quality.getRating()), et_content.getText().toString().trim(), mHandler);
                }
                break;
        }

    }

    TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        // Code 100 shows the server's body text as a toast and finishes with RESULT_OK. Code 103
        // shows nothing and keeps the screen open. Any other code, including 0 from an unparsable
        // reply, shows the login_fail text.
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            hideDialog();
            int code = 0;
            String str, body = null;
            StringBuilder builder = new StringBuilder();
            builder.append(responseString);
            str = builder.toString();
            Logger.i("wfl", "builder=" + builder);
            String builder_BOM = jsonTokener(str);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = JSONObject.parseObject(builder_BOM);
                if (jsonObject != null) {
                    code = jsonObject.getIntValue("code");
                    body = jsonObject.getString("body");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (100 == code) {
                AppContext.showToast(body);
                setResult(RESULT_OK);
                finish();
            } else if (103 != code) {
                AppContext.showToast(R.string.login_fail);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            hideDialog();
            Logger.i("wfl", "statusCode=" + statusCode);
        }

    };

    /**
     * Checks description, quality, service and then text, stopping at the first miss so only one
     * toast appears. A rating of 0 counts as not rated, and text of only spaces counts as empty
     * after trim.
     */
    private boolean doCheck() {
        boolean valid = false;
        float descriptionScore = ratingBar_description.getRating();
        float serviceScore = ratingBar_service.getRating();
        float qualityScore = ratingBar_quality.getRating();
        String content = et_content.getText().toString().trim();
        if (0 == descriptionScore) {
            AppContext.showToast(getString(R.string.please_mark_the_product_description));
        } else if (0 == qualityScore) {
            AppContext.showToast(getString(R.string.please_rate_the_quality_of_the_goods));
        } else if (0 == serviceScore) {
            AppContext.showToast(getString(R.string.please_rate_the_service_attitude));
        } else if (null == content || content.isEmpty()) {
            AppContext.showToast(getString(R.string.please_enter_text_evaluation));
        } else {
            valid = true;
        }
        return valid;
    }


}
