/*
 * Tests the hybrid web screens, credit trade, design plan, common web view and story, in both
 * WebView and Crosswalk forms, by fetching the JavaScriptInterface registered as android and
 * calling it as the page would. User 10001 is stored first because the screens append userId to
 * the URLs they load or pass on. After bridge calls the main looper is idled, so posted work has
 * run before the loaded URL or next started activity is read. OTHER is a URL on a host other than
 * FRONT_URL, used to check that such URLs are ignored.
 */
package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.util.UMengUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xwalk.core.XWalkView;

/** The credit trade sign-in page with the user; login1 opens the common page, whose goHome answers OK. The plan and story
 *  pages load the URL they are given; their toDetail opens the design page with the user, the find page. Pages and URLs of
 *  other hosts get neither the user nor the bridged view (WebView and Crosswalk screens alike); the share board opens on the main thread. */
public class CreditTradeActivityTest extends AppTestBase {

	/**
	 * Passed both as a start extra and to bridge calls; it must never be loaded or opened.
	 */
	private static final String OTHER = "http://news.other.example/today.html";

	private static void signIn() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
	}

	/** The page's share call comes on the bridge's own thread; the board opens on the main thread. */
	private static void shareFromBridgeThread(Runnable share, Activity screen) throws InterruptedException {
		// Clearing openedBy first lets the later check tell that this share call set it.
		UMengUtil.mController.getEntity().setOpenedBy(null);
		Thread bridge = new Thread(share);
		bridge.start();
		// join makes the bridge call end before the checks; openedBy is still null then because
		// the board is only posted to the main looper.
		bridge.join();
		assertNull(UMengUtil.mController.getEntity().getOpenedBy());
		shadowOf(Looper.getMainLooper()).idle();
		// openedBy holds the class name of the screen that opened the board.
		assertEquals(screen.getClass().getName(), UMengUtil.mController.getEntity().getOpenedBy());
	}

	@Test
	public void otherHostsGetNoUserAndShareOpensOnMainThread() throws Exception {
		signIn();
		// The earnCoin extra is OTHER, yet the screen loads its own sign-in page with the user's
		// id.
		String signin = ApiHttpClient.FRONT_URL + "/YY/dingzhi/signin.html?userId=10001";
		CreditTradeActivity trade = Robolectric.buildActivity(CreditTradeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreditTradeActivity.class).putExtra("earnCoin", OTHER)).setup().get();
		WebView web = trade.findViewById(R.id.wv_credit_trade);
		assertEquals(signin, shadowOf(web).getLastLoadedUrl());
		CreditTradeActivity.JavaScriptInterface page = (CreditTradeActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
		// Both calls carry OTHER; after the idle the loaded URL is unchanged and nothing was
		// started.
		page.toDetail(OTHER);
		page.login1(OTHER);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(signin, shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(trade).getNextStartedActivity());
		linksLeaveForOtherHosts(trade, web);
		shareFromBridgeThread(() -> page.shareContent("Points", "Sign in daily", signin, "http://img.finding.example/hot/1.jpg"), trade);

		// The Crosswalk screen is built with no extras and still loads the same sign-in URL.
		CreditTradeCrossActivity cross = Robolectric.buildActivity(CreditTradeCrossActivity.class).setup().get();
		XWalkView xwalk = cross.findViewById(R.id.wv_credit_trade_x);
		assertEquals(signin, xwalk.getUrl());
		// The bridge is read from the XWalkView's first child, cast to WebView.
		WebView inner = (WebView) xwalk.getChildAt(0);
		CreditTradeCrossActivity.JavaScriptInterface crossPage = (CreditTradeCrossActivity.JavaScriptInterface) shadowOf(inner).getJavascriptInterface("android");
		crossPage.toDetail(OTHER);
		crossPage.login1(OTHER);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(signin, xwalk.getUrl());
		assertNull(shadowOf(cross).getNextStartedActivity());
		linksLeaveForOtherHosts(cross, inner);
		shareFromBridgeThread(() -> crossPage.shareContent("Points", "Sign in daily", signin, "http://img.finding.example/hot/1.jpg"), cross);
	}

	@Test
	public void planPagesKeepToTheFrontHost() {
		signIn();
		// When designplan points at another host, the plan screens load the user's project list
		// instead.
		String myProjects = ApiHttpClient.FRONT_URL + "/YY/share/myproject.html?userId=10001";
		DesignPlanActivity plan = Robolectric.buildActivity(DesignPlanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DesignPlanActivity.class).putExtra("designplan", OTHER)).setup().get();
		WebView web = plan.findViewById(R.id.wv_design_plan);
		assertEquals(myProjects, shadowOf(web).getLastLoadedUrl());
		DesignPlanActivity.JavaScriptInterface page = (DesignPlanActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
		page.toDetail(OTHER);
		page.login1(OTHER);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(plan).getNextStartedActivity());
		linksLeaveForOtherHosts(plan, web);

		// The Crosswalk plan screen is held to the same rule as the WebView one.
		DesignPlanCrossActivity cross = Robolectric.buildActivity(DesignPlanCrossActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DesignPlanCrossActivity.class).putExtra("designplan", OTHER)).setup().get();
		XWalkView xwalk = cross.findViewById(R.id.wv_design_plan_cross);
		assertEquals(myProjects, xwalk.getUrl());
		WebView inner = (WebView) xwalk.getChildAt(0);
		DesignPlanCrossActivity.JavaScriptInterface crossPage = (DesignPlanCrossActivity.JavaScriptInterface) shadowOf(inner).getJavascriptInterface("android");
		crossPage.toDetail(OTHER);
		crossPage.login1(OTHER);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(cross).getNextStartedActivity());
		linksLeaveForOtherHosts(cross, inner);
	}

	@Test
	public void login1OpensCommonPageWithUser() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		CreditTradeActivity trade = Robolectric.buildActivity(CreditTradeActivity.class).setup().get();
		WebView web = trade.findViewById(R.id.wv_credit_trade);
		assertEquals(ApiHttpClient.FRONT_URL + "/YY/dingzhi/signin.html?userId=10001", shadowOf(web).getLastLoadedUrl());

		// shop already has a query, so the user is appended with & rather than ?.
		String shop = ApiHttpClient.FRONT_URL + "/YY/dingzhi/exchange.html?id=7";
		((CreditTradeActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).login1(shop);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(trade).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(shop + "&userId=10001", next.getStringExtra("url"));

		CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, next).setup().get();
		WebView pageWeb = page.findViewById(R.id.web_view);
		assertEquals(shop + "&userId=10001", shadowOf(pageWeb).getLastLoadedUrl());
		((CommonWebViewActivity.JavaScriptInterface) shadowOf(pageWeb).getJavascriptInterface("android")).goHome();
		// goHome finishes the page at once, with no idle between the call and these checks.
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	@Test
	public void planAndStoryLoadTheirUrlsAndOpenDetails() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		// A plan URL on FRONT_URL is loaded as given, with no user appended.
		String planUrl = ApiHttpClient.FRONT_URL + "/YY/share/myproject.html?id=5";
		DesignPlanActivity plan = Robolectric.buildActivity(DesignPlanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DesignPlanActivity.class).putExtra("designplan", planUrl)).setup().get();
		WebView web = plan.findViewById(R.id.wv_design_plan);
		assertEquals(planUrl, shadowOf(web).getLastLoadedUrl());
		String detailUrl = ApiHttpClient.FRONT_URL + "/YY/share/project.html?id=5";
		((DesignPlanActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).toDetail(detailUrl);
		Intent detail = shadowOf(plan).getNextStartedActivity();
		assertEquals(DesignWebContentActivity.class.getName(), detail.getComponent().getClassName());
		// The design page gets the user id appended, while the find page below gets topicUrl
		// unchanged.
		assertEquals(detailUrl + "&userId=10001", detail.getStringExtra("design_url"));

		String storyUrl = ApiHttpClient.FRONT_URL + "/find/story.html?id=801";
		StoryH5Activity story = Robolectric.buildActivity(StoryH5Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoryH5Activity.class).putExtra("storyUrl", storyUrl)).setup().get();
		// The story screen exists only in the Crosswalk form; its loaded URL is read from
		// XWalkView.getUrl.
		XWalkView xwalk = story.findViewById(R.id.story_webview);
		assertEquals(storyUrl, xwalk.getUrl());
		String topicUrl = ApiHttpClient.FRONT_URL + "/find/topic.html?id=31";
		((StoryH5Activity.JavaScriptInterface) shadowOf((WebView) xwalk.getChildAt(0)).getJavascriptInterface("android")).toDetail(topicUrl);
		Intent find = shadowOf(story).getNextStartedActivity();
		assertEquals(FindWebContentActivity.class.getName(), find.getComponent().getClassName());
		assertEquals(topicUrl, find.getStringExtra("find_url"));
	}
}
