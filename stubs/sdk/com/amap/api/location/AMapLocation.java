/*
 * Stand-in (stubs/sdk) for AMap's location SDK (com.amap.api.location), which no registry serves:
 * one fix, as AMapLocationClient reads it from the location setting.
 */
package com.amap.api.location;

public class AMapLocation {
	private final int errorCode;
	private final String errorInfo;
	private final String city;
	private final String district;
	private final String street;
	private final double latitude;
	private final double longitude;

	AMapLocation(int errorCode, String errorInfo, String city, String district, String street,
			double latitude, double longitude) {
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		this.city = city;
		this.district = district;
		this.street = street;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** The setting's address. */
	public String getStreet() {
		return street;
	}

	/** The setting's address holds the number too, so this is empty. */
	public String getStreetNum() {
		return "";
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
