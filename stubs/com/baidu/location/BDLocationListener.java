package com.baidu.location;

/**
 * Stand-in for Baidu's BDLocationListener: gets a location fix.
 * The real SDK is not served; this lets the app's code run.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
