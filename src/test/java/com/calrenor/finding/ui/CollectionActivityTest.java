/*
 * Opens CollectionActivity for user 10001 through UserFansActivityTest.laidOutBeforeFirstReply,
 * then checks that the single collection is listed once and that tapping its picture opens
 * PerfaceContentActivity for content 2.
 */
package com.calrenor.finding.ui;

import static com.calrenor.finding.im.FriendActivityTest.frames;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.HotCollectionAdapter;
import com.calrenor.finding.bean.UserLocal;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectionActivityTest extends AppTestBase {

	@Test
	public void listsOwnCollectionsOnceAndOpensTheHotPicture() throws Exception {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		CollectionActivity a = UserFansActivityTest.laidOutBeforeFirstReply(CollectionActivity.class);
		final RecyclerView list = ((UltimateRecyclerView) a.findViewById(R.id.fans_pull_refresh_list)).mRecyclerView;
		HotCollectionAdapter adapter = (HotCollectionAdapter) list.getAdapter();
		// Both the count and a bound row at position 0 are needed, because the click below goes
		// through that view holder.
		frames(() -> adapter.getAdapterItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
		// The count is asserted again after settle, so rows added by a later reply would fail the
		// test.
		UserFansActivityTest.settle();
		assertEquals(1, adapter.getAdapterItemCount());

		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.example_row_iv_image).performClick();
		Intent hot = shadowOf(a).getNextStartedActivity();
		assertEquals(PerfaceContentActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals("2", hot.getStringExtra("contentId"));
	}
}
