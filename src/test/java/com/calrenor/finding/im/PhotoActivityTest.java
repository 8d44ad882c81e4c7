/*
 * Opens PhotoActivity with a resource Uri in its "photo" extra. It checks that the fragment in
 * R.id.photo, whose view is an ImageView, is given a drawable, and that clicking the back view
 * finishes the activity.
 */
package com.calrenor.finding.im;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PhotoActivityTest extends AppTestBase {

	@Test
	public void showsTheGivenPhotoAndBackCloses() {
		// The android.resource scheme with the package name and a numeric resource id addresses
		// the default image directly.
		Uri photo = Uri.parse("android.resource://com.calrenor.finding/" + R.drawable.default_img);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("photo", photo);
		PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();

		ImageView shown = (ImageView) a.getSupportFragmentManager().findFragmentById(R.id.photo).getView();
		assertNotNull(shown.getDrawable());
		a.findViewById(R.id.cback).performClick();
		// isFinishing is true once finish() has been called.
		assertTrue(a.isFinishing());
	}
}
