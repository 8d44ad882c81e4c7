/*
 * Both tests build the main screen, click the second tab and idle, then find the find tab's
 * WebView and take the object registered under "android" from its shadow, calling its methods as
 * the page's script would. Results are read through that shadow's last loaded URL, the
 * application's latest popup window, toasts, and the Intents the main screen started.
 */
package com.calrenor.finding.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.ui.MainActivity;
import com.calrenor.finding.ui.PicsActivity;
import com.calrenor.finding.ui.RegisterActivity;

import java.io.File;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Find tab: its page is loaded with the time and the user; showPics shows the pictures and saves one; links to other hosts
 *  open in the browser; toPics opens the pictures screen;
 *  isLogin signs in and reloads with the user; a load error shows the error page, whose reload loads the page again. */
public class FindContentFragmentTest extends AppTestBase {

	@Test
	public void findTabPageShowsSavesAndOpensPictures() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		// Signed in before the main screen is built, so the first load already carries userId
		// 10001.
		AppContext.getInstance().saveUserInfo(user);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.mTabHost.getTabWidget().getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = main.findViewById(R.id.id_wv_find_view);
		String url = shadowOf(web).getLastLoadedUrl();
		// The time is matched as one or more digits, so a URL such as FRONT_URL +
		// "/find/index.html?t=1712&userId=10001" passes.
		assertTrue(url, url.matches(Pattern.quote(ApiHttpClient.FRONT_URL + "/find/index.html?t=") + "\\d+&userId=10001"));

		FindContentFragment.JavaScriptInterface page = (FindContentFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
		// the popups hang on the focused view: on a device, the page just touched
		shadowOf(main).setCurrentFocus(web);
		// The trailing comma adds no picture, and index "1" picks the second of two, which is
		// shown as "2/2".
		page.showPics("http://img.finding.example/story/801-1.jpg,http://img.finding.example/story/801-2.jpg,", "1");
		shadowOf(Looper.getMainLooper()).idle();
		View shown = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("2/2", ((TextView) shown.findViewById(R.id.tv_position)).getText().toString());
		ViewPager pager = shown.findViewById(R.id.vp_choice_img);
		((FindContentFragment.ViewPagerAdapter) pager.getAdapter()).viewLists.get(1).performLongClick();
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_save).performClick();
		// Formatting with an empty argument yields the prefix alone, and the rest of the toast is
		// the saved file's path.
		String saved = main.getString(R.string.save_success, "");
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved));
		// The saved file must exist with some bytes in it.
		assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(saved.length())).length() > 0);

		linksLeaveForOtherHosts(main, web);

		String pics = ApiHttpClient.FRONT_URL + "/find/pics.html?id=31";
		page.toPics(pics);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PicsActivity.class.getName(), next.getComponent().getClassName());
		PicsActivity picsScreen = Robolectric.buildActivity(PicsActivity.class, next).setup().get();
		// The pictures screen loads the exact URL handed to toPics.
		assertEquals(pics, shadowOf((WebView) picsScreen.findViewById(R.id.wv_pics)).getLastLoadedUrl());
	}

	@Test
	public void isLoginSignsInAndReloadsAndLoadErrorShowsErrorPage() throws Exception {
		// No user is saved here, so isLogin has to ask for sign-in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mTabHost.getTabWidget().getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = main.findViewById(R.id.id_wv_find_view);
		FindContentFragment.JavaScriptInterface page = (FindContentFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
		page.isLogin();
		ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), signIn.intent.getComponent().getClassName());
		UserLocal user = new UserLocal();
		user.setUserId("10003");
		AppContext.getInstance().saveUserInfo(user);
		// RESULT_OK, delivered after user 10003 is saved, makes the fragment reload with that
		// userId.
		shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		String withUser = Pattern.quote(ApiHttpClient.FRONT_URL + "/find/index.html?t=") + "\\d+&userId=10003";
		assertTrue(shadowOf(web).getLastLoadedUrl().matches(withUser));

		// Simulates a failed load, with code -2 and a name-not-resolved description, through the
		// WebView's own client.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
		assertEquals("file:///android_asset/error404.html", shadowOf(web).getLastLoadedUrl());
		// open throws when the asset is missing, so the test also fails if the error page is not
		// packaged.
		main.getAssets().open("error404.html").close();
		page.reload();
		shadowOf(Looper.getMainLooper()).idle();
		// Reload goes back to the page with the user, not to the error page last shown.
		assertTrue(shadowOf(web).getLastLoadedUrl().matches(withUser));
	}
}
