package com.calrenor.finding.base;

/**
 * Base of the screens with the province, city and district wheels: the names the wheels
 * currently show.
 */
public abstract class WheelActivity extends BaseActivity {

	protected String mCurrentProvinceName = "";

	protected String mCurrentCityName = "";

	protected String mCurrentDistrictName = "";

}
