/*
 * Covers commenting on a finished order: the @Before signs in user 10001, and rate builds
 * CommentActivity from a given intent, sets the three ratings and the text, then submits. One test
 * starts from the order list and checks the saved comment, the order's isComment flag and the
 * hidden button; the other checks that a missing rating is toasted and nothing is saved.
 */
package com.calrenor.finding.ui;

import static com.calrenor.finding.im.FriendActivityTest.frames;
import static com.calrenor.finding.im.FriendActivityTest.orders;
import static com.calrenor.finding.im.FriendActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.im.FriendActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends AppTestBase {

	@Before
	public void signIn() {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
	}

	/**
	 * Ratings are floats as RatingBar takes them; a rating of 0 counts as missing, as the second
	 * test shows.
	 */
	static CommentActivity rate(Intent i, float description, float quality, float service, String text) {
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
		((RatingBar) c.findViewById(R.id.ratingBar_description)).setRating(description);
		((RatingBar) c.findViewById(R.id.ratingBar_quality)).setRating(quality);
		((RatingBar) c.findViewById(R.id.ratingBar_service)).setRating(service);
		((EditText) c.findViewById(R.id.et_content)).setText(text);
		c.findViewById(R.id.btn_submit).performClick();
		// lets butterknife take clicks again (it re-enables them on the main looper)
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	@Test
	public void finishedOrderIsCommented() {
		FriendActivity a = Robolectric.buildActivity(FriendActivity.class).setup().get();
		RecyclerView all = orders(a, 0, 8);
		// 9007 is finished and not yet commented
		text(all, 6, R.id.tv_btn).performClick();
		// The row's button starts CommentActivity carrying orderId; the test reuses this intent,
		// so goodsId comes from the order as well.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("9007", i.getStringExtra("orderId"));
		CommentActivity c = rate(i, 4, 5, 3, "Soft and well made");
		waitFor(c::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// goodsId 307 comes from the order and descScore 4 from the description rating, which the
		// server stores as a string.
		JSONObject comment = server.comments().get(0);
		assertEquals("307", comment.getString("goodsId"));
		assertEquals("4", comment.getString("descScore"));
		// The order at index 6 is 9007, now flagged as commented.
		assertEquals("1", server.orders().get(6).getString("isComment"));

		// RESULT_OK returned to FriendActivity makes it refresh, after which that row's comment
		// button is gone.
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		frames(() -> text(all, 6, R.id.tv_btn).getVisibility() == View.GONE);
	}

	@Test
	public void missingRatingIsToasted() {
		// Built by hand with the same extras the order row sends, so no order list is needed.
		Intent i = new Intent(AppContext.getInstance(), CommentActivity.class)
				.putExtra("orderId", "9007").putExtra("goodsId", "307");
		CommentActivity c = rate(i, 4, 0, 3, "Soft and well made");
		// Quality was 0, so the quality prompt is toasted, the screen stays open and no comment
		// reaches the server.
		assertEquals(c.getString(R.string.please_rate_the_quality_of_the_goods), ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		assertTrue(server.comments().isEmpty());
	}
}
