/*
 * The home screen. onCreate stores the theme color in "colors", wires the entry buttons, starts
 * getindex and, when GPS is on, a location request. getindex fetches "appindex" on a worker
 * thread, fills advList and zt, then posts arg1 1 or 2 to the static handler, which builds the
 * grid and the banner pages on the main thread. The place name shown comes from a location fix,
 * the city picker result or the saved "mapname". placeChosen copies that name into MyApp for the
 * listing pages.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.AdvBean;

import com.brivono.BottomMenu;
import com.brivono.MyOnClickListener;

import data.GrideviewData5;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrolia.SlidFrament;
import util.MapLocationUtil;
import util.PermissionUtil;

/**
 * 首页：定位地址、搜索、专题广告图、功能入口、底部菜单
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Static so other classes can post to it: arg1 1 builds the index, 2 shows a network error and
	 * 111 shows the current location name.
	 */
	public static Handler h;
	/* 应用主题颜色，各页面和底部菜单都从"colors"读取 */
	private static final String APPCOLOR = "#E53935";
	MyApp m;
	private Context mcontext;
	private TextView mapname;
	private GridView gridview;
	private ViewPager viewpager;
	private List<AdvBean> advList = new ArrayList<AdvBean>();
	private ArrayList<Fragment> slids = new ArrayList<Fragment>();
	private JSONArray zt;
	private MapLocationUtil location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		m = (MyApp) getApplicationContext();
		m.getActivity().add(this);
		mcontext = this;
		// PageActivity.setTop reads "color" from these preferences to color each title bar, so the
		// value is written here at startup.
		getSharedPreferences("colors", MODE_PRIVATE).edit().putString("color", APPCOLOR).putString("colorName", "").commit();
		findViewById(R.id.top).setBackgroundColor(Color.parseColor(APPCOLOR));
		((BottomMenu) findViewById(R.id.bottommenu)).SetOn("index");

		mapname = (TextView) findViewById(R.id.mapname);
		gridview = (GridView) findViewById(R.id.gridview);
		viewpager = (ViewPager) findViewById(R.id.view_pager);
		// Shows a name right away, before any location result arrives.
		showMapname();
		mapname.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(mcontext, SelectCity.class), MyApp.Map_CITY_Code);
			}
		});
		findViewById(R.id.search).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mcontext, SearchActivity.class));
			}
		});
		findViewById(R.id.waimai).setOnClickListener(new MyOnClickListener(mcontext, "WaimaiActivity"));
		findViewById(R.id.dingzuo).setOnClickListener(new MyOnClickListener(mcontext, "DingzuoActivity"));
		findViewById(R.id.market).setOnClickListener(new MyOnClickListener(mcontext, "MarketActivity"));

		h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1: // 首页数据
					// The worker thread fills advList before it posts arg1 1, so the list is
					// complete here.
					gridview.setAdapter(new GrideviewData5(mcontext, advList, m));
					// 图片只能在主线程显示，专题图在这里创建
					try {
						// zt is assigned just before arg1 1 is posted, so it is set in this
						// branch.
						for (int i = 0; i < zt.length(); i++) {
							slids.add(slid(zt.getJSONObject(i)));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter serves the prebuilt fragments in order, one page per topic.
					viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
						public Fragment getItem(int position) {
							return slids.get(position);
						}

						public int getCount() {
							return slids.size();
						}
					});
					break;
				case 2:
					Toast.makeText(mcontext, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 111:
					Util.alertdialog(mcontext, "定位信息", m.getMapname());
					break;
				}
			}
		};
		getindex();
		// 定位成功后显示新地址；定位不到时保留上次或选择的地址
		if (new PermissionUtil().isGpsEnable(mcontext)) {
			// Kept in a field so onDestroy can stop location updates.
			location = new MapLocationUtil();
			location.startLocation(mcontext, new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					// what 0 is the success case: the fix is saved to the "gps" preferences, then
					// shown and copied into MyApp. Any other value leaves the previous name.
					if (msg.what == 0) {
						getSharedPreferences("gps", MODE_PRIVATE).edit().putString("lat", m.getLat()).putString("lng", m.getLng())
								.putString("adcode", m.getAdcode()).putString("mapname", m.getMapname()).commit();
						showMapname();
						placeChosen();
					}
					return true;
				}
			}));
		}
	}

	private void showMapname() {
		String name = m.getMapname();
		// An empty name from MyApp falls back to the "userInfo" preference, and to the "选择地址"
		// prompt when that is also unset.
		if (name.equals("")) {
			SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
			name = share.getString("mapname", "选择地址");
		}
		mapname.setText(name);
	}

	/**
	 * 定位或选择的地址也用于外卖、订座列表
	 */
	private void placeChosen() {
		// Copies the displayed text, so the listing pages search the same place name the user
		// sees.
		m.setsearchMap(mapname.getText().toString());
		m.setIsmap(true);
	}

	/**
	 * 获取首页的功能入口和专题
	 */
	private void getindex() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				// A blocking network call, run on this worker thread; the string is parsed below.
				String result = HttpConn.getStr(m.getWebConfig() + "/index.php?ctrl=app&action=appindex&datatype=json", m);
				try {
					JSONObject json = new JSONObject(result);
					// An "error" of "true" gives arg1 2 without touching advList or zt.
					if (json.getString("error").equals("true")) {
						msg.arg1 = 2;
					} else {
						JSONArray adv = json.getJSONObject("msg").getJSONArray("adv");
						for (int i = 0; i < adv.length(); i++) {
							AdvBean bean = new AdvBean();
							bean.SetName(adv.getJSONObject(i).getString("name"));
							bean.SetImg(adv.getJSONObject(i).getString("img"));
							bean.SetAct(adv.getJSONObject(i).getString("act"));
							bean.SetParam(adv.getJSONObject(i).getString("param"));
							bean.SetLink(adv.getJSONObject(i).getString("link"));
							// Fills the same field list that the grid adapter reads when arg1 1
							// arrives.
							advList.add(bean);
						}
						zt = json.getJSONObject("msg").getJSONArray("zt");
						msg.arg1 = 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse failures also end as arg1 2, so the user sees the network error
					// message.
					msg.arg1 = 2;
				}
				h.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 专题广告图，点击打开专题页
	 */
	private SlidFrament slid(JSONObject zt) throws JSONException {
		final String id = zt.getString("id");
		final String name = zt.getString("title");
		ImageView img = new ImageView(mcontext);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Image paths are relative to the web base; the image goes through MyApp's imageLoader.
		m.imageLoader.displayImage(m.getWebConfig() + zt.getString("img"), img, MyApp.getDefaultOptions());
		img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, ZtActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
		// Each topic becomes its own fragment holding one image; tapping it opens ZtActivity with
		// the topic id and title.
		SlidFrament slid = new SlidFrament();
		slid.setImagetView(img);
		return slid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the city picker's result is handled here.
		if (requestCode == MyApp.Map_CITY_Code) {
			if (resultCode == RESULT_OK) {
				// RESULT_OK carries the chosen place in the "resultinfo" extra.
				mapname.setText(data.getStringExtra("resultinfo"));
				placeChosen();
			} else if (resultCode == 100) {
				showMapname();
				placeChosen();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// location is created only when GPS was enabled, so it can be null here.
		if (location != null) {
			location.destroyLocation();
		}
		m.getActivity().remove(this);
	}
}
