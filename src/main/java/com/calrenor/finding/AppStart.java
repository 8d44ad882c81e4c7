/*
 * Chooses the launcher's next screen from one request for the launch advertisement. Both callbacks
 * of mHandler end in redirectTo, which starts the chosen screen and finishes this one, so a failed
 * or unusable reply leads on just as a good one does, only without an advertisement.
 */
package com.calrenor.finding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.bean.Advertisement;
import com.calrenor.finding.ui.AdvertisementActivity;
import com.calrenor.finding.ui.GuideActivity;
import com.calrenor.finding.ui.MainActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * The launcher: asks for the launch advertisement, then goes on to the guide on the first run
 * (preference "First"), else to the advertisement when there is one, else to the main screen.
 */
public class AppStart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set here: the screen only waits until one of mHandler's callbacks calls
		// redirectTo.
		FindingApi.getAdvertisement("1", mHandler);
	}

	/**
	 * A field initializer runs before onCreate, so mHandler is already set when onCreate passes it
	 * to the request.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			Advertisement advertisement = null;
			try {
				JSONObject json = JSON.parseObject(ShowHttpApi.jsonTokener(responseString));
				// Only code 100 carries an advertisement in "body"; any other code, or a reply
				// that parses to null, leaves advertisement null.
				if (json != null && json.getIntValue("code") == 100) {
					advertisement = JSON.parseObject(json.getString("body"), Advertisement.class);
				}
			} catch (JSONException e) {
				Logger.e("AppStart", "advertisement: " + e.getMessage());
			}
			// AdvertisementActivity shows androidPreImg: without it there is nothing to show.
			if (advertisement != null && StringUtils.isEmpty(advertisement.getAndroidPreImg())) {
				advertisement = null;
			}
			redirectTo(advertisement);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Logger.e("AppStart", "advertisement statusCode==" + statusCode);
			redirectTo(null);
		}
	};

	private void redirectTo(Advertisement advertisement) {
		// If the screen is already finishing, for example left with back before the reply came, no
		// screen is started.
		if (isFinishing()) {
			return;
		}
		Intent intent;
		// The guide wins even when an advertisement arrived; "First" defaults to true, so with no
		// saved value the guide is shown.
		if (AppConfig.getSharedPreferences(this).getBoolean("First", true)) {
			intent = new Intent(this, GuideActivity.class);
		} else if (advertisement != null) {
			intent = new Intent(this, AdvertisementActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		// The advertisement is attached whatever the target, the guide included, so the guide also
		// receives it.
		if (advertisement != null) {
			intent.putExtra("advertisement", advertisement);
		}
		startActivity(intent);
		// Finishing takes the launcher off the back stack, so back from the next screen does not
		// return here.
		finish();
	}
}
