/*
 * Drives SearchFriendActivity through the keyboard's search action. The query "to" gives one row,
 * and clicking it starts an intent that resolves to ConversationImActivity with the title in its
 * data Uri. A query with no match removes the adapter and shows the no-result view. Blank input is
 * refused with a toast.
 */
package com.calrenor.finding.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.UserLocal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchFriendActivityTest extends AppTestBase {

	@Test
	public void searchOpensChatAndEmptyResultClearsRows() {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		SearchFriendActivity a = Robolectric.setupActivity(SearchFriendActivity.class);
		EditText text = (EditText) a.findViewById(R.id.de_ui_search);
		ListView list = (ListView) a.findViewById(R.id.de_search_list);

		text.setText("to");
		// The search runs on the IME search action, not on typing, so each query is followed by
		// this call.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals("Tom", chat.getData().getQueryParameter("title"));
		// The chat intent is identified by its data Uri rather than a class, so it is resolved
		// through the package manager against the manifest.
		assertEquals(ConversationImActivity.class.getName(), a.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

		text.setText("nobody");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty result leaves the list with no adapter at all, rather than an adapter with zero
		// rows.
		waitFor(() -> list.getAdapter() == null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_result).getVisibility());

		// Whitespace alone counts as no query. The toast is checked without waiting, so the
		// refusal must happen before any request is made.
		text.setText("  ");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(a.getString(R.string.condition_none), ShadowToast.getTextOfLatestToast());
	}
}
