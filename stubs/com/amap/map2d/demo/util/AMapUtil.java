package com.amap.map2d.demo.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Replacement for AMapUtil from AMap's demo code (in no SDK jar): turns a search point into a map point.
 */
public class AMapUtil {
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
