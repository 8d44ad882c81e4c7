/*
 * Builds a pager of one PerfaceFragment page per item of a remote list. Setting up the adapter
 * starts the request. A successful response is handed to a background task that parses it, and
 * that task then adds one tab per parsed item on the UI thread. Reselecting this tab is passed on
 * to the current page if that page also listens for reselects. Pause and resume are reported to
 * StatService.
 */
package com.calrenor.finding.viewpagerfragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.calrenor.finding.adapter.ViewPageFragmentAdapter;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseViewPagerFragment;
import com.calrenor.finding.bean.Perface;
import com.calrenor.finding.fragment.PerfaceFragment;
import com.calrenor.finding.interf.OnTabReselectListener;
import com.calrenor.finding.viewpagerfragment.pagetransformer.DepthPageTransformer;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class PerfaceViewPaperFragment extends BaseViewPagerFragment implements OnTabReselectListener {

	private ViewPageFragmentAdapter myPagerAdapter;
	private ParserTask mParserTask;

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		// The adapter is stored before the request is sent, so it is set when the response arrives
		// and tabs are added to it.
		myPagerAdapter = adapter;
		FindingApi.getPerfaceList("0", "1", "30", mHandler);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
	}

	/**
	 * The handler passes successful text to a new parser task. A failure is only logged, so no
	 * pages are added.
	 */
	protected TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			executeParserTask(responseString);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Log.i("", "statusCode==" + statusCode);
		}
	};

	@Override
	public void initView(View view) {
		Log.i("PerfaceViewPaper", "initView");
	}

	@Override
	public void initData() {
		Log.i("PerfaceViewPaper", "initData");
	}

	/**
	 * Each page gets its own Bundle holding one Perface under "perface_one". putSerializable
	 * requires Perface to be Serializable.
	 */
	private Bundle getBundle(Perface perface) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("perface_one", perface);
		return bundle;
	}

	/**
	 * An AsyncTask can run only once, so each response gets a new task. The field keeps only the
	 * latest one.
	 */
	private void executeParserTask(String responseString) {
		mParserTask = new ParserTask(responseString);
		mParserTask.execute();
	}

	/**
	 * 添加数据
	 */
	private void executeOnLoadDataSuccess(List<Perface> list) {
		// A null list means parsing failed or found nothing, so the pager is left as it is.
		if (list == null) {
			return;
		}
		// One page is added per item, in list order. An empty list adds none.
		for (Perface perface : list) {
			myPagerAdapter.addTab("", "perface", PerfaceFragment.class, getBundle(perface));
		}
	}

	/**
	 * Parsing runs in doInBackground, off the UI thread. The list field carries the result to
	 * onPostExecute, which runs on the UI thread and can reach the outer fragment because this
	 * class is not static.
	 */
	class ParserTask extends AsyncTask<Void, Void, String> {
		private List<Perface> list;
		String data;

		public ParserTask(String responseString) {
			this.data = responseString;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Concatenation turns a null response into the text "null", so the steps below never
			// receive a null String.
			String body = "" + data;
			body = jsonTokener(body);
			JSONObject jsonObject = new JSONObject();
			try {
				// Expects an object whose "body" field is a JSON array of Perface. On
				// JSONException, or when the text is "null", the list stays null and no tabs are added.
				jsonObject = JSON.parseObject(body);
				String content = jsonObject != null ? jsonObject.getString("body") : null;
				list = JSON.parseArray(content, Perface.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The result is always null. The parsed data travels only in the list field.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			executeOnLoadDataSuccess(list);
		}

		private String jsonTokener(String in) {
			// consume an optional byte order mark (BOM) if it exists
			if (in != null && in.startsWith("\ufeff")) {
				in = in.substring(1);
			}
			return in;
		}
	}

	@Override
	public void onTabReselect() {
		try {
			int currentIndex = mViewPager.getCurrentItem();
			// The adapter hands back the fragment it holds for the current page; with no pages yet
			// there is none. A NullPointerException here is caught below, so the reselect is ignored.
			Fragment currentFragment = currentIndex < myPagerAdapter.getCount() ? (Fragment) myPagerAdapter.instantiateItem(mViewPager, currentIndex) : null;
			if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
				OnTabReselectListener reselectListener = (OnTabReselectListener) currentFragment;
				reselectListener.onTabReselect();
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Paired with onResume so that StatService sees each visit to this page begin and end.
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
