package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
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

/** Find content page (job 4): the page's isLogin opens sign-in; once signed in, the page reloads with the user. */
public class FindWebContentActivityTest extends AppTestBase {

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
