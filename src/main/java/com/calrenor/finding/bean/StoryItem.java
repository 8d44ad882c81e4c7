package com.calrenor.finding.bean;

/**
 * One story of a user (api/story/getByUserId): its collection id and first image.
 */
public class StoryItem extends Base {

	private String storyCollectionId;

	private String collectionImg;

	public String getStoryCollectionId() {
		return storyCollectionId;
	}

	public void setStoryCollectionId(String storyCollectionId) {
		this.storyCollectionId = storyCollectionId;
	}

	public String getCollectionImg() {
		return collectionImg;
	}

	public void setCollectionImg(String collectionImg) {
		this.collectionImg = collectionImg;
	}

}
