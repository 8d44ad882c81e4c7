/*
 * Serializable bean for a launch advertisement record. It holds an id, separate iOS and Android
 * preview image values, a page URL and a type, all as unvalidated strings with plain getters and
 * setters.
 */
package com.calrenor.finding.bean;

public class Advertisement extends Base {

	private String advertLaunchImgId;

	private String iosPreImg;

	private String androidPreImg;

	private String htmlUrl;

	private String type;

	public String getAdvertLaunchImgId() {
		return advertLaunchImgId;
	}

	public void setAdvertLaunchImgId(String advertLaunchImgId) {
		this.advertLaunchImgId = advertLaunchImgId;
	}

	public String getIosPreImg() {
		return iosPreImg;
	}

	public void setIosPreImg(String iosPreImg) {
		this.iosPreImg = iosPreImg;
	}

	public String getAndroidPreImg() {
		return androidPreImg;
	}

	public void setAndroidPreImg(String androidPreImg) {
		this.androidPreImg = androidPreImg;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Every field is printed in quotes, so an unset field shows as 'null'. This output is meant
	 * for logging, not parsing.
	 */
	@Override
	public String toString() {
		return "Advertisement{" +
				"advertLaunchImgId='" + advertLaunchImgId + '\'' +
				", iosPreImg='" + iosPreImg + '\'' +
				", androidPreImg='" + androidPreImg + '\'' +
				", htmlUrl='" + htmlUrl + '\'' +
				", type='" + type + '\'' +
				'}';
	}

}
