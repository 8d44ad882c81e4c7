/*
 * Runs the account screens against the server from AppTestBase, and after each action checks both
 * the server's records and the properties AppContext stores locally. The helpers build activities
 * through full setup, type into fields, and tap views; each tap then drains the main looper so
 * that work posted by click handlers runs before the assertions. askCode gets a real SMS code by
 * reading what the server recorded for the phone number, once the screen has its reply. offline
 * sends requests to a port nobody listens on, and toasted waits for a given toast text.
 */
package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.UserLocal;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The account screens: sign-in by SMS code (new user with details), the login screen,
 * profile, nickname, signature, mobile number, feedback, settings.
 */
public class AccountTest extends AppTestBase {

	private static AppContext app() {
		return AppContext.getInstance();
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * idle runs only tasks due at the current clock time. Delayed posts, such as a countdown's
	 * later ticks, stay queued unless a test moves the clock forward.
	 */
	private static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/**
	 * Signs a user in by saving the server's record as the local user, without going through any
	 * screen. Parsing the JSON text builds a new UserLocal from that record.
	 */
	private static void signIn(String userId) {
		app().saveUserInfo(JSON.parseObject(server.user(userId).toJSONString(), UserLocal.class));
	}

	/** Asks for a code; once the screen has the reply, the code the server kept. */
	private static String askCode(Activity a, int button, String phone) {
		tap(a, button);
		// token_server is a private field of the screen, read by reflection; it turns non-null
		// once the code reply has been handled, so the server has recorded the code by then.
		waitFor(() -> ReflectionHelpers.getField(a, "token_server") != null);
		// The server keeps one JSONObject per phone number, and the code is read from its "token"
		// key.
		return ((JSONObject) server.codes().get(phone)).getString("token");
	}

	/**
	 * A new number signs in, is created on the server, and is signed in locally before the details
	 * screen opens. Saving the details then finishes both screens with RESULT_OK.
	 */
	@Test
	public void newUserSignsInBySmsCodeAndGivesDetails() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.register_et_usertel, "13900000009");
		String code = askCode(register, R.id.id_tv_get_code, "13900000009");
		// After a code is requested, the button shows a countdown; any number of seconds matches.
		assertTrue(text(register, R.id.id_tv_get_code).matches("Resend in \\d+ s"));
		type(register, R.id.register_et_usercode, code);
		Location here = new Location("gps");
		here.setLatitude(39.9);
		// A last known GPS position is set before logging in so the screen has a location to send;
		// the wait for the server's location record below depends on it.
		shadowOf((LocationManager) register.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
		tap(register, R.id.register_btn_login);
		// The login reply is asynchronous. peek leaves the recorded intent in place, so the next
		// get still returns it.
		waitFor(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
		IntentForResult detail = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(RegisterDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(204, detail.requestCode);
		String uid = server.userByPhone("13900000009").getString("userId");
		// The user id is read from the server by phone number, because a new user's id is assigned
		// by the server.
		assertEquals(uid, app().getLoginUid());
		waitFor(() -> server.locations().containsKey(uid));

		RegisterDetailActivity details = start(RegisterDetailActivity.class, detail.intent);
		type(details, R.id.register_et_nick, "Anna");
		type(details, R.id.register_et_sologn, "Small rooms, big light and tall windows");
		tap(details, R.id.register_btn_commit);
		waitFor(details::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		assertEquals("Anna", server.user(uid).getString("userNick"));
		// The stored signature is cut to its first 30 characters: the 39-character input keeps
		// "Small rooms, big light and tal".
		assertEquals("Small rooms, big light and tal", app().getProperty("user.slogon"));
		assertEquals(server.tokens().get(uid), app().getProperty("rong.token"));
		// the signature screen takes the 30 characters it keeps
		assertEquals("30/30", text(start(UpdateSolognActivity.class, new Intent()), R.id.sologn_tv_num));

		// Handing RESULT_OK back from the details screen makes the sign-in screen finish with
		// RESULT_OK as well.
		shadowOf(register).receiveResult(detail.intent, Activity.RESULT_OK, null);
		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
	}

	/**
	 * 13800000002 already belongs to user 10002, so a correct code signs in and finishes the
	 * screen without starting any other screen.
	 */
	@Test
	public void returningUserSignsInBySmsCodeWithoutDetails() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.register_et_usertel, "13800000002");
		type(register, R.id.register_et_usercode, askCode(register, R.id.id_tv_get_code, "13800000002"));
		tap(register, R.id.register_btn_login);
		waitFor(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertNull(shadowOf(register).getNextStartedActivity());
		assertEquals(server.tokens().get("10002"), app().getProperty("rong.token"));
	}

	@Test
	public void emptyPhoneWrongCodeAndExpiredCodeAreRefused() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		// With no number typed, the code button only toasts; the empty code map shows that no
		// request reached the server.
		tap(register, R.id.id_tv_get_code);
		assertEquals(register.getString(R.string.please_enter_your_phone_number), ShadowToast.getTextOfLatestToast());
		assertTrue(server.codes().isEmpty());

		type(register, R.id.register_et_usertel, "13800000001");
		String code = askCode(register, R.id.id_tv_get_code, "13800000001");
		// Types a code that must differ from the real one: if the server's code is "000000",
		// "111111" is typed, otherwise "000000".
		type(register, R.id.register_et_usercode, code.equals("000000") ? "111111" : "000000");
		tap(register, R.id.register_btn_login);
		assertEquals(register.getString(R.string.verification_code_error), ShadowToast.getTextOfLatestToast());
		// the code lasts 300 s: as if it had been asked for 301 s ago
		ReflectionHelpers.setField(register, "requestTokenTime", System.currentTimeMillis() - 301000);
		// The correct code is typed again, so the expiry toast can only come from the age set on
		// requestTokenTime just before.
		type(register, R.id.register_et_usercode, code);
		tap(register, R.id.register_btn_login);
		assertEquals(register.getString(R.string.verification_code_expired), ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		// After both refusals, nobody is signed in.
		assertNull(app().getLoginUid());
	}

	/**
	 * The code is kept with the number it was sent to. Typing it after switching to another number
	 * is refused, both on the sign-in screen and on the second step of changing a mobile number;
	 * in the second case, the server's number for 10003 stays unchanged.
	 */
	@Test
	public void aCodeCountsOnlyForTheNumberItWasSentTo() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.register_et_usertel, "13900000009");
		String code = askCode(register, R.id.id_tv_get_code, "13900000009");
		type(register, R.id.register_et_usertel, "13800000002");
		type(register, R.id.register_et_usercode, code);
		tap(register, R.id.register_btn_login);
		// toasted is used because this refusal arrives after a server round trip.
		toasted(register.getString(R.string.login_username_error));
		assertFalse(register.isFinishing());
		assertNull(app().getLoginUid());

		signIn("10003");
		UpdateMobileStepTwoActivity two = start(UpdateMobileStepTwoActivity.class, new Intent());
		type(two, R.id.updatemobile_two_et_usertel, "13900000003");
		code = askCode(two, R.id.updatemobile_two_btn_code, "13900000003");
		type(two, R.id.updatemobile_two_et_usertel, "13900000004");
		type(two, R.id.updatemobile_two_et_code, code);
		tap(two, R.id.updatemobile_two_btn_commit);
		toasted(two.getString(R.string.action_fail));
		assertFalse(two.isFinishing());
		assertEquals("13800000003", server.user("10003").getString("mobilePhone"));
	}

	/**
	 * The server still issues a code for 2380000000, but the login is refused with a format error.
	 * The nickname "Lina!" is refused too, and the server keeps the old nickname.
	 */
	@Test
	public void badNumberAndNicknameAreRefused() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.register_et_usertel, "2380000000");
		type(register, R.id.register_et_usercode, askCode(register, R.id.id_tv_get_code, "2380000000"));
		tap(register, R.id.register_btn_login);
		// This toast is checked right after the tap without waiting, so the number check must run
		// before any login request.
		assertEquals(register.getString(R.string.user_mobile_format_error), ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());

		signIn("10001");
		UpdateNickActivity nick = start(UpdateNickActivity.class, new Intent());
		type(nick, R.id.nick_et_nick, "Lina!");
		tap(nick, R.id.tv_right_text);
		assertEquals(nick.getString(R.string.user_nickName_format_error), ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		assertEquals("Lina", server.user("10001").getString("userNick"));
	}

	/**
	 * Tapping the title opens LoginActivity with request code 203. Logging in with just the typed
	 * account signs in user 10002, stores the user's token, and a RESULT_OK passed back finishes
	 * the sign-in screen.
	 */
	@Test
	public void loginScreenSignsInWithTheTypedAccount() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		tap(register, R.id.register_tv_title);
		IntentForResult login = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(203, login.requestCode);
		LoginActivity screen = start(LoginActivity.class, login.intent);
		type(screen, R.id.login_et_usertel, "13800000002");
		tap(screen, R.id.login_btn_login);
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("10002", app().getLoginUid());
		assertEquals(server.tokens().get("10002"), app().getProperty("rong.token"));
		shadowOf(register).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertTrue(register.isFinishing());
	}

	/**
	 * Three failures on the login screen: an unknown account, an empty one, and a known account
	 * while the server cannot be reached. The screen stays open and nobody is signed in.
	 */
	@Test
	public void loginScreenToastsUnknownAndRefusedAccountAndNetworkFailure() throws Exception {
		LoginActivity screen = start(LoginActivity.class, new Intent());
		type(screen, R.id.login_et_usertel, "nobody");
		tap(screen, R.id.login_btn_login);
		toasted(screen.getString(R.string.login_username_not_exists));
		type(screen, R.id.login_et_usertel, "");
		tap(screen, R.id.login_btn_login);
		toasted(screen.getString(R.string.login_username_error));
		type(screen, R.id.login_et_usertel, "13800000002");
		offline(() -> {
			tap(screen, R.id.login_btn_login);
			toasted(screen.getString(R.string.login_fail));
		});
		assertFalse(screen.isFinishing());
		assertNull(app().getLoginUid());
	}

	/**
	 * Waits until the latest toast has exactly this text. If an earlier toast had the same text,
	 * the wait ends at once.
	 */
	private static void toasted(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs steps while the server cannot be reached. */
	static void offline(Runnable steps) throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Port 0 makes the system pick a free port, and the socket closes when the try block ends.
		// When the steps run, nothing listens on that port, so requests sent through the proxy
		// there are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			steps.run();
		} finally {
			// The previous proxy port is put back in finally, so later steps and tests reach the
			// server again even if a step fails.
			System.setProperty("http.proxyPort", port);
		}
	}

	/**
	 * The profile shows user 10001's stored details. Choosing the second sex option saves "1" on
	 * the server and locally and shows "Male". Picking a gallery image leads to a crop request,
	 * then an upload that replaces the stored avatar. The background-picture row opens
	 * AddressManageActivity.
	 */
	@Test
	public void profileShowsUserSavesSexAndUploadsCroppedAvatar() throws Exception {
		signIn("10001");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		assertEquals("Lina", text(info, R.id.userinfo_tv_name));
		assertEquals("13800000001", text(info, R.id.userinfo_tv_mobile));
		assertEquals("Female", text(info, R.id.userinfo_tv_sex));

		tap(info, R.id.userinfo_re_sex);
		// The options are shown in a PopupWindow, so the row is found in the latest popup's
		// content view.
		tap(popup().getContentView().findViewById(R.id.tr_second));
		waitFor(() -> "1".equals(app().getProperty("user.sex")));
		assertEquals("1", server.user("10001").getString("sex"));
		assertEquals("Male", text(info, R.id.userinfo_tv_sex));

		// External storage is set to mounted before the avatar flow begins.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
		jpeg(picked);
		tap(info, R.id.userinfo_re_avatar);
		tap(popup().getContentView().findViewById(R.id.tr_second));
		IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(2, gallery.requestCode);
		// The gallery result carries the picked file's Uri, which makes the profile start the crop
		// intent.
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		jpeg(AppContext.portraitFile); // what the crop screen writes
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// Waits both for an upload on the server and for the stored avatar to stop naming the
		// default "10001.png".
		waitFor(() -> !server.uploads().isEmpty() && !app().getProperty("user.avatar").contains("10001.png"));
		assertEquals(server.user("10001").getString("avatar"), app().getProperty("user.avatar"));

		tap(info, R.id.userinfo_re_bgpic);
		assertEquals(AddressManageActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Editing the nickname is started for result from the profile; "Lina Wu" is saved as "LinaWu",
	 * so spaces are dropped before saving. Passing the edit screen's result code back refreshes
	 * the name on the profile.
	 */
	@Test
	public void nicknameIsSavedAndShownOnTheProfile() {
		signIn("10001");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		tap(info, R.id.userinfo_re_name);
		IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		UpdateNickActivity nick = start(UpdateNickActivity.class, edit.intent);
		assertEquals("Lina", text(nick, R.id.nick_et_nick));
		type(nick, R.id.nick_et_nick, "Lina Wu");
		tap(nick, R.id.tv_right_text);
		waitFor(nick::isFinishing);
		assertEquals("LinaWu", server.user("10001").getString("userNick"));
		shadowOf(info).receiveResult(edit.intent, shadowOf(nick).getResultCode(), null);
		assertEquals("LinaWu", text(info, R.id.userinfo_tv_name));
	}

	/**
	 * The counter shows length/30: user 10002's stored signature has 22 characters, and "Tiles and
	 * timber" has 16. Saving updates both the server and the local property.
	 */
	@Test
	public void signatureCountsAndIsSaved() {
		signIn("10002");
		UpdateSolognActivity sologn = start(UpdateSolognActivity.class, new Intent());
		assertEquals("22/30", text(sologn, R.id.sologn_tv_num));
		type(sologn, R.id.sologn_et_sologn, "Tiles and timber");
		assertEquals("16/30", text(sologn, R.id.sologn_tv_num));
		tap(sologn, R.id.tv_right_text);
		waitFor(sologn::isFinishing);
		assertEquals("Tiles and timber", server.user("10002").getString("slogon"));
		assertEquals("Tiles and timber", app().getProperty("user.slogon"));
	}

	/**
	 * Step one shows the current number and, after the password, starts step two with request code
	 * 110. Step two needs a code sent to the new number, and then updates the server record and
	 * the local login name. Passing its result back finishes step one.
	 */
	@Test
	public void mobileNumberChangesAfterTheNewNumbersCode() {
		signIn("10003");
		UpdateMobileStepOneActivity one = start(UpdateMobileStepOneActivity.class, new Intent());
		assertTrue(text(one, R.id.updatemobile_tv_num).endsWith("13800000003"));
		type(one, R.id.updatemobile_et_password, "secret");
		tap(one, R.id.updatemobile_btn_commit);
		waitFor(() -> shadowOf(one).peekNextStartedActivityForResult() != null);
		IntentForResult next = shadowOf(one).getNextStartedActivityForResult();
		assertEquals(110, next.requestCode);

		UpdateMobileStepTwoActivity two = start(UpdateMobileStepTwoActivity.class, next.intent);
		type(two, R.id.updatemobile_two_et_usertel, "13900000003");
		String code = askCode(two, R.id.updatemobile_two_btn_code, "13900000003");
		type(two, R.id.updatemobile_two_et_code, code);
		tap(two, R.id.updatemobile_two_btn_commit);
		waitFor(two::isFinishing);
		assertEquals("13900000003", server.user("10003").getString("mobilePhone"));
		assertEquals("13900000003", app().getLoginUser().getUserLoginName());
		shadowOf(one).receiveResult(next.intent, shadowOf(two).getResultCode(), null);
		assertTrue(one.isFinishing());
	}

	/**
	 * The counter shows length/1000: "More kitchens, please" has 21 characters. The sent text
	 * becomes the server's first opinion.
	 */
	@Test
	public void feedbackCountsAndIsSent() {
		signIn("10001");
		UserFeedBackActivity feedback = start(UserFeedBackActivity.class, new Intent());
		assertEquals("0/1000", text(feedback, R.id.feedback_tv_num));
		type(feedback, R.id.et_feedback, "More kitchens, please");
		assertEquals("21/1000", text(feedback, R.id.feedback_tv_num));
		tap(feedback, R.id.tv_right_text);
		waitFor(feedback::isFinishing);
		assertEquals("More kitchens, please", server.opinions().get(0).getString("opinionContent"));
		assertEquals(feedback.getString(R.string.user_feedback_success), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Covers the settings screen: the version shown, an update check whose dialog names version
	 * 1.1, clearing the cache after a confirm dialog, and signing out, which clears the login and
	 * finishes the screen with RESULT_OK.
	 */
	@Test
	public void settingsShowVersionCheckUpdateClearCacheAndSignOut() {
		signIn("10001");
		SettingActivity settings = start(SettingActivity.class, new Intent());
		assertEquals("Version 1.0", text(settings, R.id.setting_tv_app_version));

		tap(settings, R.id.setting_re_new_version);
		// tap's idle does not run delayed tasks, so the clock is moved forward 2 s to let anything
		// posted with a delay up to then run before waiting for the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("1.1"));

		tap(settings, R.id.setting_re_cache);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.is_clear_cache), shadowOf(confirm).getMessage().toString());
		tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());

		tap(settings, R.id.setting_btn_logout);
		assertFalse(app().isLogin());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}

	/**
	 * Robolectric records the latest PopupWindow shown in the application; the profile's option
	 * popups are read from it.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Writes a 300 by 300 bitmap as a JPEG at quality 90, creating the parent folders first, so
	 * the file can stand as a picked or cropped image.
	 */
	private static void jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
