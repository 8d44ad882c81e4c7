/*
 * Fetches the pictures collected by one user page by page through FindingApi.getHotCollectionList
 * and appends them to an UltimateRecyclerView. The first page is requested from initView, later
 * pages from the load-more listener, and every reply goes to collectionHandler. The handler
 * advances currentPage only after a full page and turns load-more off after a short page or code
 * 103. The user id is settled in onCreate before initView, since every request uses it.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.HotCollectionAdapter;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.bean.HotCollection;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 收藏列表: the hot pictures collected by the user whose page opened it (AppContext.currentPageUserId),
 * or by the signed-in user.
 */
public class CollectionActivity extends Activity implements View.OnClickListener {
	UltimateRecyclerView ultimateRecyclerView;
	RelativeLayout no_result;
	ImageView iv_back;
	TextView tv_title;
	private List<HotCollection> mData = new ArrayList<HotCollection>();
	HotCollectionAdapter adapter = null;
	/**
	 * The page the next request asks for; it starts at 1 and grows only when a full page of
	 * PAGE_SIZE arrives.
	 */
	private int currentPage = 1;
	private static final int PAGE_SIZE = 10;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.fans_pull_refresh_list);
		no_result = (RelativeLayout) findViewById(R.id.no_result);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back.setOnClickListener(this);
		tv_title.setText(R.string.social_collect);
		// MyPageActivity sets the id only for another user's page, so it is used once and cleared.
		userId = AppContext.currentPageUserId;
		AppContext.currentPageUserId = null;
		if (StringUtils.isEmpty(userId)) {
			// Falls back to the signed-in user's id from the app's stored properties.
			userId = AppContext.getInstance().getProperty("user.userId");
		}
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
		adapter = new HotCollectionAdapter(this, mData);
		ultimateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		ultimateRecyclerView.setAdapter(adapter);
		ultimateRecyclerView.enableLoadmore();
		adapter.setCustomLoadMoreView(LayoutInflater.from(this).inflate(R.layout.custom_bottom_progressbar, null));
		ultimateRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The first page is requested directly rather than through load-more.
		FindingApi.getHotCollectionList(userId, currentPage, PAGE_SIZE, collectionHandler);
		ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, int maxLastVisiblePosition) {
				// The first layout already asks for more; until the first page is in, that would
				// fetch page 1 twice.
				if (adapter.getAdapterItemCount() > 0)
					FindingApi.getHotCollectionList(userId, currentPage, PAGE_SIZE, collectionHandler);
			}
		});
	}

	/**
	 * 100 appends a page, 103 means no (more) collections, any other code shows a toast.
	 */
	private final TextHttpResponseHandler collectionHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Logger.i("Collection.Fail:", "statusCode==" + statusCode);
			// On failure currentPage is unchanged, so the next load-more asks for the same page
			// again.
			AppContext.showToast(R.string.net_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// Joining with an empty string turns a null body into the text "null" instead of
			// passing null on.
			String json = ShowHttpApi.jsonTokener("" + responseString);
			try {
				JSONObject obj = JSONObject.parseObject(json);
				// getInteger gives an Integer; a reply without a code unboxes null, throws, and
				// ends in the catch below with the db_error toast.
				int code = obj.getInteger("code");
				if (code == 100) {
					List<HotCollection> templist = JSON.parseArray(obj.getString("body"), HotCollection.class);
					for (int i = 0; i < templist.size(); i++) {
						// Inserting at the current count appends the items in the order the server
						// sent them.
						adapter.insert(templist.get(i), adapter.getAdapterItemCount());
					}
					// A short page ends the list: 7 items with PAGE_SIZE 10 turns load-more off
					// and leaves currentPage as it was.
					if (templist.size() < PAGE_SIZE) {
						ultimateRecyclerView.disableLoadmore();
					} else {
						currentPage++;
					}
				} else if (code == 103) {
					ultimateRecyclerView.disableLoadmore();
					// The empty view appears only when nothing has loaded at all; code 103 after
					// earlier pages just ends the list.
					if (adapter.getAdapterItemCount() == 0) {
						no_result.setVisibility(View.VISIBLE);
					}
				} else {
					AppContext.showToast(R.string.no_count);
				}
			} catch (Exception e) {
				// Parsing errors, such as a body that is not a JSON array, end up here and show
				// the db_error toast.
				e.printStackTrace();
				AppContext.showToast(R.string.db_error);
			}
		}
	};
}
