package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.xwalk.core.XWalkView;

/** Design page (job 5, the Crosswalk one the main screen opens): addAddress opens the address form, then tells the page. */
public class DesignContentActivityTest extends AppTestBase {

	@Test
	public void addAddressOpensFormThenCallsInto() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		String designUrl = ApiHttpClient.FRONT_URL + "/YY/dingzhi/guidepage/kitchen.html?userid=10001";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DesignContentActivity.class).putExtra("design_url", designUrl);
		DesignContentActivity act = Robolectric.buildActivity(DesignContentActivity.class, open).setup().get();
		XWalkView xwalk = act.findViewById(R.id.design_webview_content);
		assertEquals(designUrl, xwalk.getUrl());

		WebView page = (WebView) xwalk.getChildAt(0);
		((DesignContentActivity.JavaScriptInterface) shadowOf(page).getJavascriptInterface("android")).addAddress();
		ShadowActivity.IntentForResult form = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(AddAddressActivity.class.getName(), form.intent.getComponent().getClassName());
		assertEquals(112, form.requestCode);
		shadowOf(act).receiveResult(form.intent, Activity.RESULT_OK, null);
		assertEquals("into(100)", shadowOf(page).getLastEvaluatedJavascript());
	}
}
