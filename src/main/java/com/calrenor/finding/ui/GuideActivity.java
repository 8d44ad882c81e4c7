package com.calrenor.finding.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.calrenor.finding.R;
import com.calrenor.finding.adapter.GuidePagerAdapter;
import com.calrenor.finding.bean.Advertisement;

/**
 * The guide of the first run: its pages, through GuidePagerAdapter, whose last page leads on to the
 * advertisement (extra "advertisement", when there is one) or the main screen.
 */
public class GuideActivity extends Activity {

	private static final int[] GUIDE_IMAGES = { R.drawable.start_guide1, R.drawable.start_guide2,
			R.drawable.start_guide3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		Advertisement advertisement = (Advertisement) getIntent().getSerializableExtra("advertisement");
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
		viewPager.setAdapter(new GuidePagerAdapter(this, GUIDE_IMAGES, advertisement));
	}
}
