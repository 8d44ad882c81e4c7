/*
 * Tests FriendActivity, which shows orders in ViewPager tabs; each tab is a fragment holding an
 * UltimateRecyclerView backed by an OrderAdapter. The public static helpers frames, orders and
 * text are also used by the ui tests. They advance the main looper in 16 ms steps, because the
 * lists fill and lay out only as frames run. One test pays an unpaid order and confirms receipt of
 * a shipped one. The other checks the empty-list view, including when the screen is destroyed
 * before the reply comes back.
 */
package com.calrenor.finding.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.OrderAdapter;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.ui.CommonWebViewActivity;
import com.calrenor.finding.widget.ConfirmDialogFragment;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FriendActivityTest extends AppTestBase {

	/** Runs the main looper a frame at a time until cond holds: the lists lay out on frames. */
	public static void frames(BooleanSupplier cond) {
		waitFor(() -> {
			// Each check first moves the paused main looper's clock forward 16 ms, about one frame
			// at 60 Hz, which runs every task due by then; waitFor is relied on to call this
			// supplier again until it returns true.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return cond.getAsBoolean();
		});
	}

	/** The order list of tab i, once it holds that many orders. */
	public static RecyclerView orders(FriendActivity a, int tab, int count) {
		// The tag is the form FragmentPagerAdapter gives its page fragments: "android:switcher:",
		// then the pager id, then the position. Only tabs whose fragment already exists can be
		// found this way.
		final RecyclerView list = ((UltimateRecyclerView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.circle_viewPager + ":" + tab).getView()
				.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
		// The count must match exactly, so a list holding fewer or more orders keeps the wait
		// going.
		frames(() -> ((OrderAdapter) list.getAdapter()).getAdapterItemCount() == count);
		return list;
	}

	/**
	 * A RecyclerView binds holders only for rows near the visible area. The helper therefore
	 * scrolls to the row and runs frames until a holder for that adapter position exists; for
	 * example, row 3 of the eight-order list is bound only after the scroll has been laid out.
	 */
	public static TextView text(RecyclerView list, int row, int id) {
		list.scrollToPosition(row);
		frames(() -> list.findViewHolderForAdapterPosition(row) != null);
		return (TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
	}

	/**
	 * The "Awaiting payment" tab is at position 1 and "all orders" at position 0. The order ids
	 * and states come from what the server is expected to hold for user 10001.
	 */
	@Test
	public void tabsListOrdersPayAndConfirmReceipt() {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
		FriendActivity a = Robolectric.buildActivity(FriendActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.circle_viewPager);
		assertEquals("Awaiting payment", pager.getAdapter().getPageTitle(1));

		// the unpaid tab lists only order 9001; paying opens its order page
		RecyclerView unpaid = orders(a, 1, 1);
		text(unpaid, 0, R.id.tv_btn).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), pay.getComponent().getClassName());
		// The order page URL carries both the order id and the signed-in user's id.
		assertTrue(pay.getStringExtra("url").endsWith("/YY/release/orderdetail.html?id=9001&userid=10001"));

		// all orders: 9004 is shipped; confirming the receipt finishes it
		RecyclerView all = orders(a, 0, 8);
		assertEquals("Shipped", text(all, 3, R.id.order_state).getText().toString());
		text(all, 3, R.id.tv_btn).performClick();
		// The confirm dialog goes through the platform FragmentManager, not the support one, and
		// its commit is asynchronous. executePendingTransactions makes it findable by the tag
		// "confirmDialog".
		a.getFragmentManager().executePendingTransactions();
		ConfirmDialogFragment confirm = (ConfirmDialogFragment) a.getFragmentManager().findFragmentByTag("confirmDialog");
		((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row is re-read on every frame because it is bound again once the server's reply
		// updates the order.
		frames(() -> "Finished".equals(text(all, 3, R.id.order_state).getText().toString()));
		// Index 3 of the server's orders is the fourth row of the all-orders list, order 9004.
		assertEquals("finish", server.orders().get(3).getString("status"));
		assertEquals(a.getString(R.string.receipt_success), ShadowToast.getTextOfLatestToast());
		// the first page came in once: load-more did not fetch it again
		assertEquals(8, ((OrderAdapter) all.getAdapter()).getAdapterItemCount());
	}

	@Test
	public void noOrdersShowTheEmptyView() {
		// User 10002 is expected to have no orders, so the first tab should show the empty view.
		AppContext.getInstance().saveUserInfo(server.user("10002").toJavaObject(UserLocal.class));
		FriendActivity a = Robolectric.buildActivity(FriendActivity.class).setup().get();
		View list = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.circle_viewPager + ":0").getView();
		ArrayList<View> empty = new ArrayList<>();
		frames(() -> {
			list.findViewsWithText(empty, a.getString(R.string.orders_no_order), View.FIND_VIEWS_WITH_TEXT);
			// findViewsWithText adds to the list it is given, and the same list is reused on every
			// check, so only the first match's visibility is tested. isShown is true only if that
			// view and all its ancestors are visible.
			return !empty.isEmpty() && empty.get(0).isShown();
		});

		// the screen left before the empty reply comes in: the reply still sets the empty view
		View left;
		// While this lock is held, no reply is sent. The second screen is therefore built and
		// destroyed before its order request is answered, and the reply then arrives for a
		// destroyed screen.
		synchronized (server) { // the stand-in answers under this lock
			ActivityController<FriendActivity> c = Robolectric.buildActivity(FriendActivity.class).setup();
			left = c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.circle_viewPager + ":0").getView();
			c.pause().stop().destroy();
		}
		ArrayList<View> gone = new ArrayList<>();
		frames(() -> {
			left.findViewsWithText(gone, a.getString(R.string.orders_no_order), View.FIND_VIEWS_WITH_TEXT);
			// Only the presence of the empty view's text is checked here, not isShown, since the
			// destroyed screen's view is no longer on display.
			return !gone.isEmpty();
		});
	}
}
