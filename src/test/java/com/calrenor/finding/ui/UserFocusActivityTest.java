package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.MyFocusAdapter;
import com.calrenor.finding.bean.UserLocal;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserFocusActivityTest extends AppTestBase {

	@Test
	public void unfollowRemovesTheRow() {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		UserFocusActivity a = Robolectric.setupActivity(UserFocusActivity.class);
		final RecyclerView list = ((UltimateRecyclerView) a.findViewById(R.id.fans_pull_refresh_list)).mRecyclerView;
		final MyFocusAdapter adapter = (MyFocusAdapter) list.getAdapter();
		waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
		MyFocusAdapter.ViewHolder tom = (MyFocusAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
		assertEquals("Tom", tom.name.getText().toString());
		assertEquals(a.getString(R.string.cancel_focus), tom.isWatch.getText().toString());

		tom.isWatch.performClick();
		waitFor(() -> adapter.getAdapterItemCount() == 0);
		assertFalse(server.follows().stream().anyMatch(f -> "10001".equals(f.getString("userId"))));
	}
}
