package com.calrenor.finding.bean;

import java.util.List;

/**
 * The monthly magazine from api/choice/getChoiceList, read by Gson: its name, text, background
 * image and the choices it holds.
 */
public class ChoiceEntity extends Base {

	private String choiceName;

	private String choiceContent;

	private String bgImg;

	private List<Choice> choices;

	public String getChoiceName() {
		return choiceName;
	}

	public void setChoiceName(String choiceName) {
		this.choiceName = choiceName;
	}

	public String getChoiceContent() {
		return choiceContent;
	}

	public void setChoiceContent(String choiceContent) {
		this.choiceContent = choiceContent;
	}

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}

	public List<Choice> getChoices() {
		return choices;
	}

	public void setChoices(List<Choice> choices) {
		this.choices = choices;
	}

}
