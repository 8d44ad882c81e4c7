/*
 * XStream-mapped bean read from a "choice" element. Each field's alias matches its own name, so
 * renaming a Java field here does not change the XML it binds to. It implements Serializable
 * directly and does not extend Base. createTime is kept as a raw string and is never parsed into a
 * date.
 */
package com.calrenor.finding.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("choice")
public class Choice implements Serializable {

	@XStreamAlias("choiceId")
	private String choiceId;

	@XStreamAlias("createTime")
	private String createTime;

	@XStreamAlias("choiceImg")
	private String choiceImg;
	
	@XStreamAlias("coverImg")
	private String coverImg;

	public String getChoiceId() {
		return choiceId;
	}

	public void setChoiceId(String choiceId) {
		this.choiceId = choiceId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getChoiceImg() {
		return choiceImg;
	}

	public void setChoiceImg(String choiceImg) {
		this.choiceImg = choiceImg;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

}
