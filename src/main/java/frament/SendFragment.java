/*
 * Fragment for the errand (跑腿) screen. On creation it starts a worker thread that fetches the
 * supported types from the server, parses them into buybeans and posts a status code to a
 * main-thread Handler. For success that Handler installs the grid adapter and stretches the grid
 * to its full row height. The user picks a type in the grid, with the selected cell highlighted in
 * the theme colour, and picks weight and value from bottom popups. The send button passes these
 * three choices to SendActivity, or opens LoginActivity when no uid is stored.
 */
package frament;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.BuyOrSendBean;

import com.example.feige.LoginActivity;
import com.example.feige.R;
import com.example.feige.SendActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

/**
 * @Fragment 跑腿
 * 
 */
public class SendFragment extends Fragment implements View.OnClickListener {

	private GridView sendtypes;

	private MyAdapter adapter;
	private TextView sendbtn;
	public Context mcontext;
	/* 物品重量和价格 */
	private LinearLayout llweight, llcost;
	private TextView weight, cost;
	private String[] weights;
	/**
	 * Theme name read once from the "colors" preferences; "_green" and "_yellow" select their own
	 * drawables, and every other value gets the red or default variant.
	 */
	private String colorname;

	/**
	 * Filled on the worker thread, then read on the main thread by the Handler and by MyAdapter.
	 */
	private List<BuyOrSendBean> buybeans;
	private ImageLoader imageloader;
	MyApp m = null;
	/**
	 * Holds the first type's title after loading, then the title of the last tapped cell; sent as
	 * the "goodtype" extra.
	 */
	private String sendgoodtype = "";
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Activity:", getClass().getName());
		view = inflater.inflate(R.layout.fragment_send, container, false);
		m = (MyApp) getActivity().getApplicationContext();
		mcontext = getActivity();
		imageloader = ImageLoader.getInstance();
		llweight = (LinearLayout) view.findViewById(R.id.ll_weight);
		llcost = (LinearLayout) view.findViewById(R.id.ll_cost);
		weight = (TextView) view.findViewById(R.id.tv_weight);
		cost = (TextView) view.findViewById(R.id.tv_cost);
		sendbtn = (TextView) view.findViewById(R.id.tv_sendbtn);
		sendtypes = (GridView) view.findViewById(R.id.grid_sendtypes);
		// initColor must run after sendbtn is found, because it sets that button's background.
		initColor();
		getBuyType();
		initListener();
		buybeans = new ArrayList<BuyOrSendBean>();
		return view;
	}

	private void initColor() {
		SharedPreferences preference = getActivity().getSharedPreferences(
				"colors", Context.MODE_PRIVATE);
		preference.getString("color", "");

		colorname = preference.getString("colorName", "");
		// With "" as the default, a missing key yields "" and falls through to the default line5
		// background.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				sendbtn.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				sendbtn.setBackgroundResource(R.drawable.line5_orange);
			} else {
				sendbtn.setBackgroundResource(R.drawable.line5);
			}
		} else {
			sendbtn.setBackgroundResource(R.drawable.line5);
		}
	}

	private void initListener() {
		llcost.setOnClickListener(this);
		llweight.setOnClickListener(this);
		sendbtn.setOnClickListener(this);
		sendtypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// All visible cells are reset to white before the tapped one is highlighted, so
				// only one cell appears selected.
				reSetColor();
				LinearLayout llitem = (LinearLayout) view
						.findViewById(R.id.ll_item);
				TextView title = (TextView) view.findViewById(R.id.tv_title);

				// The chosen type is taken from the tapped cell's title text, trimmed, not from
				// buybeans.
				sendgoodtype = title.getText().toString().trim();
				if (colorname != null) {
					if (colorname.equals("_green")) {
						llitem.setBackgroundResource(R.drawable.icon_checked_green);
					} else if (colorname.equals("_yellow")) {
						llitem.setBackgroundResource(R.drawable.icon_checked_yellow);
					} else {
						llitem.setBackgroundResource(R.drawable.icon_checked_red);
					}
				} else {
					llitem.setBackgroundResource(R.drawable.icon_checked_red);
				}
			}
		});
	}

	private void reSetColor() {
		// getChildCount covers only the child views the grid currently holds.
		int childCount = sendtypes.getChildCount();
		for (int j = 0; j < childCount; j++) {
			View childAt = sendtypes
					.getChildAt(j)
					.findViewById(R.id.ll_item);
			childAt.setBackgroundResource(R.color.white);
		}
	}

	// 获取支持的类型
	private void getBuyType() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request runs off the main thread. Results reach the UI only through handler
				// messages, because views may be touched only on the main thread.
				String url = m.getWebConfig()
						+ "/index.php?ctrl=appv1&action=getpaotuiinfo&datatype=json";
				String result = HttpConn.getStr(url, m);
				// arg1 codes: 1 means server reported an error (obj holds its msg), 2 an
				// empty list, 3 a JSON parse failure, 6 buybeans filled.
				Message msg = new Message();

				try {
					JSONObject jsonobject = new JSONObject(result);
					// A reply is {"error", "msg"}. When error is "true", msg is a text message.
					// Otherwise msg is an object whose helpmoveinfo array holds objects with
					// imgurl, name, id, isnotsee and orderid. A missing key throws JSONException
					// and ends in code 3.
					String error = jsonobject.getString("error");
					if (error.equals("true")) {
						msg.obj = jsonobject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						JSONArray lists = jsonobject.getJSONObject("msg")
								.getJSONArray("helpmoveinfo");
						if (lists.length() == 0) {
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							// Clearing first keeps a repeated load from appending duplicates.
							buybeans.clear();
							for (int i = 0; i < lists.length(); i++) {
								BuyOrSendBean buybean = new BuyOrSendBean();
								buybean.setImgurl(lists.getJSONObject(i)
										.getString("imgurl"));
								buybean.setTitle(lists.getJSONObject(i)
										.getString("name"));
								buybean.setId(lists.getJSONObject(i).getString(
										"id"));
								buybean.setIsnotsee(lists.getJSONObject(i)
										.getString("isnotsee"));
								buybean.setOrderid(lists.getJSONObject(i)
										.getString("orderid"));
								buybeans.add(buybean);
							}
							msg.arg1 = 6;
							handler.sendMessage(msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only codes 1 and 6 change the UI; other codes are received and ignored.
			switch (msg.arg1) {
			case 1:
				// The server text "nologin" sends the user to the login screen; any other error
				// text is shown in a dialog.
				if (msg.obj.toString().equals("nologin")) {
					Intent intent = new Intent(mcontext,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Util.alertdialog(mcontext, "提示信息",
							msg.obj.toString());
				}

				break;
			case 6:
				// Code 6 is sent only for a non-empty list, so index 0 exists. It becomes the
				// default type, which matches the adapter highlighting position 0.
				sendgoodtype = buybeans.get(0).getTitle();
				adapter = new MyAdapter();
				sendtypes.setAdapter(adapter);
				// Resizing needs the adapter already set, since the height is measured from its
				// views.
				setListViewHeightBasedOnChildren(sendtypes);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * Sets the grid height to the sum of the first item's height in each row of 4. E.g. 6 items:
	 * i=0 and i=4 are measured, so height = h0 + h4. measure(0,0) uses unspecified specs, and no
	 * spacing or padding is added.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 固定列宽，有多少列
		int col = 4;
		int totalHeight = 0;
		// 每行只取第一个item的高度
		for (int i = 0; i < listAdapter.getCount(); i += col) {
			// 获取listview的每一个item
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 获取item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}

		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight;
		// 设置参数
		listView.setLayoutParams(params);
	}

	/**
	 * Shows a default shop image for an empty or failed URI and a loading image meanwhile.
	 * Resetting the view before loading keeps a recycled cell from showing its old picture. Images
	 * are cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
	 */
	public static DisplayImageOptions getDefaultOptions() {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.defaultshop); // 设置图片Uri为空或是错误的时候显示的图片
		builder.showImageOnFail(R.drawable.defaultshop); // 设置图片加载或解码过程中发生错误显示的图片
		builder.showImageOnLoading(R.drawable.loading);
		builder.resetViewBeforeLoading(true);// 设置图片在下载前是否重置，复位
		builder.cacheOnDisk(true); // 设置下载的图片是否缓存在SD卡中
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	/**
	 * getItem and getItemId return null and 0; the selection code reads the tapped cell's views
	 * instead of asking the adapter.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return buybeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mcontext,
						R.layout.item_sendtype, null);
				holder.buyimg = (XCRoundImageView) convertView
						.findViewById(R.id.img_buy);
				holder.buyimg.setType(1);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);

				holder.llitem = (LinearLayout) convertView
						.findViewById(R.id.ll_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Only position 0 is given the checked background, marking the default type; other
			// cells keep their inflated background.
			if (position == 0) {

				if (colorname != null) {
					if (colorname.equals("_green")) {
						holder.llitem
								.setBackgroundResource(R.drawable.icon_checked_green);
					} else if (colorname.equals("_yellow")) {
						holder.llitem
								.setBackgroundResource(R.drawable.icon_checked_yellow);
					} else {
						holder.llitem
								.setBackgroundResource(R.drawable.icon_checked_red);
					}
				} else {
					holder.llitem
							.setBackgroundResource(R.drawable.icon_checked_red);
				}
			}
			imageloader.displayImage(
					m.getWebConfig()
							+ buybeans.get(position).getImgurl(),
					holder.buyimg, getDefaultOptions());
			holder.title.setText(buybeans.get(position).getTitle());
			return convertView;
		}
	}

	private class ViewHolder {
		public TextView title;
		public XCRoundImageView buyimg;
		public LinearLayout llitem;
	}

	@Override
	public void onClick(View v) {
		// Weight and value open the same popup builder with different headers; the send button
		// starts the next screen.
		switch (v.getId()) {
		case R.id.ll_weight:
			initshoptypeWindow("重量");
			break;
		case R.id.ll_cost:
			initshoptypeWindow("物品价值");
			break;
		case R.id.tv_sendbtn:
			SharedPreferences userinfo = getActivity()
					.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// An empty uid in "userInfo" means not logged in, so the send details are passed only
			// when a uid exists. Weight and value are sent as their displayed text, which the
			// popups set.
			String uid = userinfo.getString("uid", "");
			Intent intent = new Intent();
			if (uid.equals("")) {
				intent.setClass(mcontext, LoginActivity.class);
			} else {
				intent.setClass(mcontext, SendActivity.class);
				intent.putExtra("goodtype", sendgoodtype);
				intent.putExtra("goodweight", weight.getText().toString()
						.trim());
				intent.putExtra("goodcost", cost.getText().toString().trim());
			}
			startActivity(intent);
			break;
		}
	}

	/**
	 * Builds a new popup on each call. The header is name, and "重量" lists 1kg to 20kg; any other
	 * name lists the value ranges. A chosen row writes its text into weight or cost and dismisses
	 * the popup. The popup fills the width, is 500 px high and is shown at the bottom.
	 */
	private void initshoptypeWindow(final String name) {

		View popupWindow = LayoutInflater.from(mcontext).inflate(
				R.layout.popup_window2, null);
		popupWindow.setBackgroundColor(Color.WHITE);
		// 查找控件id，加载数据
		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		TextView sure = (TextView) popupWindow.findViewById(R.id.tv_sure);
		TextView cancle = (TextView) popupWindow.findViewById(R.id.tv_cancle);
		sure.setText(name);
		cancle.setText("取消");

		final PopupWindow mPopupWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.MATCH_PARENT, 500, true);
		mPopupWindow.setFocusable(true);// 设置话PopupWindow里面的可获取焦点
		mPopupWindow.showAtLocation(sendtypes, Gravity.BOTTOM, 0, 0);

		if (name.equals("重量")) {
			weights = new String[] { "1kg", "2kg", "3kg", "4kg", "5kg", "6kg",
					"7kg", "8kg", "9kg", "10kg", "11kg", "12kg", "13kg",
					"14kg", "15kg", "16kg", "17kg", "18kg", "19kg", "20kg", };
			for (int i = 0; i < weights.length; i++) {
				View tempview = View.inflate(mcontext, R.layout.popup_item,
						null);
				final TextView textView1 = (TextView) tempview
						.findViewById(R.id.textView1);
				textView1.setText(weights[i]);
				// Adding at index i keeps the rows in array order.
				selectview.addView(tempview, i);
				tempview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Util.isFastDoubleClick is checked so that a rapid second tap is ignored
						// instead of acting again.
						if (!Util.isFastDoubleClick()) {
							mPopupWindow.dismiss();
							weight.setText(textView1.getText().toString());
						}
					}
				});
			}
		} else {
			weights = new String[] { "100元以下", "100-200元", "200-300元",
					"300-400元", "400-500元", "500元以上" };
			for (int i = 0; i < weights.length; i++) {
				View tempview = View.inflate(mcontext, R.layout.popup_item,
						null);
				final TextView textView1 = (TextView) tempview
						.findViewById(R.id.textView1);
				textView1.setText(weights[i]);
				selectview.addView(tempview, i);
				tempview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							mPopupWindow.dismiss();
							cost.setText(textView1.getText().toString());
						}
					}
				});
			}
		}

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
}
