package com.calrenor.finding.bean;

/**
 * One hot picture page from api/hot/getHotList: its image, page URL, name and record id.
 * recordId stays a String, because the content screens read it back with getStringExtra.
 */
public class Perface extends Entity {

	private String recordId;

	private String hotName;

	private String hotImg;

	private String hotUrl;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getHotName() {
		return hotName;
	}

	public void setHotName(String hotName) {
		this.hotName = hotName;
	}

	public String getHotImg() {
		return hotImg;
	}

	public void setHotImg(String hotImg) {
		this.hotImg = hotImg;
	}

	public String getHotUrl() {
		return hotUrl;
	}

	public void setHotUrl(String hotUrl) {
		this.hotUrl = hotUrl;
	}

}
