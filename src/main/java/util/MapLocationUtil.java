/*
 * Requests a single AMap fix and hands the result to MyApp and the caller's handler. startLocation
 * must come first, because it sets the MyApp, the handler and a new client with the listener
 * before starting. destroyLocation releases the client and clears it.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import myapp.MyApp;

/**
 * Gets one location fix with AMap, stores it in MyApp and the "userInfo" preferences, then sends
 * message 0 to the handler on success or 1 when the result is null or carries an error code.
 */
public class MapLocationUtil {
	private Context context;
	private MyApp myApp;
	private Handler handler;
	public AMapLocationClient locationClient = null;
	/**
	 * Passed to the client in startLocation after initLocation has already applied
	 * getDefaultOption(); destroyLocation sets it to null.
	 */
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();

	/**
	 * 初始化定位
	 */
	private void initLocation(Context context) {
		// 初始化client
		this.context = context;
		locationClient = new AMapLocationClient(context);
		// 设置定位参数
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
		mOption.setGpsFirst(false);// 设置是否优先返回GPS定位结果
		// 30000 ms gives the network request a 30-second timeout.
		mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
		mOption.setInterval(200000000);// 设置定位间隔 (毫秒)
		mOption.setNeedAddress(true);
		mOption.setOnceLocation(true);
		mOption.setOnceLocationLatest(false);
		// setLocationProtocol is static, so it applies to every AMap client in the process, not
		// only to this option.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); // 设置网络请求的协议
		mOption.setSensorEnable(true);// 设置是否使用传感器
		return mOption;
	}

	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (null != loc && loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				myApp.setMapname2(loc.getAddress());
				// Drops the first six characters of the address for the short name, so a
				// 10-character address keeps its last 4; the full address goes to Mapname2.
				myApp.setMapname(loc.getAddress().substring(6, loc.getAddress().length()));
				myApp.setLat(loc.getLatitude() + "");
				myApp.setLng(loc.getLongitude() + "");
				// setAdcode already saves "adcode" in "userInfo", and the preference writes below
				// store the same key again.
				myApp.setAdcode(loc.getAdCode() + "");
				// 定位完成就结束定位
				locationClient.stopLocation();
				
				SharedPreferences share = context.getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
				// Each edit() commits on its own, giving four synchronous file writes on the
				// callback's thread; lat and lng use the same string form as in MyApp.
				share.edit().putString("lat", loc.getLatitude()+"").commit();
				share.edit().putString("lng", loc.getLongitude()+"").commit();
				share.edit().putString("adcode", loc.getAdCode()).commit();
				share.edit().putString("mapname", loc.getAddress().substring(6, loc.getAddress().length())).commit();
				
				handler.sendEmptyMessage(0);

			} else {
				// 定位结果为空或定位失败(错误码非0，地址为空)
				Log.e("AmapErr", "定位失败");
				// On failure only Mapname changes, to a failure text; Lat, Lng and the stored
				// preferences keep their earlier values.
				myApp.setMapname("定位失败");
				handler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * 销毁定位
	 */
	public void destroyLocation() {
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	public void startLocation(Context context, Handler handler) {
		myApp = (MyApp) context.getApplicationContext();
		this.handler = handler;
		initLocation(context);
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
}
