/*
 * Robolectric tests of the launch sequence against the test server. The first clears the first-run
 * flag by paging through the guide and tapping its last page, checks the advert screen receives
 * the server's advert, then lets its timer lead to the main screen. The second marks the app as
 * used and runs AppStart with the proxy on a closed port, expecting the main screen directly. It
 * then reaches the server again, gets the advert and taps it.
 */
package com.calrenor.finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calrenor.finding.bean.Advertisement;
import com.calrenor.finding.ui.AdvertisementActivity;
import com.calrenor.finding.ui.DesignWebContentActivity;
import com.calrenor.finding.ui.GuideActivity;
import com.calrenor.finding.ui.MainActivity;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Start: launcher asks for the advert → guide on the first run → advert → main screen after 3 s; later runs: advert (a tap opens its page over the main screen), or with none the main screen. */
public class StartFlowTest extends AppTestBase {

	@Test
	public void firstRunGoesThroughGuideAndAdvertToMainScreen() {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		// loopj delivers the advert reply on the main looper, which waitFor idles until AppStart
		// has started something.
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent toGuide = shadowOf(start).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
		assertTrue(start.isFinishing());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		ViewPager pager = guide.findViewById(R.id.vp_guide);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumping without animation and idling the looper lays out the last page before its view
		// is looked for.
		pager.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		View last = null;
		// The pager also holds neighbouring pages as children; the one with a click listener is
		// tapped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
		}
		last.performClick();
		assertFalse(AppConfig.getSharedPreferences(guide).getBoolean("First", true));
		Intent toAdvert = shadowOf(guide).getNextStartedActivity();
		assertEquals(AdvertisementActivity.class.getName(), toAdvert.getComponent().getClassName());
		Advertisement ad = (Advertisement) toAdvert.getSerializableExtra("advertisement");
		assertEquals("http://img.finding.example/advert/7-android.jpg", ad.getAndroidPreImg());

		AdvertisementActivity advert = Robolectric.buildActivity(AdvertisementActivity.class, toAdvert).setup().get();
		// After 1 s the countdown button shows; 3 s more passes the 3 s mark and the main screen
		// opens.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, advert.findViewById(R.id.btn_timer).getVisibility());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
		assertTrue(advert.isFinishing());
	}

	@Test
	public void returningUserGoesToAdvertOrWithoutOneToMainScreen() throws Exception {
		AppConfig.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("First", false).commit();
		// no advert: the server cannot be reached
		String port = System.getProperty("http.proxyPort");
		// Binding then closing a socket leaves a port with nothing listening, so the advert
		// request cannot connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		AppStart offline = Robolectric.buildActivity(AppStart.class).setup().get();
		try {
			waitFor(() -> shadowOf(offline).peekNextStartedActivity() != null);
		} finally {
			// The server's proxy port is restored even if waiting fails, so later tests still
			// reach it.
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());

		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent toAdvert = shadowOf(start).getNextStartedActivity();
		assertEquals(AdvertisementActivity.class.getName(), toAdvert.getComponent().getClassName());
		AdvertisementActivity advert = Robolectric.buildActivity(AdvertisementActivity.class, toAdvert).setup().get();
		advert.findViewById(R.id.iv_ad).performClick();
		// the last started is on top: the advert's page over the main screen
		Intent page = shadowOf(advert).getNextStartedActivity();
		assertEquals(DesignWebContentActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://front.storyapp.example/YY/dingzhi/guidepage/spring.html", page.getStringExtra("design_url"));
		assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
		assertTrue(advert.isFinishing());
		// The tap already moved on, so the timer must not start the main screen again.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertNull(shadowOf(advert).getNextStartedActivity());
	}
}
