/*
 * Shows a paged list of fans, for another user when the intent carries "otherUserId" and otherwise
 * for the logged-in user. Pages of 10 are requested through ShowHttpApi.getFansList and handled by
 * friendHandler. The handler appends entries to MyFansAdapter, tracks the smallest record id seen
 * and turns off load-more once a short or empty page arrives. The recycler's load-more callback
 * and friendHandler share the state currentPage, minIdOnPage and loadmore. A failed request rolls
 * currentPage back, so the same page is asked for again on the next load-more.
 */
package com.calrenor.finding.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.MyFansAdapter;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.bean.LocalUserEntity;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.TextHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
* @Describe 粉丝列表
 */
@SuppressLint("SdCardPath")
public class UserFansActivity extends Activity implements View.OnClickListener{
	UltimateRecyclerView ultimateRecyclerView;//...记录列表
	RelativeLayout no_result;//..无记录
	ImageView iv_back;// 后退
	TextView tv_title;//title
	/**
	 * Backing list handed to the adapter; entries are added through adapter.insert rather than
	 * directly.
	 */
	private List<LocalUserEntity> mData = new ArrayList<LocalUserEntity>();
	MyFansAdapter adapter = null;
	/**
	 * 1-based page number. It is raised before each load-more request and lowered again if that
	 * request fails.
	 */
	private Integer currentPage = 1;
	/**
	 * Sent with every request. It starts as "0" and then holds the smallest recordId received so
	 * far, parsed as an integer.
	 */
	private String minIdOnPage = "0";
	private static String FANS_PAGE_SIZE ="10";//..每页大小
	/**
	 * Becomes false once a page shorter than FANS_PAGE_SIZE arrives, and is never set back to
	 * true.
	 */
	private boolean loadmore = true;
	String userId;
	/**
	 * "0" when listing the logged-in user's own fans, "1" for another user's.
	 */
	String flag="0";
	String systemFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fans);
		// Injection must follow setContentView, because the views are looked up in the layout that
		// was just set.
		ButterKnife.inject(this);
		Intent intent = getIntent();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		userId=intent.getStringExtra("otherUserId");
		systemFlag=intent.getStringExtra("systemFlag");
		// Without an "otherUserId" extra, the screen lists the logged-in user's fans, using the
		// stored "user.userId", and takes the "my fans" title.
		if(userId ==null){
		  userId=AppContext.getInstance().getProperty("user.userId");
		  tv_title.setText(R.string.user_myfans);
		   flag="0";
		}else{
          tv_title.setText(R.string.user_personfans);
          flag="1";
		}
		// Runs after userId is resolved, because initView builds the adapter and sends the first
		// request with it.
		initView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
			break;
		}
	}
	
	private void initView() {
		adapter = new MyFansAdapter(this, mData,userId);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		ultimateRecyclerView.setLayoutManager(linearLayoutManager);
		ultimateRecyclerView.setAdapter(adapter);
		ultimateRecyclerView.enableLoadmore();
		adapter.setCustomLoadMoreView(LayoutInflater.from(this).inflate(R.layout.custom_bottom_progressbar, null));
		ultimateRecyclerView.setItemAnimator(new DefaultItemAnimator());
		ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.swiperefresh_color1, R.color.swiperefresh_color2,R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        // Requests page 1 right away; later pages come only from the load-more callback.
        ShowHttpApi.getFansList(userId,minIdOnPage,currentPage+"",FANS_PAGE_SIZE,friendHandler);
		ultimateRecyclerView.setOnLoadMoreListener(new com.marshalchen.ultimaterecyclerview.UltimateRecyclerView.OnLoadMoreListener() {
			    @Override
			    public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
				   // The first layout already asks for more; until the first page is in, that
				   // would ask for page 2 before page 1.
				   if (adapter.getAdapterItemCount() == 0) return;
				   if(loadmore){
					   currentPage++;
					   ShowHttpApi.getFansList(userId,minIdOnPage,currentPage+"",FANS_PAGE_SIZE,friendHandler);
				    }else{
					   // Once loadmore is false, any further scroll to the bottom just keeps
					   // load-more disabled.
					   ultimateRecyclerView.disableLoadmore();
				    }
			     }
		});
	}
	
	
	 
	private final TextHttpResponseHandler friendHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Logger.i("Login.Fail:", "statusCode==" + statusCode);
			AppContext.showToast(R.string.net_error);
			// Undoes the increment made in loadMore. For example, a failure on page 3 sets it back
			// to 2, so the next load-more asks for 3 again; page 1 is left as is.
			if (currentPage > 1) {
				currentPage--;
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			 String json=ShowHttpApi.jsonTokener(""+responseString);
			 JSONObject obj = new JSONObject();
			 try {
				obj = JSONObject.parseObject(json);
				int code = obj.getInteger("code");
				if(code==100){
					String body = obj.getString("body");
					List<LocalUserEntity> templist = JSON.parseArray(body, LocalUserEntity.class);
					if (templist.size() > 0) {
						for (int i = 0; i < templist.size(); i++) {
							// Each entry is appended after the current last item, so pages
							// accumulate in arrival order.
							adapter.insert(templist.get(i),adapter.getAdapterItemCount());
							 String tempRecordId = templist.get(i).getRecordId();
							 if(minIdOnPage!=null&&minIdOnPage.length()>0){
								   // Keeps the smallest id. For example, ids 57, 52 and 49 move
								   // minIdOnPage from "0" to "57", then "52", then "49".
								   if("0".equals(minIdOnPage)||Integer.parseInt(tempRecordId)<Integer.parseInt(minIdOnPage)){
										minIdOnPage = tempRecordId;
								   }
							 }else{
									minIdOnPage = tempRecordId;
						      }
						}
						//..首次加载
						if(currentPage==1){
							ultimateRecyclerView.scrollVerticallyToPosition(0);
						}
						// A short page means the list is exhausted: 7 results with a page size of
						// 10 stop paging. A full page of exactly 10 keeps paging, and the next
						// request then lands in the empty branch below.
						if (templist.size() < Integer.parseInt(FANS_PAGE_SIZE)) {// 0<templist.size()<pagesize
							loadmore = false;//没有更多的数据了
							ultimateRecyclerView.disableLoadmore();
						}
					}else{
						ultimateRecyclerView.disableLoadmore();
						// The empty-result view appears only when the first page is empty. An
						// empty later page just stops paging.
						if(currentPage==1){//..没有记录
							no_result.setVisibility(View.VISIBLE);
						}
					}
				}else{
			      AppContext.showToast(R.string.no_count);
			    }
			} catch (Exception e) {
				e.printStackTrace();
				AppContext.showToast(R.string.db_error);
			}
		}
	};

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag; 
		// Back finishes the activity directly and reports the key as handled; other keys go to the
		// default handling.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			finish();
			flag = true; 
        }else{
        	 flag = super.onKeyDown(keyCode, event); 
        }
         return flag; 
   }

	public void back() {
		finish();
	}
 
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
}
