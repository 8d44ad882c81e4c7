/*
 * Checks the hot pictures tab in its two page versions. In the main screen's pager, tapping the
 * first page's image starts PerfaceContentActivity with that item's id, name, detail URL and
 * image. Then PerfaceFragment2 replaces the tab content while the HTTP proxy port points at a
 * closed socket, so it shows its error image. After the port is restored, a tap on that image
 * reloads the three pages.
 */
package com.calrenor.finding.viewpagerfragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.fragment.PerfaceFragment;
import com.calrenor.finding.fragment.PerfaceFragment2;
import com.calrenor.finding.ui.MainActivity;
import com.calrenor.finding.ui.PerfaceContentActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Hot pictures: the tab pages the hot list, a tap opens the content; PerfaceFragment2 retries from its error image. */
public class HotPicturesTest extends AppTestBase {

	@Test
	public void hotListPagesOpenContentAndVersion2Retries() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.pager);
		// Three hot items make three pages; instantiateItem(0) gives the first page's fragment.
		waitFor(() -> pager.getAdapter().getCount() == 3);
		PerfaceFragment first = (PerfaceFragment) pager.getAdapter().instantiateItem(pager, 0);
		first.getView().findViewById(R.id.id_iv_perface_View).performClick();
		Intent content = shadowOf(main).getNextStartedActivity();
		assertEquals(PerfaceContentActivity.class.getName(), content.getComponent().getClassName());
		assertEquals("1", content.getStringExtra("contentId"));
		assertEquals("Light in a small flat", content.getStringExtra("contentName"));
		assertEquals("http://front.storyapp.example/find/hotdetail.html?id=1", content.getStringExtra("contentUrl"));
		assertEquals("http://img.finding.example/hot/1.jpg", content.getStringExtra("contentImg"));

		// the other version of the tab, hosted while the server cannot be reached, then retried
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		// commitNow attaches the fragment at once, so its first load starts while the proxy port
		// is unreachable.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new PerfaceFragment2()).commitNow();
		View error = main.findViewById(R.id.id_iv_error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		// The saved port goes back before the tap, so the retried load can reach the server.
		System.setProperty("http.proxyPort", port);
		error.performClick();
		ViewPager pager2 = main.findViewById(R.id.perface_viewPager);
		waitFor(() -> pager2.getAdapter() != null && pager2.getAdapter().getCount() == 3);
		// After a successful retry, the error image is hidden and the pager holds three pages; the
		// first page's image opens content id 1.
		assertEquals(View.GONE, error.getVisibility());
		pager2.getChildAt(0).findViewById(R.id.id_iv_perface_View).performClick();
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("contentId"));
	}
}
