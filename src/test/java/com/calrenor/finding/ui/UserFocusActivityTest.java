/*
 * Tests the followed-users list, using UserFansActivityTest's helpers for setup, direct API calls
 * and settling replies. The first test adds a second follow and taps both unfollow buttons before
 * any reply, expecting each reply to remove its own row. The second fills two pages, makes the
 * page-2 load fail while offline, and unfollows one row. It then expects page 2 to be requested
 * again with its shifted contents.
 */
package com.calrenor.finding.ui;

import static com.calrenor.finding.im.FriendActivityTest.frames;
import static com.calrenor.finding.im.FriendActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.MyFocusAdapter;
import com.calrenor.finding.bean.UserLocal;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserFocusActivityTest extends AppTestBase {

	@Test
	public void unfollowRemovesTheRow() throws Exception {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		// This follow gives 10001 a second followed user, so the list holds two rows.
		UserFansActivityTest.call("api/fans/userWatch", "{\"userId\":\"10001\",\"watchUserId\":\"10003\"}");
		UserFocusActivity a = UserFansActivityTest.laidOutBeforeFirstReply(UserFocusActivity.class);
		final RecyclerView list = ((UltimateRecyclerView) a.findViewById(R.id.fans_pull_refresh_list)).mRecyclerView;
		final MyFocusAdapter adapter = (MyFocusAdapter) list.getAdapter();
		frames(() -> adapter.getAdapterItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
		MyFocusAdapter.ViewHolder mei = (MyFocusAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
		MyFocusAdapter.ViewHolder tom = (MyFocusAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
		assertEquals("Tom", tom.name.getText().toString());
		// A followed row's button reads cancel_focus. settle then confirms the loading raised no
		// error toast.
		assertEquals(a.getString(R.string.cancel_focus), tom.isWatch.getText().toString());
		UserFansActivityTest.settle();
		assertNull(ShadowToast.getTextOfLatestToast());

		// both rows tapped before the first reply: each reply removes its own row
		mei.isWatch.performClick();
		tom.isWatch.performClick();
		// Both replies together must empty the list, with no toast and no follow by 10001 left on
		// the server.
		waitFor(() -> adapter.getAdapterItemCount() == 0);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(server.follows().stream().anyMatch(f -> "10001".equals(f.getString("userId"))));
	}

	@Test
	public void pageThatFailedToLoadIsAskedForAgain() throws Exception {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		// Lina follows eleven new users: ten of them on page 1; the first of them and Tom on page 2
		for (int i = 0; i < 11; i++) {
			// The prefix plus 10 + i gives 13700000010 through 13700000020. These eleven names are
			// distinct from the fans test's 13700000000 through 13700000009.
			String id = UserFansActivityTest.call("api/user/login", "{\"userLoginName\":\"137000000" + (10 + i) + "\"}").getJSONObject("body").getString("userId");
			UserFansActivityTest.call("api/fans/userWatch", "{\"userId\":\"10001\",\"watchUserId\":\"" + id + "\"}");
		}
		UserFocusActivity a = UserFansActivityTest.laidOutBeforeFirstReply(UserFocusActivity.class);
		final RecyclerView list = ((UltimateRecyclerView) a.findViewById(R.id.fans_pull_refresh_list)).mRecyclerView;
		final MyFocusAdapter adapter = (MyFocusAdapter) list.getAdapter();
		// Page 1 shows ten rows. Inside AccountTest.offline, scrolling to the load-more row makes
		// the page-2 request fail, which the net_error toast shows.
		frames(() -> adapter.getAdapterItemCount() == 10);
		AccountTest.offline(() -> {
			list.scrollToPosition(10); // the load-more row
			waitFor(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		});

		// unfollowing one moves the first of page 2 to page 1: page 2 now holds Tom alone
		text(list, 0, R.id.fans_btn_watch).performClick();
		// The unfollow leaves nine rows. Scrolling to position 9 asks for page 2 again, and its
		// single row brings the count back to 10, with the oldest follow last.
		waitFor(() -> adapter.getAdapterItemCount() == 9);
		list.scrollToPosition(9);
		frames(() -> adapter.getAdapterItemCount() == 10);
		assertEquals("Tom", text(list, 9, R.id.fans_nickname).getText().toString());
	}
}
