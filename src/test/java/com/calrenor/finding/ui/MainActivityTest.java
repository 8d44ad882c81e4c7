/*
 * Drives one main-screen instance through a fixed sequence, so each step depends on the state the
 * one before leaves. The steps are: the three tabs and the first-use mask, the content layout on
 * the Hot and Find tabs, the find page's camera launch, the design tab's web page, and the
 * two-press back exit. For example, the camera call works only because the Find tab was clicked
 * first and its fragment exists.
 */
package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.finding.AppConfig;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.camera.ui.MultiImageSelectorActivity;
import com.calrenor.finding.fragment.FindFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Main screen: three tabs, first-use masks, tab styles, the find page's camera, design tab, double back. */
public class MainActivityTest extends AppTestBase {

	@Test
	public void tabsMasksAndDoubleBack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab count is three, and index 2 is the design tab; its label is read from the
		// tab_title view inside that tab's indicator.
		assertEquals(3, main.mTabHost.getTabWidget().getTabCount());
		assertEquals("Design", ((TextView) main.mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.tab_title)).getText().toString());
		View mask = main.findViewById(R.id.rl_mask);
		assertEquals(View.VISIBLE, mask.getVisibility());
		// Tapping the mask hides it and stores showMask0 as false. Because getBoolean is given a
		// default of true, a key that was never written would fail the assertion, so the check
		// proves the write happened.
		mask.performClick();
		assertEquals(View.GONE, mask.getVisibility());
		assertFalse(AppConfig.getSharedPreferences(main).getBoolean("showMask0", true));

		// a hot picture page, once shown, drops the rule that keeps the content above the tab bar
		View content = main.findViewById(R.id.realtabcontent);
		// RelativeLayout returns 0 for a rule that is not set, so this condition holds once the
		// first tab's page has removed the ABOVE rule.
		waitFor(() -> ((RelativeLayout.LayoutParams) content.getLayoutParams()).getRule(RelativeLayout.ABOVE) == 0);
		main.mTabHost.getTabWidget().getChildAt(1).performClick();
		// The tab click queues work on the main thread; idling runs it before the layout rule and
		// the masks are read.
		ShadowLooper.idleMainLooper();
		// the Find tab puts back the rule the Hot tab dropped: the page ends above the tab bar
		assertEquals(R.id.main_tabs, ((RelativeLayout.LayoutParams) content.getLayoutParams()).getRule(RelativeLayout.ABOVE));
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.id_v_main_line).getVisibility());
		// The find fragment is looked up by the Find tab's name string, which serves as its tag.
		// Calling startCameraPhoto with topic 42 must start the image selector carrying that topic
		// id and a limit of nine pictures.
		FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.main_tab_name_find));
		find.startCameraPhoto("42");
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("42", camera.getStringExtra("topic_id"));
		assertEquals(9, camera.getIntExtra("max_select_count", 0));

		// Here the tab is switched by position rather than by a click. Only contains is checked on
		// the loaded URL, because it ends with a t= query value that is not fixed.
		main.onTabChangedToPosition(2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, main.mTabHost.getCurrentTab());
		WebView design = main.getSupportFragmentManager().findFragmentByTag("Design").getView().findViewById(R.id.id_wv_find_view);
		assertTrue(shadowOf(design).getLastLoadedUrl().contains("/YY/dingzhi/index.html?t="));

		// The first back press only shows the exit hint and keeps the activity open. The second
		// press, with no looper time in between, finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.tip_double_click_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
