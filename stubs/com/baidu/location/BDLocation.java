package com.baidu.location;

import android.location.Location;

/**
 * Stand-in for Baidu's BDLocation: a location fix that only holds its values (latitude and longitude
 * in android's Location). The real SDK is not served; this lets the app's code run.
 */
public class BDLocation extends Location {
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeCacheLocation = 3;

	private final int locType;
	private final String addrStr;

	public BDLocation(int locType, double latitude, double longitude, String addrStr) {
		super("baidu");
		setLatitude(latitude);
		setLongitude(longitude);
		this.locType = locType;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
