/*
 * Checks when the main screen's update prompt appears and what its button does. After one second
 * of main-looper time no dialog exists; after a second one, a dialog shows the offered version's
 * title and notes. Pressing its positive button starts a VIEW intent whose data is the download
 * URL.
 */
package com.calrenor.finding.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Update check: 2 s after the main screen opens, the newer version is offered; "update now" opens its download. */
public class UpdateManagerTest extends AppTestBase {

	@Test
	public void mainScreenOffersNewerVersionAndOpensDownload() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advancing the looper one second at a time brackets the delay. The dialog must be absent
		// at one second, and once two seconds have passed the wait allows time for the version
		// reply.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version 1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("Faster pictures; new magazine page.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the button click queued before the started intent is read.
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.appupdate.example/download/finding-1.1.apk", download.getDataString());
	}
}
