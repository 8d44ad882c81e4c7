package com.calrenor.finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;

import com.calrenor.finding.api.ApiHttpClient;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import stubserver.StandInServer;

/**
 * Base of the screens' tests: the stand-in back end (stubs/server) runs once per JVM on a free port,
 * and the app reaches it through the proxy settings ApiHttpClient honours. Each test starts from the seed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public abstract class AppTestBase {

	protected static StandInServer server;

	/** Robolectric's own TabHost shadows keep the tabs out of the TabWidget: these let TabHost run as on a device. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@BeforeClass
	public static synchronized void startServer() {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	/** Lets butterknife's click guard, shared by all screens, reset after a test's last tap. */
	@After
	public void idleMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A link to a FRONT_URL page loads in the screen's bridged web view; a link to another host opens in the browser. */
	protected static void linksLeaveForOtherHosts(Activity screen, WebView web) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, ApiHttpClient.FRONT_URL + "/find/topic.html?id=32"));
		String other = "http://news.other.example/today.html";
		assertTrue(client.shouldOverrideUrlLoading(web, other));
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(other, browser.getDataString());
	}

	/** Runs the main looper (where loopj delivers replies) until cond holds; fails after about 10 s. */
	protected static void waitFor(BooleanSupplier cond) {
		// counted, not timed: Robolectric's clock stands still while the looper is paused
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not met within about 10 s");
	}
}
