/*
 * Lets the user edit a personal signature of at most 30 characters, with a live "count/30" counter
 * under the input. The starting text comes from the stored property "user.slogon", and that same
 * value decides whether saving is worth a request. Tapping the right-hand text sends the trimmed
 * text through FindingApi.updateSologn. A reply with code 100 overwrites the stored property. Any
 * successful HTTP reply then closes the screen with RESULT_OK, while a network failure shows a
 * toast and keeps the screen open.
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
 * 用户 签名
 */
public class UpdateSolognActivity extends BaseActivity{

	ImageView iv_back;
	TextView tv_title;//title
	TextView tv_right_text;//右侧提交
	EditText sologn_et_sologn;//输入签名
	TextView sologn_tv_num;//签名字数限制
	/**
	 * Signature as loaded in initData, with null replaced by "", so the equals check in
	 * saveUserSologn can call a method on it.
	 */
	String slogon;
	/**
	 * Character limit, shared by the counter text and the text watcher.
	 */
	int num = 30;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_sologn;
	}
	
	@Override
	public void initView() {
		//用户标签
		tv_title.setText(getString(R.string.register_lable_sologn));
		tv_right_text.setVisibility(View.VISIBLE);
		tv_right_text.setText(getString(R.string.save));
		sologn_et_sologn.addTextChangedListener(new TextWatcher() {
	            private CharSequence temp;
	            private int selectionStart;
	            private int selectionEnd;

	            @Override
	            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	            }

	            @Override
	            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	                // Keeps the full text after each edit, so afterTextChanged can test its length
	                // against the limit.
	                temp = charSequence;
	            }

	            @Override
	            public void afterTextChanged(Editable editable) {
	                int number = editable.length();
	                sologn_tv_num.setText(number + "/" + num);
	                selectionStart = sologn_et_sologn.getSelectionStart();
	                selectionEnd = sologn_et_sologn.getSelectionEnd();
	                // Over the limit, one character is cut just before the cursor. For example,
	                // typing a 31st character at the end deletes the range 30..31, which is the
	                // character just typed.
	                if (temp.length() > num) {
	                    editable.delete(selectionStart - 1, selectionEnd);
	                    int tempSelection = selectionStart;
	                    sologn_et_sologn.setText(editable);
	                    sologn_et_sologn.setSelection(tempSelection);
	                }
	            }
	        });
	}
        
	@Override
	public void initData() {
	  //..获取签名
		slogon =AppContext.getInstance().getProperty("user.slogon");
        if(slogon ==null){
        	slogon ="";
        }	
 		// Puts the stored signature in the box with the cursor at its end and sets the counter to
 		// match, e.g. a 12-character signature shows "12/30".
 		sologn_et_sologn.setText(slogon);
		sologn_et_sologn.setSelection(slogon.length());
		sologn_tv_num.setText(sologn_et_sologn.length()+"/"+num);
	}
	
	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
		    // The right-hand "save" text triggers the upload.
		    case R.id.tv_right_text://...更新签名
				  saveUserSologn();
				  break;
			case R.id.iv_back:
				// RESULT_OK is sent even though nothing was saved.
				setResult(RESULT_OK, getIntent());
				finish();
			break;
		  }
	}
	
	
	
	public void saveUserSologn() {
		final String newSologn = sologn_et_sologn.getText().toString().trim();
		// No request is sent when the text is unchanged, empty after trimming, or exactly "0". The
		// click then does nothing and the screen stays open.
		if(slogon.equals(newSologn)||newSologn.equals("")||newSologn.equals("0")){
		}else{
			FindingApi.updateSologn(newSologn, AppContext.getInstance().getLoginUid(),
				new AsyncHttpResponseHandler() {
			      @Override
			      public void onSuccess(int statusCode, Header[] headers, byte[] body) {
					String datas = null;
					try {
						// The reply body is decoded as UTF-8. If that fails, datas stays null, and
						// the string concatenation below turns it into "null".
						datas = new String(body,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String json=jsonTokener(""+datas);
					JSONObject obj = new JSONObject();
					try {
					  obj = JSONObject.parseObject(json);
					  int code = obj.getInteger("code");
					  // Code 100 is the server's success code. Only then is the local copy
					  // replaced, so the next visit shows the new signature.
					  if(code == 100){
					      AppContext.getInstance().setProperty("user.slogon",newSologn);//重新存储slogon
                      }else{
                    	  AppContext.showToast(R.string.user_nickName_format_error);
                      }
				    } catch (JSONException e) {
					   e.printStackTrace();
						AppContext.showToast(R.string.db_error);
				    }
			      // Runs after every successful HTTP reply, including a non-100 code or a JSON
			      // error, so the screen closes with RESULT_OK whatever the server said.
			      setResult(RESULT_OK, getIntent());//回调
                  finish();	
			      }
			       @Override
			       public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					   Throwable error) {
					// A transport failure leaves the screen open, so the user can tap save again.
					AppContext.showToast(R.string.net_error);
			       }
			        // Strips a leading U+FEFF byte order mark, which the JSON parser would
			        // otherwise reject.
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
