/*
 * Serializable contract for any type that exposes its items as a List of Entity subtypes.
 */
package com.calrenor.finding.bean;

import java.io.Serializable;
import java.util.List;

public interface ListEntity<T extends Entity> extends Serializable{
	
	public List<T> getList();
	
}
