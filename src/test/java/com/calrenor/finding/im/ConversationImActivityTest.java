/*
 * Checks three ways ConversationImActivity can be opened. With a "shop" flag, it adds a greeting
 * naming the given title as the last view of the conversation fragment's message list. From a
 * "private" link, it fills its title from the server. From a "system" link, it forwards to
 * SystemConversationActivity, whose web page is given the signed-in user's id and whose JavaScript
 * bridge opens another user's page. User 10001 is saved first because the system page URL is
 * expected to carry that id.
 */
package com.calrenor.finding.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.UserLocal;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConversationImActivityTest extends AppTestBase {

	/**
	 * Builds the activity through Robolectric's full setup (create, start, resume, visible) so
	 * that views and fragments exist before the test reads them.
	 */
	private static ConversationImActivity open(Intent intent) {
		return Robolectric.buildActivity(ConversationImActivity.class, intent).setup().get();
	}

	@Test
	public void shopNoticeTitleFromServerAndSystemPage() throws Exception {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		ConversationImActivity a = open(new Intent(AppContext.getInstance(), ConversationImActivity.class)
				.putExtra("userId", "10002").putExtra("title", "Tom").putExtra("flag", "shop"));
		// The messages sit in the first child of the conversation fragment's root view, and the
		// greeting is expected to be its last child.
		ViewGroup messages = (ViewGroup) ((ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(0);
		assertEquals(a.getString(R.string.service_for_you, "Tom"),
				((TextView) messages.getChildAt(messages.getChildCount() - 1)).getText().toString());

		String uri = "rong://com.calrenor.finding/conversation/";
		Locale locale = Locale.getDefault();
		// The default locale is changed before the activity is built, so any upper-casing the
		// screen does while reading the link runs under it; the finally block puts it back even if
		// open throws.
		Locale.setDefault(new Locale("tr", "TR")); // "private" upper-cases to "PRİVATE" there
		TextView title;
		try {
			title = (TextView) open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri + "private?targetId=10003"))).findViewById(R.id.ctitle);
		} finally {
			Locale.setDefault(locale);
		}
		// The title is filled only after the server replies, so the test waits for the name rather
		// than asserting at once.
		waitFor(() -> "Mei".equals(title.getText().toString()));
		ConversationImActivity c = open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri + "system?targetId=0")));
		// The system link makes the screen start another activity instead of showing a
		// conversation.
		assertEquals(SystemConversationActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

		SystemConversationActivity s = Robolectric.setupActivity(SystemConversationActivity.class);
		WebView web = (WebView) s.findViewById(R.id.sysweb);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/find/systemnews.html?userId=10001"));
		// The bridge object is looked up by its JavaScript name, and its method is called by
		// reflection, so the test needs no compile-time reference to the bridge's class.
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		bridge.getClass().getMethod("startMyPage", String.class).invoke(bridge, "10002");
		// startMyPage must start an activity that carries the given id as "otherUserId".
		assertEquals("10002", shadowOf(s).getNextStartedActivity().getStringExtra("otherUserId"));
	}
}
