/*
 * Shows an order's delivery on a 2D map: a courier marker, a shop marker and a buyer marker, plus
 * either a straight red line or a planned driving route from courier to buyer. Coordinates come
 * from OrderDetFrameActivity.mapAddress, a six-value list read by index throughout. onCreate draws
 * the first view. The refresh button runs getadat on a worker thread, which fetches fresh
 * coordinates and the delivery type from the server and posts them to handler h, which redraws on
 * the main thread. Driving routes arrive asynchronously in onDriveRouteSearched, which redraws the
 * map again.
 */
package com.lorbetec.order;

import Plugclass.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.map2d.demo.util.AMapUtil;
import com.amap.map2d.demo.util.ToastUtil;
import com.example.feige.R;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivty extends Activity implements AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
	private AMap aMap;
	private MapView route_map;
	private ImageView im_back, im_shuaxin;
	private DriveRouteResult mDriveRouteResult;
	/**
	 * Copy of the latest delivery type, written together with OrderDetFrameActivity.pstype when a
	 * refresh succeeds; the value 2 selects the straight-line drawing.
	 */
	public static int pstype;
	/**
	 * Index layout as built by getadat: index 1 is used as the courier latitude and 0 as its
	 * longitude, 2 and 3 are shop latitude and longitude, and 4 and 5 are buyer latitude and
	 * longitude.
	 */
	public static List<Double> mapAddress;
	private TextView tv_shopname;
	private ProgressDialog progDialog = null;// 搜索时进度条
	private final int ROUTE_TYPE_BUS = 1;
	private final int ROUTE_TYPE_DRIVE = 2;
	private final int ROUTE_TYPE_WALK = 3;
	private final int ROUTE_TYPE_CROSSTOWN = 4;
	private RouteSearch mRouteSearch;

	/**
	 * Receives worker-thread results from getadat. arg1 selects the outcome: 3333 means success,
	 * while 1111, 2222 and 5555 are failures. On success, obj holds the coordinate list and what
	 * holds the delivery type.
	 */
	public Handler h = null;
	MyApp m = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName());
		setContentView(R.layout.activity_maps);
		m = (MyApp) getApplicationContext();
		route_map = (MapView) findViewById(R.id.route_map);
		im_back = (ImageView) findViewById(R.id.im_back);
		im_shuaxin = (ImageView) findViewById(R.id.im_shuaxin);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		SharedPreferences preference=getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color=preference.getString("color", "");
		String colorName = preference.getString("colorName", "");
		// The stored colour must be a string that Color.parseColor accepts, such as #RRGGBB, or
		// this line throws.
		top.setBackgroundColor( Color.parseColor(color));
		String shopname = getIntent().getStringExtra("shopname");
		tv_shopname.setText(shopname);
		// MapView needs the activity's lifecycle calls forwarded to it. The overrides below
		// forward onResume, onPause, onSaveInstanceState and onDestroy in the same way.
		route_map.onCreate(savedInstanceState);
		init();
		Log.e("pstype---", OrderDetFrameActivity.pstype + "  1111");
		// Delivery type 2 gets a straight red line with start and end markers, drawn over the
		// markers init already placed. Any other type asks RouteSearch for a driving route, which
		// is drawn later in onDriveRouteSearched. Example: mapAddress [121.47, 31.23, 31.20,
		// 121.44, 31.25, 121.50] gives a line from (31.23, 121.47) to (31.25, 121.50).
		if (OrderDetFrameActivity.pstype == 2) {
			LatLonPoint mStartPoint = new LatLonPoint(
					OrderDetFrameActivity.mapAddress.get(1),
					OrderDetFrameActivity.mapAddress.get(0));
			aMap.addMarker(new MarkerOptions()
					.position(AMapUtil.convertToLatLng(mStartPoint))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.amap_start)));
			LatLonPoint mStartPoint2 = new LatLonPoint(
					OrderDetFrameActivity.mapAddress.get(4),
					OrderDetFrameActivity.mapAddress.get(5));
			aMap.addMarker(new MarkerOptions()
					.position(AMapUtil.convertToLatLng(mStartPoint2))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.amap_end)));// 开始与结束的位置
			aMap.addPolyline(new PolylineOptions()
					.add(new LatLng(OrderDetFrameActivity.mapAddress.get(1),
							OrderDetFrameActivity.mapAddress.get(0)),
							new LatLng(OrderDetFrameActivity.mapAddress.get(4),
							OrderDetFrameActivity.mapAddress.get(5))).color(
							Color.RED));
		} else {
			searchRouteResult(ROUTE_TYPE_DRIVE, 0);
		}

		// Created on the main thread, so handleMessage runs there and may touch the map. It is
		// assigned before onCreate returns, so it exists before the refresh button can trigger
		// getadat.
		h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 3333:
					dissmissProgressDialog();
					// 绘制读取的是OrderDetFrameActivity的坐标，新坐标一并存入
					OrderDetFrameActivity.mapAddress = mapAddress = (List<Double>) msg.obj;
					OrderDetFrameActivity.pstype = pstype = msg.what;
					// Clearing removes every marker and line, so init is rerun to recentre the
					// camera and re-add the three markers before the type-specific drawing.
					aMap.clear();
					init();
					Log.e("pstype---", pstype + "  2222");

					if (pstype == 2) {
						aMap.addPolyline(new PolylineOptions().add(
								new LatLng(
										OrderDetFrameActivity.mapAddress.get(1),
										OrderDetFrameActivity.mapAddress.get(0)),
										new LatLng(
												OrderDetFrameActivity.mapAddress
														.get(4),
												OrderDetFrameActivity.mapAddress
														.get(5))).color(
								Color.RED));

						LatLonPoint mStartPoint = new LatLonPoint(
								OrderDetFrameActivity.mapAddress.get(1),
								OrderDetFrameActivity.mapAddress.get(0));
						aMap.addMarker(new MarkerOptions()
								.position(AMapUtil.convertToLatLng(mStartPoint))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.amap_start)));
						LatLonPoint mStartPoint2 = new LatLonPoint(
								OrderDetFrameActivity.mapAddress.get(4),
								OrderDetFrameActivity.mapAddress.get(5));
						aMap.addMarker(new MarkerOptions()
								.position(AMapUtil.convertToLatLng(mStartPoint2))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.amap_end)));// 开始与结束的位置

					} else {
						searchRouteResult(ROUTE_TYPE_DRIVE, 0);
					}
					break;

				// All three failure codes show the same network toast; the server message that
				// 1111 carries in obj is not displayed.
				case 1111:
				case 2222:
				case 5555:
					Toast.makeText(MapActivty.this.getApplicationContext(),
							"请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();
		route_map.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		route_map.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		route_map.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		route_map.onDestroy();
	}

	/**
	 * Reads indices 0 to 5 of OrderDetFrameActivity.mapAddress, so that list must hold at least
	 * six values. Each call creates a new RouteSearch, re-registers the listeners and click
	 * handlers, and adds markers without removing old ones, which is why the handler clears the
	 * map before calling it again.
	 */
	private void init() {
		if (aMap == null) {
			aMap = route_map.getMap();
		}
		LatLng latLng2 = new LatLng(OrderDetFrameActivity.mapAddress.get(4),
				OrderDetFrameActivity.mapAddress.get(5));
		// Centres the camera on the buyer at zoom 18, with 30 degrees of tilt and 30 degrees of
		// bearing.
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				latLng2, 18, 30, 30)));
		registerListener();
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
		LatLonPoint mStartPoint = new LatLonPoint(
				OrderDetFrameActivity.mapAddress.get(1),
				OrderDetFrameActivity.mapAddress.get(0));
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mStartPoint))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.psylocation_icon)));
		LatLonPoint mStartPoint1 = new LatLonPoint(
				OrderDetFrameActivity.mapAddress.get(2),
				OrderDetFrameActivity.mapAddress.get(3));
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mStartPoint1))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.order_sjwz)));//商家
		LatLonPoint mStartPoint2 = new LatLonPoint(
				OrderDetFrameActivity.mapAddress.get(4),
				OrderDetFrameActivity.mapAddress.get(5));
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mStartPoint2))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.order_dw)));// 买家

		im_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The request starts before the dialog shows. The dialog is dismissed in the 3333 branch
		// of h.
		im_shuaxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getadat();
				showProgressDialog();
			}
		});

	}

	/**
	 * The callbacks registered here do nothing of their own. Null views from the info window
	 * methods keep the SDK's default window, and returning false from onMarkerClick leaves the
	 * default marker handling in place.
	 */
	private void registerListener() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * Runs the same driving search as the non-type-2 branches, with driving mode 0.
	 */
	public void onDriveClick(View view) {
		searchRouteResult(ROUTE_TYPE_DRIVE, 0);
	}

	/**
	 * Builds the query from the courier point (indices 1, 0) to the buyer point (4, 5) and starts
	 * it asynchronously. Only ROUTE_TYPE_DRIVE issues a query. The result comes back in
	 * onDriveRouteSearched, which dismisses the progress dialog shown here.
	 */
	public void searchRouteResult(int routeType, int mode) {
		LatLonPoint mStartPoint = new LatLonPoint(
				OrderDetFrameActivity.mapAddress.get(1),
				OrderDetFrameActivity.mapAddress.get(0));
		LatLonPoint mEndPoint = new LatLonPoint(
				OrderDetFrameActivity.mapAddress.get(4),
				OrderDetFrameActivity.mapAddress.get(5));
		if (mStartPoint == null) {
			ToastUtil.show(getApplicationContext(), "起点未设置");
		} else {
			if (mEndPoint == null) {
				ToastUtil.show(getApplicationContext(), "终点未设置");
			}
			showProgressDialog();
			final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					mStartPoint, mEndPoint);
			if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
				RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
						fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
				mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
			}
		}
	}

	/**
	 * 公交线路查询回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {

	}

	/**
	 * 驾车结果回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// The map is cleared before the result is checked, so a null or empty result leaves the
		// map with no markers. errorCode is not read; the null and empty checks alone decide what
		// is drawn.
		aMap.clear();// 清理地图上的所有覆盖物
		dissmissProgressDialog();
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0) {
			mDriveRouteResult = result;
			// Only the first returned path is drawn. zoomToSpan then fits the camera to that path,
			// replacing the buyer-centred view set by init.
			final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
			DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
					getApplicationContext(), aMap, drivePath,
					mDriveRouteResult.getStartPos(),
					mDriveRouteResult.getTargetPos(), null);
			drivingRouteOverlay.setNodeIconVisibility(false);// 隐藏转弯的节点
			drivingRouteOverlay.removeFromMap();
			drivingRouteOverlay.addToMap();
			drivingRouteOverlay.zoomToSpan();
			// Re-adds the three markers that clear removed, using the same icons as init.
			LatLonPoint mStartPoint = new LatLonPoint(
					OrderDetFrameActivity.mapAddress.get(1),
					OrderDetFrameActivity.mapAddress.get(0));
			aMap.addMarker(new MarkerOptions()
					.position(AMapUtil.convertToLatLng(mStartPoint))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.psylocation_icon)));
			LatLonPoint mStartPoint1 = new LatLonPoint(
					OrderDetFrameActivity.mapAddress.get(2),
					OrderDetFrameActivity.mapAddress.get(3));
			aMap.addMarker(new MarkerOptions()
					.position(AMapUtil.convertToLatLng(mStartPoint1))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.order_sjwz)));
			LatLonPoint mStartPoint2 = new LatLonPoint(
					OrderDetFrameActivity.mapAddress.get(4),
					OrderDetFrameActivity.mapAddress.get(5));
			aMap.addMarker(new MarkerOptions()
					.position(AMapUtil.convertToLatLng(mStartPoint2))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.order_dw)));// 开始与结束的位置
		}
	}

	/**
	 * 步行路线查询回调
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
	}

	/**
	 * 骑行路径规划查询回调
	 */
	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {
	}

	/**
	 * Returns the courier icon that init also uses; getEndBitmapDescriptor returns the buyer icon
	 * in the same way.
	 */
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory
				.fromResource(R.drawable.psylocation_icon);
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.order_dw);
	}

	/**
	 * Reuses one dialog instance for the activity's life and resets its settings on each show. The
	 * dialog is cancelable, so the user can close it with back before a result arrives.
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Runs the network call on a new thread, since Android forbids network access on the main
	 * thread. The outcome is reported to h as exactly one Message per run.
	 */
	public void getadat() {
		Thread th = new Thread() {
			public void run() {
				Message msg = new Message();

				SharedPreferences preferences = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				// The password is URL-encoded so reserved characters survive in the query string;
				// uid is inserted as stored.
				String pwd = Uri.encode(preferences.getString("pass", ""));

				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=ajaxroutemapshow&orderid="
						+ OrderDetFrameActivity.orderid + "&uid=" + uid
						+ "&pwd=" + pwd + "&datatype=json";
				String result = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(result);
					// error is compared as the string "true"; Android's getString also turns a
					// JSON boolean true into that text.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1111;

						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2222;
							h.sendMessage(msg);
						} else {
							final JSONObject Ordershow = json
									.getJSONObject("msg");
							final JSONObject psbpsyinfo = Ordershow
									.getJSONObject("psbpsyinfo");
							final JSONArray jsonArray = psbpsyinfo.getJSONArray("posilnglatarr");
							
							// The posilnglatarr values come first, then shop latitude and
							// longitude, then buyer latitude and longitude. Indices 2 to 5 line up
							// only when the array holds two values: for example, [121.47, 31.23]
							// yields [121.47, 31.23, shoplat, shoplng, buyerlat, buyerlng].
							mapAddress = new ArrayList<Double>();
							for (int i = 0; i < jsonArray.length(); i++) {
								mapAddress.add(jsonArray.getDouble(i));
							}

							final JSONObject order = Ordershow.getJSONObject("order");
							double shoplat = order.getDouble("shoplat");
							double shoplng = order.getDouble("shoplng");
							double buyerlat = order.getDouble("buyerlat");
							double buyerlng = order.getDouble("buyerlng");
							// This local pstype shadows the static field. It reaches the UI
							// through msg.what, and the handler stores it in both static fields.
							int pstype =order.getInt("pstype");
							mapAddress.add(shoplat);
							mapAddress.add(shoplng);
							mapAddress.add(buyerlat);
							mapAddress.add(buyerlng);
							msg.obj = mapAddress;
							msg.what = pstype;
							msg.arg1 = 3333;
							h.sendMessage(msg);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 5555;
					h.sendMessage(msg);
				}
			}
		};
		th.start();
	}
}
