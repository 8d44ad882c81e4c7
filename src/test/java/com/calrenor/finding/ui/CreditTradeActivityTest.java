package com.calrenor.finding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.AppTestBase;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.bean.UserLocal;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Credit trade page (job 6): the sign-in page with the user; login1 opens the common page, whose goHome answers OK. */
public class CreditTradeActivityTest extends AppTestBase {

	@Test
	public void login1OpensCommonPageWithUser() {
		UserLocal user = new UserLocal();
		user.setUserId("10001");
		AppContext.getInstance().saveUserInfo(user);
		CreditTradeActivity trade = Robolectric.buildActivity(CreditTradeActivity.class).setup().get();
		WebView web = trade.findViewById(R.id.wv_credit_trade);
		assertEquals(ApiHttpClient.FRONT_URL + "/YY/dingzhi/signin.html?userId=10001", shadowOf(web).getLastLoadedUrl());

		String shop = ApiHttpClient.FRONT_URL + "/YY/dingzhi/exchange.html?id=7";
		((CreditTradeActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).login1(shop);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(trade).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(shop + "&userId=10001", next.getStringExtra("url"));

		CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, next).setup().get();
		WebView pageWeb = page.findViewById(R.id.web_view);
		assertEquals(shop + "&userId=10001", shadowOf(pageWeb).getLastLoadedUrl());
		((CommonWebViewActivity.JavaScriptInterface) shadowOf(pageWeb).getJavascriptInterface("android")).goHome();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}
}
