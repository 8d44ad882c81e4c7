/*
 * Tests the fans list screen and holds helpers that the focus list tests also use.
 * laidOutBeforeFirstReply opens a screen under the server object's lock, settle sleeps and then
 * drains the main looper, and call posts JSON straight to the API. The tests cover follow-back
 * from a fan row, the button after a row is rebound, the empty view for a user with no fans, and
 * paging, where ten new fans push the two older ones onto page 2.
 */
package com.calrenor.finding.ui;

import static com.calrenor.finding.im.FriendActivityTest.frames;
import static com.calrenor.finding.im.FriendActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.MyFansAdapter;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserFansActivityTest extends AppTestBase {

	@Test
	public void followBackAndReusedRowShowsButton() {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		UserFansActivity a = Robolectric.setupActivity(UserFansActivity.class);
		final RecyclerView list = ((UltimateRecyclerView) a.findViewById(R.id.fans_pull_refresh_list)).mRecyclerView;
		// Once position 1 has a holder, both rows are bound and can be read.
		waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
		// newest first: Mei (not followed back), then Tom (followed back)
		MyFansAdapter.ViewHolder mei = (MyFansAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
		MyFansAdapter.ViewHolder tom = (MyFansAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
		assertEquals("Mei", mei.name.getText().toString());
		// isWatch is the follow-back button: it shows for a fan not followed back and hides for
		// one who is.
		assertEquals(View.VISIBLE, mei.isWatch.getVisibility());
		assertEquals(View.GONE, tom.isWatch.getVisibility());
		// a row bound again to a fan not followed back gets its button back
		list.getAdapter().bindViewHolder(tom, 0);
		assertEquals(View.VISIBLE, tom.isWatch.getVisibility());

		// The tap sends a follow from 10001 to 10003. The server's list is searched for that exact
		// pair, and then the rebound first row hides its button.
		mei.isWatch.performClick();
		waitFor(() -> server.follows().stream().anyMatch(f -> "10001".equals(f.getString("userId"))
				&& "10003".equals(f.getString("watchUserId"))));
		waitFor(() -> ((MyFansAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0)).isWatch.getVisibility() == View.GONE);
	}

	@Test
	public void noFansShowsTheEmptyView() throws Exception {
		AppContext.getInstance().saveUserInfo(server.user("10003").toJavaObject(UserLocal.class));
		UserFansActivity a = Robolectric.setupActivity(UserFansActivity.class);
		waitFor(() -> a.no_result.getVisibility() == View.VISIBLE);
		// settle lets any late reply arrive; a null latest toast then shows the empty list raised
		// no error message.
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Opens the screen and lays it out before the server may answer, as on a device. */
	static <T extends Activity> T laidOutBeforeFirstReply(Class<T> screen) {
		synchronized (server) { // the stand-in answers under this lock
			// The activity is set up and the looper runs 100 ms of posted work while the lock is
			// held. This way the first layout and any callbacks it triggers happen before the
			// server can answer.
			T a = Robolectric.setupActivity(screen);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return a;
		}
	}

	/** Lets every reply still on its way come in. */
	static void settle() throws InterruptedException {
		// The 300 ms sleep gives replies on background threads time to post their callbacks; idle
		// then runs those callbacks on the main thread.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLayoutAsksForNoPageAndTheSecondPageLoads() throws Exception {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		// The first layout happens before any reply, so it must not request a page of its own. Two
		// fans load and no error toast appears.
		UserFansActivity a = laidOutBeforeFirstReply(UserFansActivity.class);
		MyFansAdapter two = (MyFansAdapter) ((UltimateRecyclerView) a.findViewById(R.id.fans_pull_refresh_list)).mRecyclerView.getAdapter();
		waitFor(() -> two.getAdapterItemCount() == 2);
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());

		// ten new users follow Lina: ten fans on page 1, the oldest two (Mei, Tom) on page 2
		for (int i = 0; i < 10; i++) {
			// Each new login name creates a user, with ids read from body.userId. For example, i =
			// 3 gives 13700000003, and following 10001 makes that user one of 10001's newest fans.
			String id = call("api/user/login", "{\"userLoginName\":\"1370000000" + i + "\"}").getJSONObject("body").getString("userId");
			call("api/fans/userWatch", "{\"userId\":\"" + id + "\",\"watchUserId\":\"10001\"}");
		}
		// A fresh screen loads page 1 with the ten newest fans. Scrolling to position 10 asks for
		// page 2, which brings the count to 12, with the two seeded fans at 10 and 11.
		RecyclerView list = ((UltimateRecyclerView) Robolectric.setupActivity(UserFansActivity.class)
				.findViewById(R.id.fans_pull_refresh_list)).mRecyclerView;
		MyFansAdapter twelve = (MyFansAdapter) list.getAdapter();
		frames(() -> twelve.getAdapterItemCount() >= 10);
		list.scrollToPosition(10);
		frames(() -> twelve.getAdapterItemCount() == 12);
		assertEquals("Mei", text(list, 10, R.id.fans_nickname).getText().toString());
		assertEquals("Tom", text(list, 11, R.id.fans_nickname).getText().toString());
	}

	/**
	 * Posts raw JSON to the absolute API URL; setDoOutput(true) makes HttpURLConnection send a
	 * POST. The whole reply body is read as UTF-8 and parsed with fastjson.
	 */
	static JSONObject call(String api, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ApiHttpClient.getAbsoluteApiUrl(api)).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml"); // as the app sends its JSON
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
