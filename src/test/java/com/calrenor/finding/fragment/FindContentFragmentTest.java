package com.calrenor.finding.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.ui.MainActivity;
import com.calrenor.finding.ui.PicsActivity;

import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Find tab (job 1): its page is loaded with the time and the user; the page's toPics opens the pictures screen. */
public class FindContentFragmentTest extends AppTestBase {

	@Test
	public void findTabLoadsPageWithUserAndToPicsOpensPictures() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		System.out.println("DBG tw=" + main.mTabHost.getTabWidget() + " byId=" + main.findViewById(android.R.id.tabs) + " tabhostChildren=" + main.mTabHost.getChildCount()+ " host=" + main.mTabHost + " tabcontent=" + main.findViewById(android.R.id.tabcontent));
		main.mTabHost.getTabWidget().getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = main.findViewById(R.id.id_wv_find_view);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.matches(Pattern.quote(ApiHttpClient.FRONT_URL + "/find/index.html?t=") + "\\d+&userId=10001"));

		String pics = ApiHttpClient.FRONT_URL + "/find/pics.html?id=31";
		((FindContentFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).toPics(pics);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PicsActivity.class.getName(), next.getComponent().getClassName());
		PicsActivity picsScreen = Robolectric.buildActivity(PicsActivity.class, next).setup().get();
		assertEquals(pics, shadowOf((WebView) picsScreen.findViewById(R.id.wv_pics)).getLastLoadedUrl());
	}
}
