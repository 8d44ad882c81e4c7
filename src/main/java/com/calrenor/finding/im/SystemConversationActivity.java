/*
 * Shows system messages in a WebView loaded from the front site's systemnews page for the stored
 * user id, and lets that page drive native screens through a bridge exposed to JavaScript as
 * "android". onCreate binds the views before initWebView, which uses sysweb. The WebViewClient
 * shows a progress dialog when a page starts and dismisses it when it finishes or fails. Bridge
 * calls open a user's page, the fans list or a content screen, or close the activity. The
 * lifecycle methods pause, resume and destroy the WebView along with the activity.
 */
package com.calrenor.finding.im;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.ui.FindContentActivity;
import com.calrenor.finding.ui.FindWebContentActivity;
import com.calrenor.finding.ui.MyPageActivity;
import com.calrenor.finding.ui.UserFansActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.widget.ProgressDialogFragment;

/**
 * 系统消息
 */
public class SystemConversationActivity extends ActionBarActivity {

	@InjectView(R.id.sysweb)
	WebView sysweb;
	ProgressDialogFragment progressDialog;	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_conversation);
		ButterKnife.inject(this);
		// The dialog must exist before initWebView, since the client callbacks use it.
		progressDialog=new ProgressDialogFragment();
		initWebView();
	}

	@SuppressLint("JavascriptInterface")
	public void initWebView() {
		sysweb.getSettings().setJavaScriptEnabled(true);
		sysweb.addJavascriptInterface(new JavaScriptInterface(), "android");
		sysweb.loadUrl(ApiHttpClient.FRONT_URL + "/find/systemnews.html?userId="+AppContext.getInstance().getProperty("user.userId"));
		sysweb.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages of other hosts open in the browser, away from the "android" bridge.
				return ApiHttpClient.openOutsideFront(SystemConversationActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Redirects can start several pages in a row, so the dialog is shown only when not
				// already added.
				if(!progressDialog.isAdded()){
					progressDialog.show(getFragmentManager(), "progressDialog");
				}
			}
 
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description,
						failingUrl);
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
 				super.onPageFinished(view, url);
 				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}

		});
	}

	/**
	 * Non-static so bridge calls can start activities and finish this one; WebView runs these
	 * methods on a background thread, not the UI thread.
	 */
	class JavaScriptInterface {
		@JavascriptInterface
		public void isLogin() {
			if (!AppContext.getInstance().isLogin()) {
 			} 
		}

 
		@JavascriptInterface
		public void startMyPage(String userId) {
			// userId must not be null, or equals throws.
			Intent myPage = new Intent(SystemConversationActivity.this,
					MyPageActivity.class);
			// 只有他人的页面才传入对方的 userId
			if (!userId.equals(AppContext.getInstance().getProperty(
					"user.userId"))) {
				myPage.putExtra("otherUserId", userId);
			}
			startActivity(myPage);
		}
		
		@JavascriptInterface
		public void toFans(){
			Intent fans=new Intent(SystemConversationActivity.this,UserFansActivity.class);
			fans.putExtra("systemFlag", "fans");
			startActivity(fans);
		}
		
		@JavascriptInterface
		public void backup(){
			finish();
		}
		@JavascriptInterface
		public void toDetail(String url){
			Logger.d("wfl", "url="+url);
			Intent find;
			// Both target screens get the same url under "find_url"; isCross only picks which one
			// opens.
			if(AppContext.getInstance().isCross()){
				find=new Intent(SystemConversationActivity.this,FindContentActivity.class);
				
			}else{
				find=new Intent(SystemConversationActivity.this,FindWebContentActivity.class);
			}
			
			find.putExtra("find_url", url);
			startActivity(find);
		}
	}
	
	@Override
	public void onDestroy() {
		if (this.sysweb != null) {
			this.sysweb.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.sysweb != null) {
			// pauseTimers pauses timers for every WebView in the process, and resumeTimers in
			// onResume undoes it.
			this.sysweb.pauseTimers();
			this.sysweb.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.sysweb != null) {
			this.sysweb.resumeTimers();
			this.sysweb.onResume();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once instead of going back through the WebView's history.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
