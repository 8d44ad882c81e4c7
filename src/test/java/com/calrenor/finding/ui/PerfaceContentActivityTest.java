/*
 * Covers the hot picture detail screen with intents that carry contentUrl, contentName, contentImg
 * and contentId. The first test signs in a user the server refuses. It then reuses the same intent
 * for PerfaceCrossContentActivity and calls that activity's favourite-state handler directly. The
 * second test signs in a user who has a seeded favourite, then checks the like icon, the removal,
 * and the comment link built on repeated taps.
 */
package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;
import com.loopj.android.http.TextHttpResponseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Hot picture detail: the favourite toggles on the server; the comment link stays the same on every tap; a refused favourite
 *  leaves the state as it was, and the Crosswalk page takes an empty favourite-state reply without change. */
public class PerfaceContentActivityTest extends AppTestBase {

	@Test
	public void refusedFavouriteAndEmptyReply() {
		// 10099 is signed in here but unknown to the server, which refuses its favourites (code 103)
		UserLocal user = new UserLocal();
		// Only the user id is set; every other UserLocal field keeps its default.
		user.setUserId("10099");
		AppContext.getInstance().saveUserInfo(user);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PerfaceContentActivity.class)
				.putExtra("contentUrl", ApiHttpClient.FRONT_URL + "/find/hotdetail.html?id=2").putExtra("contentName", "A loft in old brick")
				.putExtra("contentImg", "http://img.finding.example/hot/2.jpg").putExtra("contentId", "2");
		PerfaceContentActivity act = Robolectric.buildActivity(PerfaceContentActivity.class, open).setup().get();
		// The like tap sends a favourite request. The refusal surfaces as the action_fail toast,
		// and isLike stays false.
		act.findViewById(R.id.id_topic_bar_like).performClick();
		String failed = act.getString(R.string.action_fail);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isLike);

		// setClass changes only the target component, so every extra carries over to the second
		// activity.
		open.setClass(RuntimeEnvironment.getApplication(), PerfaceCrossContentActivity.class);
		PerfaceCrossContentActivity cross = Robolectric.buildActivity(PerfaceCrossContentActivity.class, open).setup().get();
		// The handler is read from the private field mFavoriteHandler by reflection. It is then
		// called as if a 200 reply with null headers and an empty body had arrived.
		TextHttpResponseHandler favouriteState = ReflectionHelpers.getField(cross, "mFavoriteHandler");
		favouriteState.onSuccess(200, null, "");
		assertFalse(cross.isLike);
	}

	@Test
	public void favouriteTogglesAndCommentUrlDoesNotGrow() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		String hotUrl = ApiHttpClient.FRONT_URL + "/find/hotdetail.html?id=2";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PerfaceContentActivity.class)
				.putExtra("contentUrl", hotUrl).putExtra("contentName", "A loft in old brick")
				.putExtra("contentImg", "http://img.finding.example/hot/2.jpg").putExtra("contentId", "2");
		PerfaceContentActivity act = Robolectric.buildActivity(PerfaceContentActivity.class, open).setup().get();
		// The WebView loads contentUrl exactly as given, with nothing appended.
		assertEquals(hotUrl, shadowOf((WebView) act.findViewById(R.id.id_perface_content_web)).getLastLoadedUrl());

		// the seed has user 10001's favourite of hot picture 2
		ImageView like = act.findViewById(R.id.id_topic_bar_like);
		// The drawable's source resource shows the state: btn_topic_like_h while liked. After the
		// click removes the favourite, the server holds none.
		waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.btn_topic_like_h);
		like.performClick();
		String removed = act.getString(R.string.user_cancel_favorite_perface_success);
		waitFor(() -> removed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.favorites().size());

		View comment = act.findViewById(R.id.id_topic_bar_comment);
		// The expected link holds the content id and the signed-in user id once. Comparing it on
		// two taps shows the query is built fresh each time rather than appended to.
		String commentUrl = ApiHttpClient.FRONT_URL + "/find/hotcommentlist.html?id=2&userId=10001";
		for (int i = 0; i < 2; i++) {
			comment.performClick();
			// Idling runs the click's queued work. getNextStartedActivity removes the intent it
			// returns, so the second pass reads only the second click's intent.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(act).getNextStartedActivity();
			assertEquals(FindWebContentActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(commentUrl, next.getStringExtra("find_url"));
		}
	}
}
