package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.UserLocal;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectionActivityTest extends AppTestBase {

	@Test
	public void listsOwnCollectionsAndOpensTheHotPicture() {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		CollectionActivity a = Robolectric.setupActivity(CollectionActivity.class);
		final RecyclerView list = ((UltimateRecyclerView) a.findViewById(R.id.fans_pull_refresh_list)).mRecyclerView;
		waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.example_row_iv_image).performClick();
		Intent hot = shadowOf(a).getNextStartedActivity();
		assertEquals(PerfaceContentActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals("2", hot.getStringExtra("contentId"));
	}
}
