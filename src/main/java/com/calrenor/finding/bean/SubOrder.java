/*
 * Serializable bean extending Base for one sub-order row. orderGroupSubId identifies the row and
 * orderId ties it to its order. The three parts fields, partsValue and type are kept as opaque
 * strings, none of them checked or parsed.
 */
package com.calrenor.finding.bean;

public class SubOrder extends Base {

	private String orderGroupSubId;

	private String orderId;

	private String firstParts;

	private String secondParts;

	private String thirdParts;

	private String partsValue;

	private String type;

	public String getOrderGroupSubId() {
		return orderGroupSubId;
	}

	public void setOrderGroupSubId(String orderGroupSubId) {
		this.orderGroupSubId = orderGroupSubId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFirstParts() {
		return firstParts;
	}

	public void setFirstParts(String firstParts) {
		this.firstParts = firstParts;
	}

	public String getSecondParts() {
		return secondParts;
	}

	public void setSecondParts(String secondParts) {
		this.secondParts = secondParts;
	}

	public String getThirdParts() {
		return thirdParts;
	}

	public void setThirdParts(String thirdParts) {
		this.thirdParts = thirdParts;
	}

	public String getPartsValue() {
		return partsValue;
	}

	public void setPartsValue(String partsValue) {
		this.partsValue = partsValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Prints every field in declaration order, each in quotes. With only orderId set to "9", the
	 * output is SubOrder{orderGroupSubId='null', orderId='9', firstParts='null',
	 * secondParts='null', thirdParts='null', partsValue='null', type='null'}.
	 */
	@Override
	public String toString() {
		return "SubOrder{" +
				"orderGroupSubId='" + orderGroupSubId + '\'' +
				", orderId='" + orderId + '\'' +
				", firstParts='" + firstParts + '\'' +
				", secondParts='" + secondParts + '\'' +
				", thirdParts='" + thirdParts + '\'' +
				", partsValue='" + partsValue + '\'' +
				", type='" + type + '\'' +
				'}';
	}

}
