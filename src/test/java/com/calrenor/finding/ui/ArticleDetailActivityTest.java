/*
 * Runs ArticleDetailActivity with the contentUrl, contentName, contentImg and contentId extras
 * against the test server. One test uses a user the server does not know and reaches the private
 * mLikeHandler field by reflection to feed it an empty reply. The other stores a like on the
 * server over a plain HttpURLConnection before the screen opens, then checks the icon and the
 * unlike. The WebView's link handling is checked with linksLeaveForOtherHosts from AppTestBase.
 */
package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;

import com.loopj.android.http.TextHttpResponseHandler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Article detail: the like state comes from the server, and a tap toggles it there; a refused tap leaves the state as it was,
 *  an empty like-state reply changes nothing; links to other hosts open in the browser. */
public class ArticleDetailActivityTest extends AppTestBase {

	@Test
	public void refusedLikeEmptyReplyAndOtherHosts() {
		// 10099 is signed in here but unknown to the server, which refuses its likes (code 103)
		UserLocal user = new UserLocal();
		// A bare UserLocal holding only an id is all the screen needs; the other test builds 10002
		// the same way.
		user.setUserId("10099");
		AppContext.getInstance().saveUserInfo(user);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
				.putExtra("contentUrl", ApiHttpClient.FRONT_URL + "/find/article.html?id=801").putExtra("contentName", "Our new reading corner")
				.putExtra("contentImg", "http://img.finding.example/story/801-1.jpg").putExtra("contentId", "801");
		ArticleDetailActivity act = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
		act.findViewById(R.id.id_topic_bar_like).performClick();
		String failed = act.getString(R.string.action_fail);
		// The action_fail toast shows that the refused reply was handled, and isLike must still be
		// false after it.
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isLike);

		// mLikeHandler is private, so it is read by reflection; onSuccess is called directly with
		// status 200, null headers and an empty body.
		TextHttpResponseHandler likeState = ReflectionHelpers.getField(act, "mLikeHandler");
		likeState.onSuccess(200, null, "");
		assertFalse(act.isLike);
		linksLeaveForOtherHosts(act, (WebView) act.findViewById(R.id.id_perface_content_web));
	}

	@Test
	public void likeStateFromServerAndTapTogglesIt() throws Exception {
		// user 10002 has liked story 801 (the same call the like button makes)
		HttpURLConnection liked = (HttpURLConnection) new URL(ApiHttpClient.getAbsoluteApiUrl("api/story/likeStory")).openConnection();
		// setDoOutput plus writing to the output stream makes this a POST, carrying the same JSON
		// body as the like button.
		liked.setDoOutput(true);
		liked.setRequestProperty("Content-Type", "text/xml");
		liked.getOutputStream().write("{\"userId\":\"10002\",\"storyId\":\"801\"}".getBytes(StandardCharsets.UTF_8));
		// Opening the input stream sends the request and waits for the answer; it is closed unread
		// because only the stored like matters.
		liked.getInputStream().close();

		UserLocal user = new UserLocal();
		user.setUserId("10002");
		AppContext.getInstance().saveUserInfo(user);
		String articleUrl = ApiHttpClient.FRONT_URL + "/find/article.html?id=801";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
				.putExtra("contentUrl", articleUrl).putExtra("contentName", "Our new reading corner")
				.putExtra("contentImg", "http://img.finding.example/story/801-1.jpg").putExtra("contentId", "801");
		ArticleDetailActivity act = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
		// The page loads contentUrl exactly as given, with no user id appended.
		assertEquals(articleUrl, shadowOf((WebView) act.findViewById(R.id.id_perface_content_web)).getLastLoadedUrl());

		ImageView like = act.findViewById(R.id.id_topic_bar_like);
		// The icon turns to btn_like_select once the stored like comes back, so the tap below is
		// an unlike.
		waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.btn_like_select);
		like.performClick();
		String unliked = act.getString(R.string.user_cancel_like_success);
		waitFor(() -> unliked.equals(ShadowToast.getTextOfLatestToast()));
		// The tap removed the only stored like.
		assertEquals(0, server.likes().size());
	}
}
