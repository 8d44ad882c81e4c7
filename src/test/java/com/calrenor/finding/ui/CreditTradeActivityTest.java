package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xwalk.core.XWalkView;

/** Job 6: the credit trade sign-in page with the user; login1 opens the common page, whose goHome answers OK. The plan and story
 *  pages load the URL they are given; their toDetail opens the design page with the user, the find page. */
public class CreditTradeActivityTest extends AppTestBase {

	@Test
	public void login1OpensCommonPageWithUser() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		CreditTradeActivity trade = Robolectric.buildActivity(CreditTradeActivity.class).setup().get();
		WebView web = trade.findViewById(R.id.wv_credit_trade);
		assertEquals(ApiHttpClient.FRONT_URL + "/YY/dingzhi/signin.html?userId=10001", shadowOf(web).getLastLoadedUrl());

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
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	@Test
	public void planAndStoryLoadTheirUrlsAndOpenDetails() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		String planUrl = ApiHttpClient.FRONT_URL + "/YY/share/myproject.html?id=5";
		DesignPlanActivity plan = Robolectric.buildActivity(DesignPlanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DesignPlanActivity.class).putExtra("designplan", planUrl)).setup().get();
		WebView web = plan.findViewById(R.id.wv_design_plan);
		assertEquals(planUrl, shadowOf(web).getLastLoadedUrl());
		String detailUrl = ApiHttpClient.FRONT_URL + "/YY/share/project.html?id=5";
		((DesignPlanActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).toDetail(detailUrl);
		Intent detail = shadowOf(plan).getNextStartedActivity();
		assertEquals(DesignWebContentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(detailUrl + "&userId=10001", detail.getStringExtra("design_url"));

		String storyUrl = ApiHttpClient.FRONT_URL + "/find/story.html?id=801";
		StoryH5Activity story = Robolectric.buildActivity(StoryH5Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoryH5Activity.class).putExtra("storyUrl", storyUrl)).setup().get();
		XWalkView xwalk = story.findViewById(R.id.story_webview);
		assertEquals(storyUrl, xwalk.getUrl());
		String topicUrl = ApiHttpClient.FRONT_URL + "/find/topic.html?id=31";
		((StoryH5Activity.JavaScriptInterface) shadowOf((WebView) xwalk.getChildAt(0)).getJavascriptInterface("android")).toDetail(topicUrl);
		Intent find = shadowOf(story).getNextStartedActivity();
		assertEquals(FindWebContentActivity.class.getName(), find.getComponent().getClassName());
		assertEquals(topicUrl, find.getStringExtra("find_url"));
	}
}
