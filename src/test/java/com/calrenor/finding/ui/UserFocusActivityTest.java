package com.calrenor.finding.ui;

import static com.calrenor.finding.im.FriendActivityTest.frames;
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
		UserFansActivityTest.call("api/fans/userWatch", "{\"userId\":\"10001\",\"watchUserId\":\"10003\"}");
		UserFocusActivity a = UserFansActivityTest.laidOutBeforeFirstReply(UserFocusActivity.class);
		final RecyclerView list = ((UltimateRecyclerView) a.findViewById(R.id.fans_pull_refresh_list)).mRecyclerView;
		final MyFocusAdapter adapter = (MyFocusAdapter) list.getAdapter();
		frames(() -> adapter.getAdapterItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
		MyFocusAdapter.ViewHolder mei = (MyFocusAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
		MyFocusAdapter.ViewHolder tom = (MyFocusAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
		assertEquals("Tom", tom.name.getText().toString());
		assertEquals(a.getString(R.string.cancel_focus), tom.isWatch.getText().toString());
		UserFansActivityTest.settle();
		assertNull(ShadowToast.getTextOfLatestToast());

		// both rows tapped before the first reply: each reply removes its own row
		mei.isWatch.performClick();
		tom.isWatch.performClick();
		waitFor(() -> adapter.getAdapterItemCount() == 0);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(server.follows().stream().anyMatch(f -> "10001".equals(f.getString("userId"))));
	}
}
