package com.calrenor.finding.im;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PhotoActivityTest extends AppTestBase {

	@Test
	public void showsTheGivenPhotoAndBackCloses() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
				.putExtra("photo", Uri.fromFile(file));
		PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();

		ImageView photo = (ImageView) a.getSupportFragmentManager().findFragmentById(R.id.photo).getView();
		assertNotNull(photo.getDrawable());
		a.findViewById(R.id.cback).performClick();
		assertTrue(a.isFinishing());
	}
}
