/*
 * Exercises two design screens through their bridge interfaces: DesignContentActivity, whose page
 * sits in an XWalkView, and DesignWebContentActivity, on a plain WebView. Scripts sent back to the
 * page are read from the shadow WebView's last evaluated JavaScript, and started activities from
 * the shadow activity. The main looper is idled wherever the screen posts work instead of running
 * it at once. Each test stores user 10001 before building its screen.
 */
package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calrenor.finding.AppConfig;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.im.ConversationImActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.xwalk.core.XWalkView;

/** Design pages: the Crosswalk one's addAddress opens the address form, then tells the page, and its login2 tells the page the
 *  user from the main thread; the WebView one's masks (once each), chat, shop and home. */
public class DesignContentActivityTest extends AppTestBase {

	@Test
	public void login2TellsThePageOnTheMainThread() throws Exception {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DesignContentActivity.class)
				.putExtra("design_url", ApiHttpClient.FRONT_URL + "/YY/dingzhi/guidepage/kitchen.html");
		DesignContentActivity act = Robolectric.buildActivity(DesignContentActivity.class, open).setup().get();
		// The bridge is registered on the XWalkView's first child, cast to WebView.
		WebView page = (WebView) ((XWalkView) act.findViewById(R.id.design_webview_content)).getChildAt(0);
		DesignContentActivity.JavaScriptInterface bridge = (DesignContentActivity.JavaScriptInterface) shadowOf(page).getJavascriptInterface("android");
		// the page's call comes on the bridge's own thread
		Thread call = new Thread(bridge::login2);
		call.start();
		call.join();
		// Right after the bridge thread ends, the last script is still the contentEditable one;
		// share_userId(10001) appears only once the main looper runs, so login2 posts its call
		// rather than running it on the bridge thread.
		assertEquals("document.body.contentEditable=true;", shadowOf(page).getLastEvaluatedJavascript());
		ShadowLooper.idleMainLooper();
		assertEquals("share_userId(10001)", shadowOf(page).getLastEvaluatedJavascript());
	}

	@Test
	public void addAddressOpensFormThenCallsInto() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		// This URL already carries userid and is loaded unchanged.
		String designUrl = ApiHttpClient.FRONT_URL + "/YY/dingzhi/guidepage/kitchen.html?userid=10001";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DesignContentActivity.class).putExtra("design_url", designUrl);
		DesignContentActivity act = Robolectric.buildActivity(DesignContentActivity.class, open).setup().get();
		XWalkView xwalk = act.findViewById(R.id.design_webview_content);
		assertEquals(designUrl, xwalk.getUrl());

		WebView page = (WebView) xwalk.getChildAt(0);
		((DesignContentActivity.JavaScriptInterface) shadowOf(page).getJavascriptInterface("android")).addAddress();
		ShadowActivity.IntentForResult form = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(AddAddressActivity.class.getName(), form.intent.getComponent().getClassName());
		// The address form must come back under request code 112 for the page to be told.
		assertEquals(112, form.requestCode);
		shadowOf(act).receiveResult(form.intent, Activity.RESULT_OK, null);
		// On RESULT_OK for that request the screen runs into(100) in the page.
		assertEquals("into(100)", shadowOf(page).getLastEvaluatedJavascript());
	}

	@Test
	public void webPageShowsMasksOnceOpensChatShopAndHome() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		// Written before the screen is built, so setup reads First as false.
		AppConfig.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("First", false).commit();
		String designUrl = ApiHttpClient.FRONT_URL + "/YY/dingzhi/guidepage/spring.html";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DesignWebContentActivity.class).putExtra("design_url", designUrl);
		DesignWebContentActivity act = Robolectric.buildActivity(DesignWebContentActivity.class, open).setup().get();
		WebView web = act.findViewById(R.id.design_webview_content);
		assertEquals(designUrl, shadowOf(web).getLastLoadedUrl());
		DesignWebContentActivity.JavaScriptInterface page = (DesignWebContentActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");

		View mask = act.findViewById(R.id.rl_mask);
		ImageView maskImage = act.findViewById(R.id.iv_mask);
		// Index 2 shows mask3 and index 3 shows mask4, so the drawable is numbered one above the
		// index passed.
		page.showMask(2);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertEquals(R.drawable.mask3, shadowOf(maskImage.getDrawable()).getCreatedFromResId());
		// Tapping the mask hides it, and asking for index 2 again keeps it hidden, because each
		// mask is shown only once.
		mask.performClick();
		page.showMask(2);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, mask.getVisibility());
		// A different index still shows, here with mask4.
		page.showMask(3);
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.mask4, shadowOf(maskImage.getDrawable()).getCreatedFromResId());

		// startConversation opens the chat screen with the given user id, the name as title and
		// flag shop.
		page.startConversation("10004", "Wood & Co");
		Intent chat = shadowOf(act).getNextStartedActivity();
		assertEquals(ConversationImActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10004", chat.getStringExtra("userId"));
		assertEquals("Wood & Co", chat.getStringExtra("title"));
		assertEquals("shop", chat.getStringExtra("flag"));
		String shop = ApiHttpClient.FRONT_URL + "/YY/release/goods.html?id=301";
		// toShop passes the URL on unchanged, with no user id appended.
		page.toShop(shop);
		Intent shopPage = shadowOf(act).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), shopPage.getComponent().getClassName());
		assertEquals(shop, shopPage.getStringExtra("url"));
		// toHome starts MainActivity and finishes this screen.
		page.toHome();
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}
}
