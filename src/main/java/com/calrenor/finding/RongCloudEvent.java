package com.calrenor.finding;

import android.net.Uri;

import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * The app's side of the chat kit, set up once the chat connection is made.
 */
public class RongCloudEvent {

	private static RongCloudEvent mRongCloudInstance;

	private RongCloudEvent() {
	}

	public static RongCloudEvent getInstance() {
		if (mRongCloudInstance == null) {
			mRongCloudInstance = new RongCloudEvent();
		}
		return mRongCloudInstance;
	}

	/**
	 * Called after a successful connect: hands the signed-in user's name and portrait to the chat
	 * kit, which shows them in the conversations.
	 */
	public void setOtherListener() {
		UserLocal user = AppContext.getInstance().getLoginUser();
		if (StringUtils.isEmpty(user.getUserId())) {
			return;
		}
		Uri portrait = StringUtils.isEmpty(user.getAvatar()) ? null : Uri.parse(user.getAvatar());
		RongIM.getInstance().refreshUserInfoCache(new UserInfo(user.getUserId(), user.getUserNick(), portrait));
		Logger.d("RongCloudEvent", "setOtherListener userId=" + user.getUserId());
	}

}
