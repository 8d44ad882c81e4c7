/*
 * Hosts the app's bottom tab bar. onCreate binds the views, loads shared preferences, builds one
 * tab per MainTab value and starts on tab 0. Changing tabs shows a one-time guide mask for tabs 0
 * and 1, tracked by "showMask" plus position flags in the preferences. It also restyles the bar:
 * bg_tab background with the divider hidden on tab 0, and a white background with the divider
 * shown on every other tab. When enabled, an update check is posted two seconds after setup. The
 * back key goes to a double-click exit helper, and activity results pass through the Umeng
 * controller.
 */
package com.calrenor.finding.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppConfig;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppManager;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.interf.BaseViewInterface;
import com.calrenor.finding.util.DensityUtil;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.UMengUtil;
import com.calrenor.finding.util.UpdateManager;
import com.calrenor.finding.widget.MyFragmentTabHost;
import com.umeng.socialize.sso.UMSsoHandler;

import org.xwalk.core.XWalkView;

public class MainActivity extends FragmentActivity implements View.OnClickListener, TabHost.OnTabChangeListener, BaseViewInterface {

	public static String topicUrl;
	private static int DESIGN_TAB_ID = 2;
	@InjectView(android.R.id.tabhost)
	public MyFragmentTabHost mTabHost;
	@InjectView(R.id.main_tabs)
	public FrameLayout mainTabsFrameLayout;
	@InjectView(R.id.realtabcontent)
	FrameLayout realtabcontent;
	@InjectView(R.id.id_v_main_line)
	View mainLine;

	@InjectView(R.id.rl_mask)
	RelativeLayout rl_mask;
	@InjectView(R.id.iv_mask)
	SimpleDraweeView iv_mask;
	@InjectView(R.id.iv_know)
	ImageView iv_know;
	/**
	 * Shared by both mask click listeners; each click commits its flag right away.
	 */
	SharedPreferences.Editor editor;
	private int iconHeight = 25;
	SharedPreferences shared;
	private DoubleClickExitHelper mDoubleClickExit;
	public static boolean isFromShare = false;

	public static boolean isFromTopic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Injection must come before initView, because initView and showMask dereference the bound
		// views.
		ButterKnife.inject(this);
		new AppConfig();
		// shared and editor must be set before initView, because showMask(0) reads shared and its
		// click listener writes through editor.
		shared = AppConfig.getSharedPreferences(this);
		editor = shared.edit();

		if (AppContext.getInstance().isCross()) {
			new XWalkView(this);
		}
		initView();

		// This runs after initView, once the tab widget has its children.
		mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		AppManager.getAppManager().addActivity(this);
	}

	static final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				JSONObject json = (JSONObject) msg.obj;
				if ((json != null && json.size() > 0) || msg.what != 1011) {

				}
				break;
			}
		}

	};

	@Override
	public void initView() {

		mDoubleClickExit = new DoubleClickExitHelper(this);

		// setup with R.id.realtabcontent must come before any addTab, because each tab's fragment
		// is placed in that container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		initTabs();
		// The tab-change listener is attached only after setCurrentTab(0), so the first selection
		// fires no onTabChanged. showMask(0) is called directly instead, and changeTabStyle does
		// not run for it.
		mTabHost.setCurrentTab(0);
		showMask(0);
		mTabHost.setOnTabChangedListener(this);
		checkUpdate();
	}

	/**
	 * A missing key counts as a first visit, so a mask shows until its overlay is tapped, which
	 * stores false under its key. For example, position 1 checks "showMask1" and shows mask2.
	 * Positions other than 0 and 1 show nothing, and each call replaces the single rl_mask click
	 * listener.
	 */
	private void showMask(final int position) {

		boolean isFirst = shared.getBoolean("showMask" + position, true);
		if (!isFirst) {
			return;
		}
		if (position == 0) {

			Uri uri = Uri.parse("res:///" + R.drawable.mask1);
			iv_mask.setImageURI(uri);
			rl_mask.setVisibility(View.VISIBLE);

			rl_mask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_mask.setVisibility(View.GONE);
					editor.putBoolean("showMask" + position, false);
					editor.commit();
				}
			});

		} else if (1 == position) {

			Uri uri = Uri.parse("res:///" + R.drawable.mask2);
			iv_mask.setImageURI(uri);
			rl_mask.setVisibility(View.VISIBLE);

			rl_mask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_mask.setVisibility(View.GONE);
					editor.putBoolean("showMask" + position, false);
					editor.commit();
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the double-click helper only when the tabs are not hidden and
		// KEY_DOUBLE_CLICK_EXIT, which defaults to true, is on. Otherwise normal key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !AppConfig.IF_TABS_HIDDEN && AppContext.get("KEY_DOUBLE_CLICK_EXIT", true)) {
			return mDoubleClickExit.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 检查是否有更新版本
	 */
	private void checkUpdate() {
		// KEY_CHECK_UPDATE defaults to true. The check is posted 2000 ms later through a Handler
		// created on the calling thread, with this activity passed to UpdateManager.
		if (AppContext.get("KEY_CHECK_UPDATE", true)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					UpdateManager manager = new UpdateManager(MainActivity.this, true, true);
					// 檢查軟件更新
					manager.checkUpdate();
				}

			}, 2000);
		}
	}

	/**
	 * Tab count and order follow MainTab.values(). Each tab uses its name string as tag, and an
	 * inflated tab_indicator whose title shows the icon above the text. addTab receives the
	 * fragment class from getClz.
	 */
	private void initTabs() {
		MainTab[] tabs = MainTab.values();
		final int size = tabs.length;
		for (int i = 0; i < size; i++) {
			MainTab mainTab = tabs[i];
			TabHost.TabSpec tab = mTabHost.newTabSpec(getString(mainTab.getResName()));
			View indicator = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_indicator, null);
			TextView title = (TextView) indicator.findViewById(R.id.tab_title);

			Drawable drawable = this.getResources().getDrawable(mainTab.getResIcon());
			// The bounds start at 1,1 and end at dip2px of iconHeight (25 dp) on both axes, so the
			// icon is one pixel smaller than that size in each direction.
			drawable.setBounds(1, 1, DensityUtil.dip2px(this, iconHeight), DensityUtil.dip2px(this, iconHeight));

			title.setCompoundDrawables(null, drawable, null, null);
			title.setText(getString(mainTab.getResName()));
			tab.setIndicator(indicator);
			tab.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new View(MainActivity.this);
				}
			});
			mTabHost.addTab(tab, mainTab.getClz(), null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initData() {
	}

	@Override
	public void onTabChanged(String tabId) {
		Logger.e("lazyman", "call onTabChanged()");

		// Tab 0 gets the bg_tab style, and any later tab gets the white style.
		showMask(mTabHost.getCurrentTab());
		if (mTabHost.getCurrentTab() > 0) {
			changeTabStyle(false);
		} else {
			changeTabStyle(true);
		}
	}

	public void onTabChangedToPosition(int position) {
		mTabHost.setCurrentTab(position);
	}

	/**
	 * Appends url to FRONT_URL's guide page path and ends with an empty userid parameter. For
	 * example, "abc" gives FRONT_URL + "/YY/dingzhi/guidepage/abc?userid=", passed as
	 * "design_url".
	 */
	public void changedToDesignDetail(String url) {
		Intent intent = new Intent(this, DesignContentActivity.class);
		String designUrl = ApiHttpClient.FRONT_URL + "/YY/dingzhi/guidepage/" + url + "?userid=";
		Logger.d("lazyman", "url=" + designUrl);
		intent.putExtra("design_url", designUrl);
		startActivity(intent);
	}

	/**
	 * isBlack chooses the bg_tab background, a hidden divider, getResIcon icons and
	 * primarybar_txt_black text. Otherwise it uses white, a visible divider, getIcon icons and
	 * primarybar_txt_light text. The current tab is then marked selected and recolored with
	 * selected_font_color. This expects one widget child per MainTab, in the order initTabs added
	 * them.
	 */
	private void changeTabStyle(boolean isBlack) {
		MainTab[] tabs = MainTab.values();
		final int size = tabs.length;
		if (isBlack) {
			Drawable tabBgDrawable = this.getResources().getDrawable(R.drawable.bg_tab);
			mainTabsFrameLayout.setBackground(tabBgDrawable);
			mainLine.setVisibility(View.GONE);
		} else {
			Drawable whiteDrawable = this.getResources().getDrawable(R.color.white);
			mainTabsFrameLayout.setBackground(whiteDrawable);
			mainLine.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < size; i++) {
			MainTab mainTab = tabs[i];
			TextView title = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_title);

			if (isBlack) {
				Drawable drawable = this.getResources().getDrawable(mainTab.getResIcon());
				drawable.setBounds(1, 1, DensityUtil.dip2px(this, iconHeight), DensityUtil.dip2px(this, iconHeight));
				title.setCompoundDrawables(null, drawable, null, null);
				title.setTextColor(this.getResources().getColor(R.color.primarybar_txt_black));
			} else {
				Drawable drawable = this.getResources().getDrawable(mainTab.getIcon());
				drawable.setBounds(1, 1, DensityUtil.dip2px(this, iconHeight), DensityUtil.dip2px(this, iconHeight));
				title.setCompoundDrawables(null, drawable, null, null);
				title.setTextColor(this.getResources().getColor(R.color.primarybar_txt_light));
			}

			if (i == mTabHost.getCurrentTab()) {
				title.setSelected(true);
				title.setTextColor(this.getResources().getColor(R.color.selected_font_color));
			} else {
				title.setSelected(false);
			}
		}
		mTabHost.refreshDrawableState();
	}

	@Override
	public void onClick(View v) {

	}

	// 全屏顯示
	public void setFullScreen() {
		// Looks up the content frame again and gives it match-parent params with no ABOVE rule, so
		// it no longer stops at the tab bar. These params expect a RelativeLayout parent.
		realtabcontent = (FrameLayout) findViewById(R.id.realtabcontent);
		realtabcontent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	// 全屏顯示之後要恢復layout
	public void setWrapContentScreen() {
		realtabcontent = (FrameLayout) findViewById(R.id.realtabcontent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Restores the ABOVE rule so the content ends at the top of the tab bar frame.
		params.addRule(RelativeLayout.ABOVE, mainTabsFrameLayout.getId());
		realtabcontent.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears listeners on the static Umeng controller when this activity is destroyed.
		UMengUtil.mController.getConfig().cleanListeners();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("wfl", "MainActivity onActivityResult");
		// Passes the result to the Umeng SSO handler registered for this request code, if there is
		// one, before normal handling runs.
		UMSsoHandler ssoHandler = UMengUtil.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
