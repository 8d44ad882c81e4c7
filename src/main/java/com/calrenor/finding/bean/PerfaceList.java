/*
 * getList hands back the same ArrayList the field holds, which starts empty. Callers who add to it
 * change this object's contents.
 */
package com.calrenor.finding.bean;

import java.util.ArrayList;
import java.util.List;

public class PerfaceList extends Entity implements ListEntity<Perface> {
	
	private List<Perface> list = new ArrayList<Perface>();

	@Override
	public List<Perface> getList() {
		return list;
	}
	
	
}
