/*
 * Follows the month magazine from the hot page's month button to MonthMagazineActivity. The
 * magazine's title, text and grid come from the intent that the button built, and tapping a choice
 * opens a popup pager whose label reads picture over picture count. The second test builds the
 * intent by hand with one choice holding one image, so the popup's count must come out as one.
 */
package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.Choice;
import com.calrenor.finding.bean.ChoiceEntity;
import com.calrenor.finding.fragment.PerfaceFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Magazine: the month button appears with the choices; the magazine shows them; a choice opens its pictures "i/n". */
public class MonthMagazineActivityTest extends AppTestBase {

	@Test
	public void monthButtonOpensMagazineAndChoicePictures() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.pager);
		// The hot pager has no pages until the list arrives. instantiateItem for position 0 then
		// gives the first page's fragment, and its month button stays hidden until the condition
		// below holds.
		waitFor(() -> pager.getAdapter().getCount() > 0);
		View month = ((PerfaceFragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.id_btn_perface_month);
		waitFor(() -> month.getVisibility() == View.VISIBLE);
		month.performClick();
		// This exact intent builds the magazine activity, so the extras the button set are all the
		// magazine reads.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MonthMagazineActivity.class.getName(), intent.getComponent().getClassName());

		MonthMagazineActivity magazine = Robolectric.buildActivity(MonthMagazineActivity.class, intent).setup().get();
		assertEquals("May choices", ((TextView) magazine.findViewById(R.id.tv_monthmagazine_title)).getText().toString());
		assertEquals("Homes our readers picked this month.", ((TextView) magazine.findViewById(R.id.tv_content)).getText().toString());
		GridView grid = magazine.findViewById(R.id.gv_magazine);
		// The May data holds three choices, one grid cell each.
		assertEquals(3, grid.getAdapter().getCount());
		// Robolectric's getCurrentFocus answers only what it was told: tell it what the window holds
		shadowOf(magazine).setCurrentFocus(magazine.getWindow().getDecorView().findFocus());
		// Clicking position 2 (id 2) opens the third choice. Its label 1/3 is picture one of that
		// choice's three; it is not a grid position.
		grid.performItemClick(null, 2, 2);
		PopupWindow popup = shadowOf(magazine.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TextView index = popup.getContentView().findViewById(R.id.tv_index);
		assertEquals("1/3", index.getText().toString());
		((ViewPager) popup.getContentView().findViewById(R.id.vp_choice_img)).setCurrentItem(1);
		// Idling lets the pager's page-change callback rewrite the label after setCurrentItem(1),
		// giving 2/3.
		ShadowLooper.idleMainLooper();
		assertEquals("2/3", index.getText().toString());
	}

	@Test
	public void choiceWithOnePictureAndNoTrailingCommaOpensIt() {
		Choice one = new Choice();
		one.setChoiceImg("http://img.finding.example/magazine/64-1.jpg");
		ChoiceEntity june = new ChoiceEntity();
		june.setChoiceName("June choices");
		// The ArrayList is mutable, unlike Arrays.asList alone; it goes into the choiceList extra
		// and skips the month button entirely.
		june.setChoices(new ArrayList<>(Arrays.asList(one)));
		MonthMagazineActivity magazine = Robolectric.buildActivity(MonthMagazineActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MonthMagazineActivity.class).putExtra("choiceList", june)).setup().get();
		// This is the same focus setup as the first test, needed before the grid click that opens
		// the popup.
		shadowOf(magazine).setCurrentFocus(magazine.getWindow().getDecorView().findFocus());
		((GridView) magazine.findViewById(R.id.gv_magazine)).performItemClick(null, 0, 0);
		PopupWindow popup = shadowOf(magazine.getApplication()).getLatestPopupWindow();
		assertEquals("1/1", ((TextView) popup.getContentView().findViewById(R.id.tv_index)).getText().toString());
	}
}
