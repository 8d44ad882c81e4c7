package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

/** Find content page: the page's isLogin opens sign-in; once signed in, the page reloads with the user. A link in the page is
 *  followed (to the browser for other hosts); the Crosswalk page has remote debugging only in a debuggable build. */
public class FindWebContentActivityTest extends AppTestBase {

	@Test
	public void linksAreFollowedAndCrosswalkPageIsNotDebuggable() {
		String topicUrl = ApiHttpClient.FRONT_URL + "/find/topic.html?id=31";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FindWebContentActivity.class).putExtra("find_url", topicUrl);
		FindWebContentActivity act = Robolectric.buildActivity(FindWebContentActivity.class, open).setup().get();
		WebView web = act.findViewById(R.id.find_webview);
		// the view is on another page of the topic; a link there is followed, not swapped for the first page
		String secondPage = ApiHttpClient.FRONT_URL + "/find/topic.html?id=31&page=2";
		web.loadUrl(secondPage);
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiHttpClient.FRONT_URL + "/find/topic.html?id=32"));
		assertEquals(secondPage, shadowOf(web).getLastLoadedUrl());
		linksLeaveForOtherHosts(act, web);

		FindContentActivity cross = Robolectric.buildActivity(FindContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FindContentActivity.class).putExtra("find_url", topicUrl)).setup().get();
		assertFalse(XWalkPreferences.getValue(XWalkPreferences.REMOTE_DEBUGGING));
		linksLeaveForOtherHosts(cross, (WebView) ((XWalkView) cross.findViewById(R.id.find_webview)).getChildAt(0));
	}

	@Test
	public void isLoginSignsInAndReloadsWithUser() {
		String topicUrl = ApiHttpClient.FRONT_URL + "/find/topic.html?id=31";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FindWebContentActivity.class).putExtra("find_url", topicUrl);
		FindWebContentActivity act = Robolectric.buildActivity(FindWebContentActivity.class, open).setup().get();
		WebView web = act.findViewById(R.id.find_webview);
		assertEquals(topicUrl, shadowOf(web).getLastLoadedUrl());

		((FindWebContentActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).isLogin();
		ShadowActivity.IntentForResult signIn = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertEquals(110, signIn.requestCode);

		UserLocal user = new UserLocal();
		user.setUserId("10003");
		AppContext.getInstance().saveUserInfo(user);
		shadowOf(act).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		assertEquals(topicUrl + "&userId=10003", shadowOf(web).getLastLoadedUrl());
	}
}
