/*
 * Holds one receiving address as string fields, each with a getter and setter. AddressAdapter
 * shows the names and isDefault in a row, sends addId with the default and delete calls, and puts
 * the whole object in an Intent extra, which requires its class to be Serializable or Parcelable.
 */
package com.calrenor.finding.bean;

/**
 * One receiving address from api/receiverAdd/getByUserId. addId is the id the update, default and
 * delete calls send; isDefault is "1" for the user's default address.
 */
public class Address extends Base {

	private String addId;

	private String receiverName;

	private String receiverPhone;

	/**
	 * The ids are held next to the names; a row's text is built from the names only.
	 */
	private String provinceId;

	private String provinceName;

	private String cityId;

	private String cityName;

	private String areaId;

	/**
	 * May be null; AddressAdapter then leaves it out of the row text.
	 */
	private String areaName;

	private String address;

	private String zipcode;

	/**
	 * Only "1" means default. AddressAdapter rewrites this flag on every row itself after a
	 * successful default call.
	 */
	private String isDefault;

	public String getAddId() {
		return addId;
	}

	public void setAddId(String addId) {
		this.addId = addId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public String toString() {
		// The text leaves out the phone, the ids and the zipcode.
		return "Address{" +
				"addId='" + addId + '\'' +
				", receiverName='" + receiverName + '\'' +
				", provinceName='" + provinceName + '\'' +
				", cityName='" + cityName + '\'' +
				", areaName='" + areaName + '\'' +
				", address='" + address + '\'' +
				", isDefault='" + isDefault + '\'' +
				'}';
	}

}
