package com.calrenor.finding.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * The app's one Umeng share service, and what it is to share. The screens copy mController in
 * their field initialisers, so it is made when this class loads.
 * The constructor's type (1 = share a page, 2 = invite friends to the app) changes nothing here:
 * the stand-in SDK has no platforms to set up for either.
 */
public class UMengUtil {

	public static final String DESCRIPTOR = "com.umeng.share";

	public static UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

	private Activity mActivity;

	/** The link to share when setShareContent is given none. */
	private String mUrl;

	public UMengUtil(Activity activity, String url, int type) {
		this.mActivity = activity;
		this.mUrl = url;
	}

	/**
	 * Sets the text, and the image with the title and the link shown beside it, that the share
	 * board (mController.openShare) or a direct post (mController.postShare) sends.
	 */
	public void setShareContent(String title, String content, String targetUrl, String imageUrl) {
		String url = StringUtils.isEmpty(targetUrl) ? mUrl : targetUrl;
		mController.setShareContent(content);
		UMImage image = new UMImage(mActivity, imageUrl);
		image.setTitle(title);
		image.setTargetUrl(url);
		mController.setShareMedia(image);
	}
}
