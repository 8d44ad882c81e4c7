/*
 * Drives the photo flow one screen at a time: each test builds an activity from a hand-made
 * Intent, acts on its views, then takes the next Intent from the activity's shadow and builds the
 * next screen from it. Editor state sits in static EffectUtil lists, which are emptied before each
 * test so that index 0 means this test's first photo. Helpers write blank JPEGs into the app's
 * files, back the device image store with an in-memory provider, sign in by saving a UserLocal,
 * and hand tag-editor results back with receiveResult. The publish tests check the last story the
 * inherited server recorded.
 */
package com.calrenor.finding.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.camera.utils.EffectUtil;
import com.calrenor.finding.camera.view.LabelView;
import com.calrenor.finding.camera.view.MyImageViewDrawableOverlay;
import com.calrenor.finding.ui.RegisterActivity;
import com.calrenor.finding.util.UMengUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo pipeline: pick, crop, stickers and tags, publish, share. */
public class PhotoPipelineTest extends AppTestBase {

	@Before
	public void freshEditor() { // the editor's per-photo state is static
		// Stale overlays or bitmaps left by an earlier test would shift the indexes that
		// getMyImageViewDrawableOverlay(0) and bitmapsViews.get(n) read.
		EffectUtil.getMyimagelistViews().clear();
		EffectUtil.bitmapsViews.clear();
	}

	@Test
	public void pickSendsNewPhotosToCrop() {
		String old = jpeg("old.jpg", 300, 400), picked = jpeg("new.jpg", 400, 300);
		deviceImages(old, picked);
		MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, new Intent()
				.putExtra("show_camera", true).putExtra("max_select_count", 9).putExtra("select_count_mode", 1)
				.putStringArrayListExtra("default_list", list(old)).putExtra("topic_id", "5"));
		GridView grid = picker.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount()); // camera tile and the two images
		// Position 2 is the second image inserted (picked), because the camera tile takes position
		// 0.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		// The preselected old image plus picked gives 2, out of max_select_count 9.
		assertEquals("Done (2/9)", text(picker, R.id.commit));
		picker.findViewById(R.id.commit).performClick();

		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(list(old, picked), next.getStringArrayListExtra("select_result"));
		// Only images not in default_list are cropped, so old is left out here.
		assertEquals(list(picked), next.getStringArrayListExtra("crop_result"));
		assertEquals("5", next.getStringExtra("topic_id"));
	}

	@Test
	public void pickStopsAtTheLimitAndSkipsCropWhenNothingIsNew() {
		String old = jpeg("old.jpg", 300, 400), other = jpeg("other.jpg", 400, 300);
		deviceImages(old, other);
		MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, new Intent()
				.putExtra("max_select_count", 1).putStringArrayListExtra("default_list", list(old)));
		GridView grid = picker.findViewById(R.id.grid);
		// old already fills max_select_count 1, so this pick is refused and the selection stays
		// [old].
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals(picker.getString(R.string.camera_select_limit), ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.commit).performClick();

		Intent next = shadowOf(picker).getNextStartedActivity();
		// With nothing newly picked, the picker skips the crop screen and goes straight to the
		// editor.
		assertEquals(PhotoProcessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(list(old), next.getStringArrayListExtra("select_result"));
	}

	@Test
	public void cropSavesTheFramedPartInPlaceOfThePick() {
		String kept = jpeg("kept.jpg", 300, 400), wide = jpeg("wide.jpg", 600, 400);
		CropActivity crop = start(CropActivity.class, new Intent()
				.putStringArrayListExtra("select_result", list(kept, wide)).putStringArrayListExtra("crop_result", list(wide)));
		// Only wide is in crop_result, so the counter reads 1/1.
		assertEquals("Cutting(1/1)", text(crop, R.id.ctitle));
		assertEquals("Done", text(crop, R.id.docrop));
		crop.findViewById(R.id.docrop).performClick();

		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(PhotoProcessActivity.class.getName(), next.getComponent().getClassName());
		List<String> result = next.getStringArrayListExtra("select_result");
		assertEquals(kept, result.get(0));
		// The cropped image is written to a new file that takes the pick's slot, while kept stays
		// unchanged at index 0.
		assertNotEquals(wide, result.get(1));
		BitmapFactory.Options size = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile reads only the header: it returns null but fills
		// outWidth and outHeight.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(result.get(1), size);
		// For example, a 300 by 400 result gives 400 / 300 = 1.333, and the tolerance of 0.02
		// allows a pixel or so of rounding.
		assertEquals(4 / 3f, size.outHeight / (float) size.outWidth, 0.02f); // the 3:4 frame
	}

	@Test
	public void stickersAndTagsGoOnThePhoto() {
		PhotoProcessActivity editor = editor();
		MyImageViewDrawableOverlay photo = EffectUtil.getMyImageViewDrawableOverlay(0);
		HListView stickers = editor.findViewById(R.id.list_tools);
		waitFor(() -> stickers.getChildCount() == 3); // the server's three stickers, however often the editor opened
		editor.findViewById(R.id.sticker_btn).performClick();
		stickers.getChildAt(0).performClick();
		// The chosen sticker becomes the overlay's first highlight view.
		waitFor(() -> photo.getHighlightViews().size() == 1);

		tag(editor, photo, "Ikea", "Kitchen", ""); // beside the sticker
		assertEquals(1, photo.getLabelcount());
		// Index 1, because the sticker holds index 0.
		LabelView tag = (LabelView) photo.getHighlightViews().get(1);

		removeTag(photo, tag);
		assertEquals(1, photo.getHighlightViews().size());
		// Only tags count toward getLabelcount, so the sticker left behind gives 0.
		assertEquals(0, photo.getLabelcount());
	}

	@Test
	public void tagsWithoutAShopAreDrawnAndAnEmptyOneIsNotCounted() {
		PhotoProcessActivity editor = editor(jpeg("room.jpg", 300, 400));
		MyImageViewDrawableOverlay photo = EffectUtil.getMyImageViewDrawableOverlay(0);
		tag(editor, photo, "", "Kitchen", "Oak table");
		assertEquals(1, photo.getHighlightViews().size());
		assertEquals(1, photo.getLabelcount());
		// A tag with all three fields empty adds no view and leaves the count at 1.
		tag(editor, photo, "", "", "");
		assertEquals(1, photo.getHighlightViews().size());
		assertEquals(1, photo.getLabelcount());
	}

	@Test
	public void aTagFromAnEarlierVisitIsRemovedOnTheNewScreen() {
		PhotoProcessActivity first = editor(jpeg("room.jpg", 300, 400), jpeg("wide.jpg", 400, 300));
		MyImageViewDrawableOverlay photo = EffectUtil.getMyImageViewDrawableOverlay(0);
		// With no sticker, this tag is highlight view 0, the one removed on the new screen.
		tag(first, photo, "Ikea", "", "");
		((HListView) first.findViewById(R.id.cameralist)).getChildAt(1).performClick(); // the second photo shown last
		first.findViewById(R.id.docamera).performClick();
		HotUpActivity hotUp = start(HotUpActivity.class, shadowOf(first).getNextStartedActivity());
		hotUp.findViewById(R.id.cback).performClick();
		// The back Intent from the publish screen opens a fresh editor, while photo still refers
		// to the overlay kept in the static list.
		start(PhotoProcessActivity.class, shadowOf(hotUp).getNextStartedActivity());

		removeTag(photo, (LabelView) photo.getHighlightViews().get(0));
		assertTrue(photo.getHighlightViews().isEmpty());
	}

	@Test
	public void aThumbnailTappedBeforeThePhotosLoadShowsItsOwnPhoto() {
		PausedExecutorService loads = new PausedExecutorService(); // the editor's loads wait for runAll
		// ImageLoader is a singleton, so it is destroyed first to make init take the paused
		// executor.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app())
				.taskExecutor(loads).taskExecutorForCachedImages(loads).build());
		try {
			PhotoProcessActivity editor = editor(jpeg("room.jpg", 300, 400), jpeg("wide.jpg", 400, 300));
			ImageView preview = editor.findViewById(R.id.gpuimage);
			((HListView) editor.findViewById(R.id.cameralist)).getChildAt(1).performClick();
			// The thumbnail tapped before any load ran must already show the exact bitmap held in
			// slot 1.
			assertSame(EffectUtil.bitmapsViews.get(1), ((BitmapDrawable) preview.getDrawable()).getBitmap());

			// runAll returns how many tasks it ran, so the comparison always holds and serves only
			// to run the queued loads on every poll.
			waitFor(() -> loads.runAll() >= 0 && EffectUtil.bitmapsViews.get(0) != editor.defaultBitmap); // the first photo's own slot
			// wide.jpg is 400 by 300, so both slot 1 and the preview must be wider than tall, not
			// the 300 by 400 first photo.
			for (Bitmap wide : new Bitmap[] {EffectUtil.bitmapsViews.get(1), ((BitmapDrawable) preview.getDrawable()).getBitmap()}) {
				assertTrue(wide.getWidth() > wide.getHeight());
			}
		} finally {
			// Restores a default loader so later tests load images without the paused executor.
			ImageLoader.getInstance().destroy();
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app()));
		}
	}

	@Test
	public void publishUploadsTheRenderedPhotos() {
		HotUpActivity hotUp = toPublish();
		// Signing in after reaching the screen is enough, because the user is read when publish is
		// tapped.
		signIn("10001");
		((EditText) hotUp.findViewById(R.id.text_input)).setText("Our new kitchen");
		hotUp.findViewById(R.id.publish).performClick();
		waitFor(() -> shadowOf(hotUp).peekNextStartedActivity() != null);

		Intent share = shadowOf(hotUp).getNextStartedActivity();
		assertEquals(ShareHotActivity.class.getName(), share.getComponent().getClassName());
		// The last entry is the story just published.
		JSONObject story = server.stories().get(server.stories().size() - 1);
		assertEquals("10001", story.getString("userId"));
		assertEquals("Our new kitchen", story.getString("content"));
		// One photo went through the editor, so one image is uploaded.
		assertEquals(1, story.getJSONArray("images").size());
		// The share screen receives the new story's collection id.
		assertEquals(story.getString("storyCollectionId"), share.getStringExtra("SHARE_ID"));
	}

	@Test
	public void publishAfterAFailureSendsOnlyThePhotosLeft() {
		HotUpActivity hotUp = toPublish(jpeg("room.jpg", 300, 400), jpeg("wide.jpg", 400, 300));
		signIn("99999"); // refused
		((EditText) hotUp.findViewById(R.id.text_input)).setText("Our new kitchen");
		View publish = hotUp.findViewById(R.id.publish);
		publish.performClick();
		// The publish button is enabled again once the refused request has finished.
		waitFor(publish::isEnabled);
		// Deleting the first of the two photos leaves one to send on the second try.
		deletePhoto(hotUp, 0);
		signIn("10001");
		publish.performClick();
		waitFor(() -> shadowOf(hotUp).peekNextStartedActivity() != null);
		assertEquals(1, server.stories().get(server.stories().size() - 1).getJSONArray("images").size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void publishAfterAFailureAndABackStepStillSendsThePhoto() { // drawn as on a device
		HotUpActivity hotUp = toPublish();
		signIn("99999"); // refused
		((EditText) hotUp.findViewById(R.id.text_input)).setText("Our new kitchen");
		hotUp.findViewById(R.id.publish).performClick();
		waitFor(hotUp.findViewById(R.id.publish)::isEnabled);
		// Back from a failed publish returns to the editor and opens it again from the back
		// Intent.
		hotUp.findViewById(R.id.cback).performClick();

		PhotoProcessActivity editor = start(PhotoProcessActivity.class, shadowOf(hotUp).getNextStartedActivity());
		editor.findViewById(R.id.docamera).performClick();
		HotUpActivity again = start(HotUpActivity.class, shadowOf(editor).getNextStartedActivity());
		signIn("10001");
		((EditText) again.findViewById(R.id.text_input)).setText("Our new kitchen");
		again.findViewById(R.id.publish).performClick();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		// One image still arrives after the round trip through the editor.
		assertEquals(1, server.stories().get(server.stories().size() - 1).getJSONArray("images").size());
	}

	@Test
	public void backWithEveryPhotoDeletedClosesThePublishScreen() {
		HotUpActivity hotUp = toPublish();
		// Deleting the only photo leaves the screen with nothing to publish.
		deletePhoto(hotUp, 0);
		hotUp.findViewById(R.id.cback).performClick();
		assertTrue(hotUp.isFinishing());
		// With every photo deleted, back only finishes the screen and does not reopen the editor.
		assertNull(shadowOf(hotUp).getNextStartedActivity());
	}

	@Test
	public void publishFailuresToastAndTheScreenStays() {
		HotUpActivity hotUp = toPublish();
		signIn("99999"); // a user the server does not know: it refuses the story
		((EditText) hotUp.findViewById(R.id.text_input)).setText("Our new kitchen");
		View publish = hotUp.findViewById(R.id.publish);
		publish.performClick();
		waitFor(publish::isEnabled);
		// A refusal from the server is reported with db_error.
		assertEquals(hotUp.getString(R.string.db_error), ShadowToast.getTextOfLatestToast());

		signIn("10001");
		String proxy = System.clearProperty("http.proxyHost"); // unset: the app's own address, unknown here
		try {
			publish.performClick();
			waitFor(publish::isEnabled);
		} finally {
			// Restores the property for the tests that follow.
			System.setProperty("http.proxyHost", proxy);
		}
		// A request that cannot reach the server is reported with net_error, not db_error.
		assertEquals(hotUp.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertFalse(hotUp.isFinishing());
		assertEquals(3, server.stories().size()); // the seed's
	}

	@Test
	public void publishAsksToSignInThenForText() {
		HotUpActivity hotUp = toPublish();
		hotUp.findViewById(R.id.publish).performClick();
		// Idling runs what the click posted before the started activity is checked.
		idle();
		// With no one signed in, publish opens the sign-in screen first.
		assertEquals(RegisterActivity.class.getName(), shadowOf(hotUp).getNextStartedActivity().getComponent().getClassName());
		signIn("10001");
		hotUp.findViewById(R.id.publish).performClick();
		idle();
		// Signed in but with no text typed, publish stops at the content_none toast.
		assertEquals(hotUp.getString(R.string.content_none), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareHandsTheStoryToEachPlatform() {
		String image = "http://img.finding.example/uploads/42.jpg";
		ShareHotActivity share = start(ShareHotActivity.class, new Intent().putExtra("SHARE_ID", "42")
				.putExtra("SHARE_IMAGEID", image).putExtra("SHARE_CONTENT", "Our new kitchen"));
		SocializeEntity shared = UMengUtil.mController.getEntity();
		assertEquals("Our new kitchen", shared.getShareContent());
		// The link joins FRONT_URL with the story id from SHARE_ID.
		assertEquals(ApiHttpClient.FRONT_URL + "/find/picturedetail.html?storyCollectionId=42&isShare=1",
				shared.getShareMedia().getTargetUrl());
		// The shared thumbnail is the image URL with a 60 by 60 size query added.
		assertEquals(image + "?w=60&h=60", shared.getShareMedia().getImageUrl());
		int[] buttons = {R.id.share_sina, R.id.share_friend, R.id.share_qq};
		SHARE_MEDIA[] platforms = {SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE};
		for (int i = 0; i < buttons.length; i++) {
			share.findViewById(buttons[i]).performClick();
			idle(); // butterknife lets the next click through only then
			// SHARE_MEDIA platforms sit in the same order as the buttons array, so index i pairs
			// each button with its expected platform.
			assertEquals(platforms[i], shared.getPostedTo());
		}
		share.findViewById(R.id.publish).performClick();
		idle();
		// The publish button on the share screen closes it.
		assertTrue(share.isFinishing());
	}

	private PhotoProcessActivity editor() {
		// One 300 by 400 photo, the default used by the sticker test.
		return editor(jpeg("room.jpg", 300, 400));
	}

	private PhotoProcessActivity editor(String... photos) {
		// CAMERA_FOCUS_INDEX 0 opens the editor on the first photo.
		return start(PhotoProcessActivity.class, new Intent()
				.putStringArrayListExtra("select_result", list(photos)).putExtra("CAMERA_FOCUS_INDEX", 0));
	}

	/** One photo through the editor, its bitmap loaded, then on to the publish screen. */
	private HotUpActivity toPublish() {
		return toPublish(jpeg("room.jpg", 300, 400));
	}

	/** The photos through the editor, their bitmaps loaded, then on to the publish screen; the editor, finished, is destroyed. */
	private HotUpActivity toPublish(String... photos) {
		// The controller is kept so the editor can be taken through pause, stop and destroy once
		// the publish screen exists.
		ActivityController<PhotoProcessActivity> editing = Robolectric.buildActivity(PhotoProcessActivity.class, new Intent()
				.putStringArrayListExtra("select_result", list(photos)).putExtra("CAMERA_FOCUS_INDEX", 0)).setup();
		PhotoProcessActivity editor = editing.get();
		// Each slot starts out holding the editor's defaultBitmap, so the wait ends once every
		// photo has loaded.
		waitFor(() -> !EffectUtil.bitmapsViews.contains(editor.defaultBitmap));
		editor.findViewById(R.id.docamera).performClick();
		HotUpActivity hotUp = start(HotUpActivity.class, shadowOf(editor).getNextStartedActivity());
		// The publish screen is built first because its Intent has to be taken from the live
		// editor.
		editing.pause().stop().destroy();
		return hotUp;
	}

	/** A tap beside the photo's stickers and tags, then the tag editor filled in and confirmed. */
	private static void tag(PhotoProcessActivity editor, View photo, String shop, String area, String des) {
		// The point (2, 2) sits in the photo's top-left corner, away from the stickers and tags
		// these tests place.
		tap(photo, 2, 2);
		// The tap makes the editor start the tag editor, and this same Intent is passed back to
		// receiveResult so the request matches.
		Intent edit = shadowOf(editor).getNextStartedActivity();
		EditTextActivity texts = start(EditTextActivity.class, edit);
		((EditText) texts.findViewById(R.id.shop_text)).setText(shop);
		((EditText) texts.findViewById(R.id.area_text)).setText(area);
		((EditText) texts.findViewById(R.id.des_text)).setText(des);
		texts.findViewById(R.id.tag_confirm).performClick();
		// Activities built one at a time do not deliver results to each other, so the confirmed
		// result is handed to the editor by hand.
		shadowOf(editor).receiveResult(edit, shadowOf(texts).getResultCode(), shadowOf(texts).getResultIntent());
	}

	/** A tap on the tag, then yes to the question whether to remove it. */
	private static void removeTag(View photo, LabelView tag) {
		// The centre of the tag's draw rectangle always lies on the tag, so the tap selects it
		// rather than adding a new tag.
		tap(photo, tag.getDrawRect().centerX(), tag.getDrawRect().centerY());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's yes button posted before the caller checks the overlay.
		idle();
	}

	private static void deletePhoto(HotUpActivity hotUp, int position) {
		((HListView) hotUp.findViewById(R.id.list_tools)).getChildAt(position).findViewById(R.id.delmark).performClick();
	}

	private static void signIn(String userId) {
		UserLocal user = new UserLocal();
		user.setUserId(userId);
		// Saving the user is what the screens read as being signed in.
		AppContext.getInstance().saveUserInfo(user);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass overrides whatever component the Intent held, so both fresh Intents and ones
		// taken from shadows start the requested screen.
		return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A tap at (x, y), then the double-tap wait. */
	private static void tap(View view, float x, float y) {
		// Event times 0 and 50 ms make a short press, and advancing the looper 500 ms lets the
		// delayed single-tap handling run and keeps the next tap from pairing with this one.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void idle() {
		// Runs every main-looper task that is due now, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A JPEG of that size in the app's files. */
	private static String jpeg(String name, int width, int height) {
		File file = new File(app().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The pixels are left blank, because only the width and height matter to these tests.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			// Any write failure fails the test at once.
			throw new AssertionError(e);
		}
		return file.getAbsolutePath();
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The device's image store holding these images. */
	private static void deviceImages(String... paths) {
		// Registering under MediaStore.AUTHORITY routes the picker's image queries to
		// DeviceImages.
		Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
		for (String path : paths) {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DATA, path);
			app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		}
	}

	private static ArrayList<String> list(String... paths) {
		// A new ArrayList, because putStringArrayListExtra needs one and it must be a list the
		// caller can change.
		return new ArrayList<String>(Arrays.asList(paths));
	}

	/** The device's image store: the images inserted, in that order. */
	public static class DeviceImages extends ContentProvider {
		/**
		 * One DATA column, with rows kept in insertion order, which gives the picker its tile
		 * order.
		 */
		private final MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});

		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			rows.addRow(new Object[] {values.getAsString(MediaStore.Images.Media.DATA)});
			return uri;
		}
		/**
		 * Ignores the projection, selection and order and returns the same cursor each time.
		 */
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return rows; }
		/**
		 * Every URI reports image/jpeg.
		 */
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}
}
