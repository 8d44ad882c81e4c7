/*
 * Drives the address management screen against the test server, reading rows from its list and
 * clicking their buttons. One test walks a full add, set-default and delete cycle, two cover
 * paging past and at a full page of 30, and one covers a user with no addresses. Each test first
 * stores a server user through AppContext.saveUserInfo and only then builds the activity, which
 * loads that user's addresses on setup. The helpers addresses and type are shared by the tests,
 * with frames and text taken from FriendActivityTest.
 */
package com.calrenor.finding.ui;

import static com.calrenor.finding.im.FriendActivityTest.frames;
import static com.calrenor.finding.im.FriendActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.AddressAdapter;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.widget.ConfirmDialogFragment;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressManageActivityTest extends AppTestBase {

	/** The address list of the screen once it holds that many addresses. */
	static RecyclerView addresses(AddressManageActivity m, int count) {
		// The adapter sits on the inner mRecyclerView of the UltimateRecyclerView, so rows and
		// counts are read there rather than from the wrapper view.
		final RecyclerView list = ((UltimateRecyclerView) m.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
		// getAdapterItemCount leaves out the load-more row: with 30 addresses the paging tests
		// scroll to position 30 to reach that row.
		frames(() -> ((AddressAdapter) list.getAdapter()).getAdapterItemCount() == count);
		return list;
	}

	/**
	 * The cast fails with ClassCastException if the id belongs to a view that is not an EditText.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void listsAddsSetsDefaultAndDeletes() {
		// User 10001 starts with one address on the server, received by Lina, which the first
		// assertion reads.
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		AddressManageActivity m = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
		RecyclerView list = addresses(m, 1);
		assertEquals("Lina", text(list, 0, R.id.tv_receiver).getText().toString());

		// The right title text starts AddAddressActivity for a result; the started intent is
		// reused both to build the form and to hand the result back.
		m.findViewById(R.id.tv_right_text).performClick();
		Intent add = shadowOf(m).getNextStartedActivityForResult().intent;
		AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
		type(a, R.id.et_receiver, "Wei");
		type(a, R.id.et_phone, "13900000002");
		// The province/city field is only focused, never typed into; the areaName check below
		// shows what area reached the server.
		a.findViewById(R.id.et_provincial_city).requestFocus();
		type(a, R.id.et_detailed_address, "8 River Street");
		type(a, R.id.et_zip_code, "100010");
		// The form finishing is taken as the sign that the save is done, so the server list is
		// read only after it.
		a.findViewById(R.id.tv_right_text).performClick();
		waitFor(a::isFinishing);
		// Index 1 is the new address, after Lina's at index 0.
		JSONObject added = server.addresses().get(1);
		assertEquals("Dongcheng", added.getString("areaName"));

		// RESULT_OK fed back to the list screen makes it reload, after which two rows are
		// expected.
		shadowOf(m).receiveResult(add, Activity.RESULT_OK, null);
		RecyclerView two = addresses(m, 2);
		// Making row 1 (Wei) default must set its isDefault to 1 and clear Lina's to 0, so only
		// one address is default.
		text(two, 1, R.id.tv_default).performClick();
		waitFor(() -> "1".equals(server.addresses().get(1).getString("isDefault")));
		assertEquals("0", server.addresses().get(0).getString("isDefault"));
		// The server is checked first; the selected state of both rows on screen is checked after
		// it, so the list must redraw from the reply.
		frames(() -> text(two, 1, R.id.tv_default).isSelected() && !text(two, 0, R.id.tv_default).isSelected());

		// Row 0 is still Lina, so deleting it leaves Wei alone.
		text(two, 0, R.id.tv_delete).performClick();
		// Without executing pending transactions the dialog fragment could not yet be found by its
		// confirmDialog tag.
		m.getFragmentManager().executePendingTransactions();
		ConfirmDialogFragment confirm = (ConfirmDialogFragment) m.getFragmentManager().findFragmentByTag("confirmDialog");
		((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button the server keeps one address and the list shows Wei at row 0.
		waitFor(() -> server.addresses().size() == 1);
		assertEquals("Wei", text(addresses(m, 1), 0, R.id.tv_receiver).getText().toString());
	}

	/**
	 * Checks that adding an address after the last page has loaded still lets the list page, so
	 * the new 32nd address can be reached by scrolling.
	 */
	@Test
	public void afterTheLastPageAnAddedAddressLeavesPagingOn() throws Exception {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		for (int i = 0; i < 30; i++) { // 31 addresses: a full page and one more
			// Addresses are posted as JSON straight to the add endpoint, so no form screen is
			// involved.
			UserFansActivityTest.call("api/receiverAdd/add", "{\"userId\":\"10001\",\"receiverName\":\"Guest " + i
					+ "\",\"receiverPhone\":\"13900000002\",\"address\":\"" + i + " Lake Road\"}");
		}
		AddressManageActivity m = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
		// Scrolling to the load-more row at position 30 asks for page 2, which brings the 31st
		// row.
		addresses(m, 30).scrollToPosition(30); // the load-more row
		addresses(m, 31);

		m.findViewById(R.id.tv_right_text).performClick();
		Intent add = shadowOf(m).getNextStartedActivityForResult().intent;
		// The address is added on the server directly; the form intent serves only to return
		// RESULT_OK.
		UserFansActivityTest.call("api/receiverAdd/add", "{\"userId\":\"10001\",\"receiverName\":\"Wei\","
				+ "\"receiverPhone\":\"13900000002\",\"address\":\"8 River Street\"}");
		shadowOf(m).receiveResult(add, Activity.RESULT_OK, null);
		// After the reload the list holds the first 30 again, so the load-more row must be reached
		// once more to bring rows 31 and 32; Wei is last, at position 31.
		addresses(m, 30).scrollToPosition(30);
		assertEquals("Wei", text(addresses(m, 32), 31, R.id.tv_receiver).getText().toString());
	}

	/**
	 * True only when a view with the no-address text exists inside the list view and the first
	 * match is shown; matching by text means no view id is needed.
	 */
	private static boolean noAddressShown(AddressManageActivity m) {
		ArrayList<View> empty = new ArrayList<>();
		m.findViewById(R.id.ultimate_recycler_view).findViewsWithText(empty, m.getString(R.string.orders_no_address), View.FIND_VIEWS_WITH_TEXT);
		return !empty.isEmpty() && empty.get(0).isShown();
	}

	/**
	 * With exactly 30 addresses the second page holds nothing, and the list must stay shown
	 * instead of the empty view.
	 */
	@Test
	public void exactlyAFullPageEndsPagingWithTheListShown() throws Exception {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		for (int i = 0; i < 29; i++) { // 30 addresses: page 2 answers 103
			UserFansActivityTest.call("api/receiverAdd/add", "{\"userId\":\"10001\",\"receiverName\":\"Guest " + i
					+ "\",\"receiverPhone\":\"13900000002\",\"address\":\"" + i + " Lake Road\"}");
		}
		AddressManageActivity m = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
		RecyclerView list = addresses(m, 30);
		// The load-more view is kept so that the adapter replacing it can be told apart once
		// paging ends.
		View loading = ((AddressAdapter) list.getAdapter()).getCustomLoadMoreView();
		list.scrollToPosition(30);
		// Ends on either outcome, the empty view showing or the load-more view swapped; the
		// assertion then rules out the first.
		frames(() -> noAddressShown(m) || ((AddressAdapter) list.getAdapter()).getCustomLoadMoreView() != loading);
		assertFalse(noAddressShown(m));
	}

	@Test
	public void noAddressShowsTheEmptyView() {
		// User 10002 has no addresses on the server.
		AppContext.getInstance().saveUserInfo(server.user("10002").toJavaObject(UserLocal.class));
		AddressManageActivity m = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
		frames(() -> noAddressShown(m));
	}
}
