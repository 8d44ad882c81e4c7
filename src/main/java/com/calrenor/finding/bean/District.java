package com.calrenor.finding.bean;

/**
 * A district of the address wheels, read from assets/district.txt ("id,name,cityId"). toString
 * gives the name, which is what the wheel shows.
 */
public class District extends Base {

	private String id;

	private String name;

	private String cityId;

	public District(String id, String name, String cityId) {
		this.id = id;
		this.name = name;
		this.cityId = cityId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCityId() {
		return cityId;
	}

	@Override
	public String toString() {
		return name;
	}

}
