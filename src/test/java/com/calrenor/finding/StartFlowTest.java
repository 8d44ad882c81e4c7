package com.calrenor.finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calrenor.finding.bean.Advertisement;
import com.calrenor.finding.ui.AdvertisementActivity;
import com.calrenor.finding.ui.GuideActivity;
import com.calrenor.finding.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Start (job 1): launcher asks for the advert → guide on the first run → advert → main screen after 3 s. */
public class StartFlowTest extends AppTestBase {

	@Test
	public void firstRunGoesThroughGuideAndAdvertToMainScreen() {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent toGuide = shadowOf(start).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
		assertTrue(start.isFinishing());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		ViewPager pager = guide.findViewById(R.id.vp_guide);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		View last = null;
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
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, advert.findViewById(R.id.btn_timer).getVisibility());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
		assertTrue(advert.isFinishing());
	}
}
