/*
 * Builds each screen with a Robolectric controller and then takes the Intent that screen started
 * from its shadow to build the next, so the run moves from AppStart through the guide and the
 * advertisement, when there is one, to the main screen. The show and collect methods walk the
 * decor view tree and print one line per screen. Native graphics mode and the 360 by 640 dp
 * qualifier let the last step draw the real decor view into a bitmap.
 */
package com.calrenor.finding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.finding.ui.AdvertisementActivity;
import com.calrenor.finding.ui.GuideActivity;
import com.calrenor.finding.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README), not one of the tests: with the stand-in server running, starts the app
 * from its launcher under Robolectric, goes through the first run (guide, advert) to the main screen,
 * prints what each screen shows and writes the main screen to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRun extends AppTestBase {

	@Test
	public void run() throws Exception {
		System.out.println("Stand-in server on 127.0.0.1:" + server.port());
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views are laid out before show reads them.
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		show(start);
		// peek leaves the Intent queued, so getNextStartedActivity on the next line can still take
		// it.
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		ViewPager pages = guide.findViewById(R.id.vp_guide);
		show(guide);
		System.out.println("  " + pages.getAdapter().getCount() + " pages; tap the last");
		// Passing false skips the smooth scroll, so no animation has to run before idling lays out
		// the last page.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		ShadowLooper.idleMainLooper();
		// The pager also keeps neighbouring pages as children, so each child that has a click
		// listener is clicked rather than one chosen by index.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).hasOnClickListeners()) pages.getChildAt(i).performClick();
		}

		Intent next = shadowOf(guide).getNextStartedActivity();
		// The guide may go straight to the main screen, and this check lets the run follow either
		// path.
		if (next.getComponent().getClassName().equals(AdvertisementActivity.class.getName())) {
			AdvertisementActivity advert = Robolectric.buildActivity(AdvertisementActivity.class, next).setup().get();
			// Advances the main looper clock a second so that tasks the advert posts with a delay
			// run before its text is printed.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			show(advert);
			System.out.println("  wait 3 s");
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			next = shadowOf(advert).getNextStartedActivity();
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		show(main);
		System.out.println("  tap the first-use hint away");
		main.findViewById(R.id.rl_mask).performClick();
		waitFor(() -> main.findViewById(R.id.id_btn_perface_month) != null && main.findViewById(R.id.id_btn_perface_month).isShown());
		// Another half second of looper time lets posted work settle before the second print.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		show(main);

		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		// The target directory may not exist yet, and FileOutputStream does not create it.
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen written to " + png.getAbsolutePath());
	}

	private static void show(Activity screen) {
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts);
		// An empty list prints "(no text)" instead of a blank after the colon.
		System.out.println(screen.getClass().getSimpleName() + ": " + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));
	}

	/**
	 * Visits the tree depth-first in child order, and a hidden or off-screen view prunes its whole
	 * subtree. A TextView with text adds that text, and any other view, including a TextView with
	 * empty text, adds its content description in brackets when it has one. For example, an image
	 * with description "logo" adds "[logo]".
	 */
	private static void collect(View view, List<String> texts) {
		// on screen only (the pager's next page is laid out beside it)
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view.getContentDescription() != null) {
			texts.add("[" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
