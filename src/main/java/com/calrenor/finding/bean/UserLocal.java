/*
 * Holds one user's profile fields as plain properties: setters store their argument unchanged,
 * getters return it, and nothing is validated or defaulted, so every field reads as null until
 * set.
 */
package com.calrenor.finding.bean;

/**
 * A user as the server sends it (api/user/login, api/user/getUserInfo, api/query/getQueryUserList),
 * and the signed-in user as AppContext keeps it. Counts are strings, because they go to setText.
 */
public class UserLocal extends Base {

	private String userId;

	private String userNick;

	private String userLoginName;

	private String avatar;

	private String sex;

	private String slogon;

	/**
	 * Any arithmetic on this count needs parsing first; Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text, so callers must guard it. The same holds
	 * for the fans and like counts below.
	 */
	private String userWatchNum;

	private String userFansNum;

	private String userLikeNum;

	/**
	 * Text flag; it is never checked or converted here, so callers comparing it must use equals
	 * and allow for null.
	 */
	private String isfans;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSlogon() {
		return slogon;
	}

	public void setSlogon(String slogon) {
		this.slogon = slogon;
	}

	public String getUserWatchNum() {
		return userWatchNum;
	}

	public void setUserWatchNum(String userWatchNum) {
		this.userWatchNum = userWatchNum;
	}

	public String getUserFansNum() {
		return userFansNum;
	}

	public void setUserFansNum(String userFansNum) {
		this.userFansNum = userFansNum;
	}

	public String getUserLikeNum() {
		return userLikeNum;
	}

	public void setUserLikeNum(String userLikeNum) {
		this.userLikeNum = userLikeNum;
	}

	public String getIsfans() {
		return isfans;
	}

	public void setIsfans(String isfans) {
		this.isfans = isfans;
	}

}
