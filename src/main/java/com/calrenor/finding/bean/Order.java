/*
 * Holds one order's fields as plain properties: each setter stores its argument unchanged and each
 * getter returns it, with no checks or defaults, so any field never set reads as null.
 */
package com.calrenor.finding.bean;

/**
 * One order row from api/order/getList. Ids, status and flags are strings as received; price and
 * amount are numbers, payPoints is text that goes straight to setText.
 */
public class Order extends Base {

	private String orderId;

	private String goodId;

	private String status;

	/**
	 * Kept as text like status, so callers testing it must use equals; == on strings compares
	 * references and can fail for equal text.
	 */
	private String isComment;

	private String orderImg;

	private String goodsName;

	private String payBy;

	private String businessName;

	/**
	 * A boxed Double rather than a double, so it stays null when never set; unboxing it into a
	 * double then throws a NullPointerException, and callers must check it first.
	 */
	private Double price;

	/**
	 * Boxed like price, with the same null rule when the value was never set.
	 */
	private Double amount;

	private String payPoints;

	/**
	 * Text, not a number; no parsing or range check happens here.
	 */
	private String number;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getOrderImg() {
		return orderImg;
	}

	public void setOrderImg(String orderImg) {
		this.orderImg = orderImg;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getPayBy() {
		return payBy;
	}

	public void setPayBy(String payBy) {
		this.payBy = payBy;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getPayPoints() {
		return payPoints;
	}

	public void setPayPoints(String payPoints) {
		this.payPoints = payPoints;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
