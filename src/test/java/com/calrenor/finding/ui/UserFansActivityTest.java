package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.MyFansAdapter;
import com.calrenor.finding.bean.UserLocal;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserFansActivityTest extends AppTestBase {

	@Test
	public void followBackAndReusedRowShowsButton() {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		UserFansActivity a = Robolectric.setupActivity(UserFansActivity.class);
		final RecyclerView list = ((UltimateRecyclerView) a.findViewById(R.id.fans_pull_refresh_list)).mRecyclerView;
		waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
		// newest first: Mei (not followed back), then Tom (followed back)
		MyFansAdapter.ViewHolder mei = (MyFansAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
		MyFansAdapter.ViewHolder tom = (MyFansAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
		assertEquals("Mei", mei.name.getText().toString());
		assertEquals(View.VISIBLE, mei.isWatch.getVisibility());
		assertEquals(View.GONE, tom.isWatch.getVisibility());
		// a row bound again to a fan not followed back gets its button back
		list.getAdapter().bindViewHolder(tom, 0);
		assertEquals(View.VISIBLE, tom.isWatch.getVisibility());

		mei.isWatch.performClick();
		waitFor(() -> server.follows().stream().anyMatch(f -> "10001".equals(f.getString("userId"))
				&& "10003".equals(f.getString("watchUserId"))));
		waitFor(() -> ((MyFansAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0)).isWatch.getVisibility() == View.GONE);
	}
}
