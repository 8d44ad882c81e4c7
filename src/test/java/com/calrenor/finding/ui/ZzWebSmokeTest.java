package com.calrenor.finding.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.UserLocal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

public class ZzWebSmokeTest extends AppTestBase {

	private <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String url(View v) {
		if (v instanceof XWalkView) return "X " + ((XWalkView) v).getUrl();
		return "W " + shadowOf((WebView) v).getLastLoadedUrl();
	}

	@Test
	public void smoke() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		String u = "http://front.storyapp.example/x.html?id=2";
		Activity a;
		a = open(PerfaceCrossContentActivity.class, "contentUrl", u, "contentName", "n", "contentImg", "http://img.finding.example/hot/2.jpg", "contentId", "2");
		System.out.println("SMOKE PerfaceCross " + url(a.findViewById(R.id.id_perface_content_web)));
		View c = a.findViewById(R.id.id_topic_bar_comment);
		c.performClick(); shadowOf(Looper.getMainLooper()).idle(); c.performClick();
		System.out.println("SMOKE cross comment " + shadowOf(a).getNextStartedActivity().getStringExtra("find_url") + " / " + shadowOf(a).getNextStartedActivity().getStringExtra("find_url"));
		a.findViewById(R.id.id_topic_bar_share).performClick();
		a.findViewById(R.id.id_topic_bar_back).performClick();
		a = open(FindContentActivity.class, "find_url", u);
		System.out.println("SMOKE FindContent " + url(a.findViewById(R.id.find_webview)));
		a = open(StoryH5Activity.class, "storyUrl", u);
		System.out.println("SMOKE StoryH5 " + url(a.findViewById(R.id.story_webview)));
		a = open(DesignPlanActivity.class);
		System.out.println("SMOKE DesignPlan " + url(a.findViewById(R.id.wv_design_plan)));
		a = open(DesignPlanCrossActivity.class);
		System.out.println("SMOKE DesignPlanCross " + url(a.findViewById(R.id.wv_design_plan_cross)));
		a = open(CreditTradeCrossActivity.class);
		System.out.println("SMOKE CreditTradeCross " + url(a.findViewById(R.id.wv_credit_trade_x)));
		a = open(DesignWebContentActivity.class, "design_url", u);
		System.out.println("SMOKE DesignWeb " + url(a.findViewById(R.id.design_webview_content)));
		a = open(ArticleDetailActivity.class, "contentUrl", u, "contentName", "n", "contentImg", "i", "contentId", "801");
		View bar = a.findViewById(R.id.id_topic_bar);
		View web = a.findViewById(R.id.id_perface_content_web);
		long t = 0;
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		System.out.println("SMOKE article bar after drag up visible=" + (bar.getVisibility() == View.VISIBLE));
		a.findViewById(R.id.id_topic_bar_share).performClick();
	}
}
