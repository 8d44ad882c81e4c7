package com.calrenor.finding.bean;

import java.util.ArrayList;

/**
 * A province of the address wheels, read from assets/province.txt ("id,name"), with the cities
 * whose provinceId is its id. toString gives the name, which is what the wheel shows.
 */
public class Province extends Base {

	private String id;

	private String name;

	private ArrayList<City> cities;

	public Province(String id, String name, ArrayList<City> cities) {
		this.id = id;
		this.name = name;
		this.cities = cities;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<City> getCities() {
		return cities;
	}

	@Override
	public String toString() {
		return name;
	}

}
