/*
 * Serializable bean extending Base for one hot-collection item. It holds an id, name, content
 * text, creation time, image and two URLs, all stored as raw strings with no format checks.
 * toString prints all seven fields in quotes for logging, so unset fields appear as 'null'.
 */
package com.calrenor.finding.bean;

public class HotCollection extends Base {

	private String id;

	private String hotName;

	private String hotContent;

	private String createTime;

	private String hotImg;

	private String hotUrl;

	private String videoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHotName() {
		return hotName;
	}

	public void setHotName(String hotName) {
		this.hotName = hotName;
	}

	public String getHotContent() {
		return hotContent;
	}

	public void setHotContent(String hotContent) {
		this.hotContent = hotContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public String toString() {
		return "HotCollection{" +
				"id='" + id + '\'' +
				", hotName='" + hotName + '\'' +
				", hotContent='" + hotContent + '\'' +
				", createTime='" + createTime + '\'' +
				", hotImg='" + hotImg + '\'' +
				", hotUrl='" + hotUrl + '\'' +
				", videoUrl='" + videoUrl + '\'' +
				'}';
	}
}
