package com.calrenor.finding.bean;

/**
 * One row of the fans or followed list (api/fans/getFansList, api/fans/getWatchList).
 * recordId is the row's numeric id as a string; isfans is "1" when the signed-in user follows back.
 */
public class LocalUserEntity extends Base {

	private String recordId;

	private String userId;

	private String userNick;

	private String avatar;

	private String slogon;

	private String isfans;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSlogon() {
		return slogon;
	}

	public void setSlogon(String slogon) {
		this.slogon = slogon;
	}

	public String getIsfans() {
		return isfans;
	}

	public void setIsfans(String isfans) {
		this.isfans = isfans;
	}

}
