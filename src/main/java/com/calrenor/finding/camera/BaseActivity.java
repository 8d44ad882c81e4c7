package com.calrenor.finding.camera;

import android.app.Activity;

/**
 * Base of the photo pipeline's screens (publish, share). They lay out and inject their own
 * views in onCreate.
 */
public class BaseActivity extends Activity {

}
