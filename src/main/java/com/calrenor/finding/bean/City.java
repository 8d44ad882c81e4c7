package com.calrenor.finding.bean;

import java.util.ArrayList;

/**
 * A city of the address wheels, read from assets/city.txt ("id,name,provinceId"), with the
 * districts whose cityId is its id. toString gives the name, which is what the wheel shows.
 */
public class City extends Base {

	private String id;

	private String name;

	private String provinceId;

	private ArrayList<District> districts;

	public City(String id, String name, String provinceId, ArrayList<District> districts) {
		this.id = id;
		this.name = name;
		this.provinceId = provinceId;
		this.districts = districts;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public ArrayList<District> getDistricts() {
		return districts;
	}

	@Override
	public String toString() {
		return name;
	}

}
