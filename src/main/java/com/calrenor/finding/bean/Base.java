/*
 * Abstract root that makes the bean classes Serializable. Its only constructor does nothing.
 */
package com.calrenor.finding.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class Base implements Serializable {
	
	public Base(){}

}
