/*
 * Opens the personal page from two sides. First, signed-in user 10001 views user 10002, and the
 * test checks the loaded fan count, album grid and follow label, then the album link, two follow
 * toggles, and the chat and collection links. Then the sign-in switches to 10003 and the page
 * opens with no extra, which shows that user's own empty page; there, the camera tile starts the
 * image selector.
 */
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
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.camera.ui.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyPageActivityTest extends AppTestBase {

	@Test
	public void otherUsersPageFollowsAndOwnCameraTile() {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		// The otherUserId extra shows that user's page while 10001 stays signed in. The wait needs
		// all three loaded values together, since they can arrive in separate replies.
		MyPageActivity a = Robolectric.buildActivity(MyPageActivity.class, new Intent(AppContext.getInstance(), MyPageActivity.class).putExtra("otherUserId", "10002")).setup().get();
		TextView fans = (TextView) a.findViewById(R.id.fansnum);
		GridView grid = (GridView) a.findViewById(R.id.albums);
		waitFor(() -> "1".equals(fans.getText().toString()) && grid.getCount() == 1
				&& a.getString(R.string.focus_already).equals(((TextView) a.findViewById(R.id.addfocus_string)).getText().toString()));

		// The detail URL carries the only album's story collection id, image index 0 and the
		// viewer's id (10001), not the page owner's.
		grid.performItemClick(null, 0, 0);
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("find_url")
				.endsWith("/find/picturedetail.html?storyCollectionId=803&imgIndex=0&isBackFunc=back&userId=10001"));
		// The first tap removes the follow, so fans go from 1 to 0 and the server's follow list
		// shrinks to 2. The second tap adds it back, so fans go to 1 and the list grows to 3.
		a.findViewById(R.id.addfocus).performClick();
		waitFor(() -> "0".equals(fans.getText().toString()) && server.follows().size() == 2);
		a.findViewById(R.id.addfocus).performClick();
		waitFor(() -> "1".equals(fans.getText().toString()) && server.follows().size() == 3);
		assertEquals(a.getString(R.string.focus_already), ((TextView) a.findViewById(R.id.addfocus_string)).getText().toString());
		a.findViewById(R.id.conversation).performClick();
		// The chat intent is a URI whose targetId query parameter is the viewed user.
		assertEquals("10002", shadowOf(a).getNextStartedActivity().getData().getQueryParameter("targetId"));
		a.findViewById(R.id.collect_area).performClick();
		assertEquals(CollectionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening collections also records the viewed user in AppContext.currentPageUserId.
		assertEquals("10002", AppContext.currentPageUserId);

		AppContext.getInstance().saveUserInfo(server.user("10003").toJavaObject(UserLocal.class));
		// With no otherUserId extra, the page shows the signed-in user, and 10003 gets the
		// empty-result view.
		MyPageActivity own = Robolectric.setupActivity(MyPageActivity.class);
		waitFor(() -> own.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
		own.findViewById(R.id.hot_image).performClick();
		assertEquals(MultiImageSelectorActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
	}
}
