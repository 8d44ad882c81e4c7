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
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConversationImActivityTest extends AppTestBase {

	private static final String URI = "rong://com.calrenor.finding/conversation/";

	@Test
	public void shopNoticeTitleFromServerAndSystemPage() throws Exception {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		Intent shop = new Intent(RuntimeEnvironment.getApplication(), ConversationImActivity.class)
				.putExtra("userId", "10002").putExtra("title", "Tom").putExtra("flag", "shop");
		ConversationImActivity a = Robolectric.buildActivity(ConversationImActivity.class, shop).setup().get();
		ViewGroup messages = (ViewGroup) ((ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(0);
		assertEquals(a.getString(R.string.service_for_you, "Tom"),
				((TextView) messages.getChildAt(messages.getChildCount() - 1)).getText().toString());

		ConversationImActivity b = Robolectric.buildActivity(ConversationImActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(URI + "private?targetId=10003"))).setup().get();
		final TextView title = (TextView) b.findViewById(R.id.ctitle);
		waitFor(() -> "Mei".equals(title.getText().toString()));

		ConversationImActivity c = Robolectric.buildActivity(ConversationImActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(URI + "system?targetId=0"))).create().get();
		assertEquals(SystemConversationActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.isFinishing());

		SystemConversationActivity s = Robolectric.setupActivity(SystemConversationActivity.class);
		WebView web = (WebView) s.findViewById(R.id.sysweb);
		assertEquals(ApiHttpClient.FRONT_URL + "/find/systemnews.html?userId=10001", shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		bridge.getClass().getMethod("startMyPage", String.class).invoke(bridge, "10002");
		assertEquals("10002", shadowOf(s).getNextStartedActivity().getStringExtra("otherUserId"));
		bridge.getClass().getMethod("backup").invoke(bridge);
		assertTrue(s.isFinishing());
	}
}
