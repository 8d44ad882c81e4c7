package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.camera.ui.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyPageActivityTest extends AppTestBase {

	@Test
	public void otherUsersPageAndOwnCameraTile() {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPageActivity.class).putExtra("otherUserId", "10002");
		MyPageActivity a = Robolectric.buildActivity(MyPageActivity.class, intent).setup().get();
		final TextView fans = (TextView) a.findViewById(R.id.fansnum);
		final TextView focus = (TextView) a.findViewById(R.id.addfocus_string);
		final GridView grid = (GridView) a.findViewById(R.id.albums);
		waitFor(() -> "1".equals(fans.getText().toString()) && grid.getCount() == 1
				&& a.getString(R.string.focus_already).equals(focus.getText().toString()));
		assertEquals("Tom", ((TextView) a.findViewById(R.id.ctitle)).getText().toString());

		grid.performItemClick(null, 0, 0);
		assertEquals(ApiHttpClient.FRONT_URL + "/find/picturedetail.html?storyCollectionId=803&imgIndex=0&isBackFunc=back&userId=10001",
				shadowOf(a).getNextStartedActivity().getStringExtra("find_url"));

		a.findViewById(R.id.addfocus).performClick();
		waitFor(() -> "0".equals(fans.getText().toString()));
		assertEquals(a.getString(R.string.user_focus), focus.getText().toString());
		assertTrue(server.follows().stream().noneMatch(f -> "10002".equals(f.getString("watchUserId"))));

		a.findViewById(R.id.conversation).performClick();
		assertEquals("rong://com.calrenor.finding/conversation/private?targetId=10002&title=Tom",
				shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.collect_area).performClick();
		assertEquals(CollectionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("10002", AppContext.currentPageUserId);

		AppContext.getInstance().saveUserInfo(server.user("10003").toJavaObject(UserLocal.class));
		MyPageActivity own = Robolectric.setupActivity(MyPageActivity.class);
		waitFor(() -> own.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, own.findViewById(R.id.addfocus).getVisibility());
		own.findViewById(R.id.hot_image).performClick();
		Intent picker = shadowOf(own).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(9, picker.getIntExtra("max_select_count", 0));
	}
}
