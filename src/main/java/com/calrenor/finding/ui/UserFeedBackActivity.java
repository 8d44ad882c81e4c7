/*
 * Collects free-text feedback of at most 1000 characters, with a live "count/1000" counter.
 * Tapping the right-hand submit text sends the trimmed text and the login uid through
 * FindingApi.saveFeedBack. A reply with code 100 shows a success toast. Any successful HTTP reply
 * closes the screen with RESULT_OK, while a network failure shows a failure toast and keeps the
 * screen open.
 */
package com.calrenor.finding.ui;

import android.text.Editable;
import android.text.TextWatcher;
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
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 用户 反馈
 */
public class UserFeedBackActivity extends BaseActivity{

	ImageView iv_back;
	TextView tv_title;//title
	TextView tv_right_text;//右侧提交
	EditText et_feedback;//输入
	TextView feedback_tv_num;//限制字数
	/**
	 * Character limit, shared by the counter and the text watcher.
	 */
	int num = 1000;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_feedback;
	}
	
	@Override
	public void initView() {
		tv_title.setText(getString(R.string.feedback));
		tv_right_text.setVisibility(View.VISIBLE);
		tv_right_text.setText(getString(R.string.submit));
		et_feedback.addTextChangedListener(new TextWatcher() {
	            private CharSequence temp;
	            private int selectionStart;
	            private int selectionEnd;

	            @Override
	            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	            }

	            @Override
	            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	                temp = charSequence;
	            }

	            @Override
	            public void afterTextChanged(Editable editable) {
	                int number = editable.length();
	                feedback_tv_num.setText(number + "/" + num);
	                selectionStart = et_feedback.getSelectionStart();
	                selectionEnd = et_feedback.getSelectionEnd();
	                // Over the limit, one character just before the cursor is removed. For
	                // example, typing a 1001st character at the end deletes the range 1000..1001.
	                if (temp.length() > num) {
	                    editable.delete(selectionStart - 1, selectionEnd);
	                    int tempSelection = selectionStart;
	                    et_feedback.setText(editable);
	                    et_feedback.setSelection(tempSelection);
	                }
	            }
	        });
	}
        
	@Override
	public void initData() {
	     // The box starts empty, so the counter starts at "0/1000" until the watcher updates it.
	     feedback_tv_num.setText("0/"+num);
	}
	
	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
		    case R.id.tv_right_text://...保存反馈
				  saveUserFeedBack();
				  break;
			case R.id.iv_back:
				finish();
			break;
		  }
	}
	
	public void saveUserFeedBack() {
		  final String newFeedBack = et_feedback.getText().toString().trim();
		  // Text that is empty after trimming, or exactly "0", sends nothing and the screen stays
		  // open.
		  if(newFeedBack!=null&&!newFeedBack.equals("")&&!newFeedBack.equals("0")){
			  FindingApi.saveFeedBack(newFeedBack, AppContext.getInstance().getLoginUid(),
				     new AsyncHttpResponseHandler() {
				      @Override
				      public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						String datas = null;
						try {
							datas = new String(body,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String json=jsonTokener(""+datas);
						JSONObject obj = new JSONObject();
						try {
						  obj = JSONObject.parseObject(json);
						  // A null parse result counts as code 0, so neither toast is shown.
						  int code = obj == null ? 0 : obj.getIntValue("code");
						  if(code == 100){
						       // Any code other than 100 shows no message.
						       AppContext.showToast(R.string.user_feedback_success);  
	                        }
					    } catch (JSONException e) {
						   e.printStackTrace();
						   AppContext.showToast(R.string.user_feedback_fail);
					    }
				      // Runs after every successful HTTP reply whatever the code, so the screen
				      // closes even when the server did not accept the feedback.
				      setResult(RESULT_OK, getIntent());//回调
	                  finish();	
				      }
				       @Override
				       public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						   Throwable error) {
						AppContext.showToast(R.string.user_feedback_fail);
				       }
				        // Removes a leading U+FEFF byte order mark so the JSON parser sees the
				        // object's opening brace first.
				        private String jsonTokener(String in) {
					       if (in != null && in.startsWith("\uFEFF")) {
						      return in.substring(1);
					       }
					   return in;
				       }
				});
		   }
      }
	
}
