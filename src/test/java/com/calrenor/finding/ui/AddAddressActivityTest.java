/*
 * Tests AddAddressActivity, both when opened from AddressManageActivity to edit an address and
 * when started alone to add one. When editing, the form and the three wheels are filled from the
 * chosen address. Turning the wheels rewrites the combined province-city field. Saving sends the
 * address to the server, and the returned result refreshes the list row. The second test fills the
 * required fields one at a time, then saves while no server can be reached and while replies are
 * empty. The list helpers come from FriendActivityTest and AddressManageActivityTest.
 */
package com.calrenor.finding.ui;

import static com.calrenor.finding.im.FriendActivityTest.frames;
import static com.calrenor.finding.im.FriendActivityTest.text;
import static com.calrenor.finding.ui.AddressManageActivityTest.addresses;
import static com.calrenor.finding.ui.AddressManageActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.widget.wheel.WheelView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AddAddressActivityTest extends AppTestBase {

	/**
	 * Runs before each test so that both tests save addresses as user 10001.
	 */
	@Before
	public void signIn() {
		AppContext.getInstance().saveUserInfo(server.user("10001").toJavaObject(UserLocal.class));
	}

	static String field(AddAddressActivity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editFillsFormAndWheelsThenUpdates() {
		AddressManageActivity m = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
		RecyclerView list = addresses(m, 1);
		text(list, 0, R.id.tv_edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(m).getNextStartedActivityForResult();
		// The edit screen is started with request code 1.
		assertEquals(1, edit.requestCode);
		AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, edit.intent).setup().get();
		assertEquals("Lina", field(a, R.id.et_receiver));
		// The field joins the province, city and district names with no separator.
		assertEquals("BeijingBeijingChaoyang", field(a, R.id.et_provincial_city));
		assertEquals(2, ((WheelView) a.findViewById(R.id.id_district)).getCurrentItem());

		// Guangdong, then Dongguan, a city with no districts
		a.findViewById(R.id.et_provincial_city).requestFocus();
		// Focusing the field shows the wheel panel.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_wheel).getVisibility());
		((WheelView) a.findViewById(R.id.id_province)).setCurrentItem(3);
		((WheelView) a.findViewById(R.id.id_city)).setCurrentItem(2);
		// With a city that has no districts, the field ends at the city name.
		assertEquals("GuangdongDongguan", field(a, R.id.et_provincial_city));
		type(a, R.id.et_detailed_address, "3 Harbour Road");
		a.findViewById(R.id.tv_right_text).performClick();
		waitFor(a::isFinishing);
		JSONObject saved = server.addresses().get(0);
		assertEquals("Dongguan", saved.getString("cityName"));
		// With no district chosen, the saved address carries area id "0".
		assertEquals("0", saved.getString("areaId"));
		assertEquals("3 Harbour Road", saved.getString("address"));

		Intent result = shadowOf(a).getResultIntent();
		// Passing the edit screen's result code and intent back makes the manage screen reload.
		// The row is bound again over several frames, and it shows the combined field followed by
		// the street.
		shadowOf(m).receiveResult(edit.intent, shadowOf(a).getResultCode(), result);
		frames(() -> text(list, 0, R.id.tv_address).getText().toString().equals("GuangdongDongguan3 Harbour Road"));
	}

	/**
	 * Clicks save, drains the looper, and checks the toast without waiting, so each empty-field
	 * refusal must happen before any request is made.
	 */
	private static void done(AddAddressActivity a, int toast) {
		a.findViewById(R.id.tv_right_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	/** Runs steps while every request is answered 200 with an empty body. */
	private static void emptyReplies(Runnable steps) throws Exception {
		// The server binds the loopback address on a free port (port 0); a backlog of 0 lets the
		// system choose its default.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", ex -> {
			// A length of -1 sends headers with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
			// stop(0) shuts the server down without waiting for open exchanges.
			empty.stop(0);
		}
	}

	@Test
	public void emptyFieldsAreToastedAndFailedSavesSaySo() throws Exception {
		AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class,
				new Intent(AppContext.getInstance(), AddAddressActivity.class)).setup().get();
		// Each refusal names the first field still empty, so the fields are filled in the form's
		// order and each toast moves on to the next.
		done(a, R.string.name_can_not_be_empty);
		type(a, R.id.et_receiver, "Wei");
		done(a, R.string.phone_can_not_be_empty);
		type(a, R.id.et_phone, "13900000002");
		done(a, R.string.city_can_not_be_empty);
		// Focusing the city field fills it from the wheels' current choice, so the next refusal is
		// about the street address.
		a.findViewById(R.id.et_provincial_city).requestFocus();
		done(a, R.string.address_can_not_be_empty);
		type(a, R.id.et_detailed_address, "8 River Street");
		done(a, R.string.zipe_can_not_be_empty);
		// None of the refused saves reached the server, which still holds only the address it
		// started with.
		assertEquals(1, server.addresses().size());

		type(a, R.id.et_zip_code, "100010");
		FragmentManager fm = a.getFragmentManager();
		AccountTest.offline(() -> {
			a.findViewById(R.id.tv_right_text).performClick();
			fm.executePendingTransactions();
			// The progress dialog's fragment is added as soon as save is clicked. It is removed
			// when the request fails, and that removal is also committed asynchronously, hence the
			// executePendingTransactions inside the wait.
			assertNotNull(fm.findFragmentByTag("progressDialog"));
			waitFor(() -> {
				fm.executePendingTransactions();
				return fm.findFragmentByTag("progressDialog") == null;
			});
		});
		// A failed connection ends in the network-error toast, and the form stays open.
		assertEquals(a.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// a reply with no body is a failed save, not a crash
		emptyReplies(() -> {
			a.findViewById(R.id.tv_right_text).performClick();
			// An empty body is reported with the login_fail text.
			waitFor(() -> a.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
		});
		assertFalse(a.isFinishing());
	}
}
