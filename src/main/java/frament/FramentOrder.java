/*
 * Lets the user fill a per-shop cart from the shop's menu. onCreateView reads the shop extras and
 * requests the goods by category over HTTP. One Handler h receives both the reply and every add or
 * remove event. Each cart edit goes through change() to the local cart table. fresh() then rereads
 * the rows with cart(), recounts the portions per product, writes totals into the buyInfo
 * preferences, and updates the goods list, the popup cart and the bottom bar. cart and change are
 * static and take the database and shop id as arguments. The database opened here is closed in
 * onDestroy.
 */
package frament;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import bean.GoodsBean;
import bean.ProductBean;
import bean.ShoptypeBean;

import com.example.feige.CarOrderActivity;
import com.example.feige.R;
import com.example.feige.YucartActivity;

import data.GoodsAdapter2;
import data.GoodstypeAdapter;
import data.PupCarAdapter;

import dbclass.DBOpenHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点餐Fragment：店铺的商品按分类列出(getshopnew)，加减商品写入本地购物车(cart表)和"buyInfo"，
 * 底部购物车栏显示份数和总价，达到起送价后去结算(只接受预订的店铺去点菜预订)，点购物车弹出购物车列表
 */
public class FramentOrder extends Fragment {
	/**
	 * Public and static, and replaced on each onCreateView, so messages reach the most recently
	 * created fragment. arg1 picks the action: 100 is the server reply, 31 and 32 add or remove by
	 * menu position, 42 adds the chosen spec, and 33 and 34 add or remove a popup-cart row.
	 */
	public static Handler h;
	MyApp m;
	private Context mcontext;
	private View view;
	private String shopid, shopname, xiuxi;
	/**
	 * Minimum order total. It is 0 when the extra is missing or empty, so any non-empty cart can
	 * check out.
	 */
	private float limitcost;
	/**
	 * Set only in fresh(). It is true when the cart holds at least one portion and the total
	 * reaches limitcost.
	 */
	private boolean cango = false;
	private ListView lv_goods;
	private TextView tv_select_boday, tv_count, tv_total, tv_go;
	private View ll_popcar;
	/**
	 * Flat list of all products in server order across categories. Positions sent in messages
	 * index into it.
	 */
	private List<GoodsBean> goodsls = new ArrayList<GoodsBean>();
	private List<ShoptypeBean> typels = new ArrayList<ShoptypeBean>();
	private GoodsAdapter2 adapter;
	private PupCarAdapter caradapter;
	private SQLiteDatabase db;
	/**
	 * Prints at most two decimals and drops trailing zeros, e.g. 12.50 prints as "12.5" and 12.0
	 * as "12".
	 */
	private DecimalFormat df = new DecimalFormat("0.##");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frament_order, container, false);
		mcontext = getActivity();
		m = (MyApp) mcontext.getApplicationContext();
		// Opened on each view creation and used by every cart read and write in this fragment.
		db = new DBOpenHelper(mcontext).getWritableDatabase();
		// 店铺页的传值：shopid、shopname、xiuxi(营业状态)、limitcost(起送价，部分入口不传)
		Intent intent = getActivity().getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		xiuxi = intent.getStringExtra("xiuxi");
		String limit = intent.getStringExtra("limitcost");
		limitcost = limit == null || limit.equals("") ? 0 : Float.valueOf(limit);
		lv_goods = (ListView) view.findViewById(R.id.lv_goods);
		tv_select_boday = (TextView) view.findViewById(R.id.tv_select_boday);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_go = (TextView) view.findViewById(R.id.tv_go);
		ll_popcar = view.findViewById(R.id.ll_popcar);
		view.findViewById(R.id.ll_car).setBackgroundColor(Color.parseColor(
				mcontext.getSharedPreferences("colors", Context.MODE_PRIVATE).getString("color", "")));
		// The popup cart starts empty; fresh() swaps in the current cart rows.
		caradapter = new PupCarAdapter(mcontext, new ArrayList<GoodsBean>());
		((ListView) view.findViewById(R.id.lv_popcar)).setAdapter(caradapter);

		h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 100:
					try {
						// msg.obj holds the getshopnew response as a JSONArray of categories.
						showGoods((JSONArray) msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 31: // 加一份
					// msg.obj holds the product's position in goodsls as text. Products added from
					// the menu carry no spec id, so pid is null.
					GoodsBean add = goodsls.get(Integer.parseInt(msg.obj.toString()));
					change(db, shopid, add.getId(), null, add.getname(), add.getcost(), 1);
					fresh();
					break;
				case 32: // 减一份，规格商品减最后加入的那个规格
					String id = goodsls.get(Integer.parseInt(msg.obj.toString())).getId();
					GoodsBean row = null;
					// The loop keeps the last matching row in table order, so a product with
					// several specs loses one portion from the row cart() lists last, e.g. rows
					// A(spec1), A(spec2) → spec2 drops by one.
					for (GoodsBean c : cart(db, shopid)) {
						if (c.getId().equals(id)) {
							row = c;
						}
					}
					// row stays null when the product is not in the cart, and nothing changes.
					if (row != null) {
						change(db, shopid, id, row.getGgid(), row.getname(), row.getcost(), -1);
					}
					fresh();
					break;
				case 42: // 规格弹出层选中的规格加一份
					// Here the product position comes in msg.what. The spec is read from
					// GoodsAdapter2's static list and index, which must already point at the
					// chosen spec.
					GoodsBean goods = goodsls.get(msg.what);
					ProductBean pro = GoodsAdapter2.listpro.get(GoodsAdapter2.ind);
					// The cart name gets the spec name and a trailing comma, and the spec's own
					// price replaces the product price.
					change(db, shopid, goods.getId(), pro.getId(), goods.getname() + " " + pro.getAttrname() + ",",
							Float.valueOf(pro.getCost()), 1);
					fresh();
					break;
				case 33: // 弹出购物车的加减
				case 34:
					// msg.obj is an Integer index into the popup cart's current list as fresh()
					// last set it. The row's own ggid keys the change, so spec rows are edited
					// individually.
					GoodsBean c = caradapter.getList().get((Integer) msg.obj);
					change(db, shopid, c.getId(), c.getGgid(), c.getname(), c.getcost(), msg.arg1 == 33 ? 1 : -1);
					fresh();
					break;
				}
			}
		};

		view.findViewById(R.id.iv_car).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hides the popup when it is shown or the cart is empty; otherwise shows it.
				ll_popcar.setVisibility(ll_popcar.getVisibility() == View.VISIBLE || caradapter.getCount() == 0 ? View.GONE : View.VISIBLE);
			}
		});
		tv_go.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checkout runs only when cango is true. A second tap within 500 ms is dropped, so
				// one order screen opens.
				if (cango && !Util.isFastDoubleClick()) {
					// xiuxi "3" opens YucartActivity; any other value, including null, opens
					// CarOrderActivity.
					Intent intent = new Intent(mcontext, "3".equals(xiuxi) ? YucartActivity.class : CarOrderActivity.class);
					intent.putExtra("shopid", shopid);
					intent.putExtra("shopname", shopname);
					startActivity(intent);
				}
			}
		});
		lv_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView v, int state) {
			}

			// 悬浮的分类名跟随列表第一行
			public void onScroll(AbsListView v, int first, int count, int total) {
				// Guards the lookup, e.g. with an empty goodsls the first position 0 would be out
				// of range.
				if (first < goodsls.size()) {
					tv_select_boday.setText(goodsls.get(first).getTitleName());
				}
			}
		});
		// The reply arrives on h with arg1 100. shopid goes into the URL unencoded.
		HttpConn.send(mcontext, m.getWebConfig() + "/index.php?ctrl=app&action=getshopnew&shopid=" + shopid + "&datatype=json", h, 100);
		return view;
	}

	/** 结算、商品详情或点菜预订回来后购物车可能已变 */
	@Override
	public void onResume() {
		super.onResume();
		// adapter is null until showGoods has run, and fresh() calls notifyDataSetChanged on it,
		// so nothing refreshes before the menu has loaded.
		if (adapter != null) {
			fresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database the static helpers were given from this fragment.
		db.close();
	}

	/** 店铺的商品分类(getshopnew)：每个分类的商品依次列出，分类的第一个商品带分类名(firstid为1) */
	private void showGoods(JSONArray jarray) throws JSONException {
		// 从商品搜索进来时没有传店铺名，用店铺数据里的
		if (shopname == null && jarray.length() > 0) {
			// The name comes from the first category object and is written into the host
			// activity's title view.
			shopname = jarray.getJSONObject(0).getString("shopname");
			((TextView) getActivity().findViewById(R.id.titlename)).setText(shopname);
		}
		// Example: [{name:"热菜",det:[a,b]},{name:"饮料",det:[c]}] gives a (firstid 1), b (0), c (1),
		// each tagged with its category name.
		for (int i = 0; i < jarray.length(); i++) {
			ShoptypeBean type = new ShoptypeBean();
			type.setId(jarray.getJSONObject(i).getString("id"));
			type.setname(jarray.getJSONObject(i).getString("name"));
			typels.add(type);
			JSONArray det = jarray.getJSONObject(i).getJSONArray("det");
			for (int j = 0; j < det.length(); j++) {
				JSONObject d = det.getJSONObject(j);
				GoodsBean bb = new GoodsBean();
				bb.setFirstid(j == 0 ? "1" : "0");
				bb.setTitleName(type.getname());
				bb.setId(d.getString("id"));
				bb.setname(d.getString("name"));
				bb.setimg(d.getString("img"));
				// Prices arrive as strings. A non-numeric value throws NumberFormatException,
				// which the JSONException catch in h does not handle.
				bb.setcost(Float.parseFloat(d.getString("cost")));
				bb.setbagcost(Float.parseFloat(d.getString("bagcost")));
				bb.setcounts(d.getString("count"));
				bb.setsellcount(d.getString("sellcount"));
				bb.settypeid(d.getString("typeid"));
				bb.setHave_det(d.getString("have_det"));
				bb.setDescgoods(d.getString("descgoods"));
				goodsls.add(bb);
			}
		}
		adapter = new GoodsAdapter2(mcontext, goodsls, lv_goods, tv_select_boday, xiuxi);
		lv_goods.setAdapter(adapter);
		// 超市模板的店铺页带分类栏，点分类跳到该分类的第一个商品
		ListView lv_type = (ListView) getActivity().findViewById(R.id.lv_type);
		// The category column is looked up in the host activity, so only layouts that contain
		// lv_type get it.
		if (lv_type != null) {
			lv_type.setAdapter(new GoodstypeAdapter(mcontext, typels));
			lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Scans from the end and selects every match, so the last call lands on the
					// category's first product, e.g. matches at 6, 5 and 4 → selection ends at 4.
					for (int i = goodsls.size() - 1; i >= 0; i--) {
						if (goodsls.get(i).gettypeid().equals(typels.get(position).getId())) {
							lv_goods.setSelection(i);
						}
					}
				}
			});
		}
		fresh();
	}

	/** 按购物车表更新商品的已选份数、"buyInfo"、弹出购物车和底部栏 */
	private void fresh() {
		List<GoodsBean> carls = cart(db, shopid);
		int total = 0;
		float cost = 0, bag = 0;
		String ids = "";
		for (GoodsBean g : goodsls) {
			// Resets every count before summing, so products removed from the cart drop to 0.
			g.setCart("0");
		}
		for (GoodsBean c : carls) {
			int n = Integer.parseInt(c.getcounts());
			total += n;
			// Each row's own price is used, so spec rows count at the spec price, e.g. 2 × 12.5 +
			// 1 × 3 → total 3, cost 28.
			cost += n * c.getcost();
			// Builds a leading comma and one id per cart row, so specs repeat the product id, e.g.
			// ",7,7,9".
			ids += "," + c.getId();
			for (GoodsBean g : goodsls) {
				if (g.getId().equals(c.getId())) {
					g.setCart(String.valueOf(Integer.parseInt(g.getCart()) + n));
					// The packaging fee and the selected count come from the menu product. A cart
					// row whose product is not in goodsls adds nothing to bag.
					bag += n * g.getbagcost();
				}
			}
		}
		// commit writes synchronously, so the values are stored before the bar updates.
		mcontext.getSharedPreferences("buyInfo", Context.MODE_PRIVATE).edit().putString("goodsid", ids)
				.putString("total", String.valueOf(total)).putString("sumcartcost", String.valueOf(cost))
				.putString("bag", String.valueOf(bag)).commit();
		adapter.notifyDataSetChanged();
		caradapter.setList(carls);
		caradapter.notifyDataSetChanged();
		// An emptied cart also closes the popup.
		if (carls.isEmpty()) {
			ll_popcar.setVisibility(View.GONE);
		}
		tv_count.setText(String.valueOf(total));
		tv_total.setText("￥" + df.format(cost));
		// Example: limitcost 20 and cost 15 → cango false and the button reads "还差￥5起送"; cost 20 →
		// "去结算".
		cango = total > 0 && cost >= limitcost;
		if (total == 0) {
			// An empty cart shows the minimum price, or "购物车是空的" when there is no minimum.
			tv_go.setText(limitcost > 0 ? "￥" + df.format(limitcost) + "起送" : "购物车是空的");
		} else if (!cango) {
			tv_go.setText("还差￥" + df.format(limitcost - cost) + "起送");
		} else {
			tv_go.setText("去结算");
		}
	}

	/** 购物车表中店铺的各行：goodsid、名称、份数、单价，规格商品另有规格id(ggid)和份数(ggnum) */
	public static List<GoodsBean> cart(SQLiteDatabase db, String shopid) {
		List<GoodsBean> ls = new ArrayList<GoodsBean>();
		// The pid and pnum columns map to ggid and ggnum. No ORDER BY is given, so rows come in
		// SQLite's scan order.
		Cursor c = db.rawQuery("select goodsid,goodsname,goodscount,goodscost,pid,pnum from cart where shopid=?", new String[] { shopid });
		while (c.moveToNext()) {
			GoodsBean b = new GoodsBean();
			b.setId(c.getString(0));
			b.setname(c.getString(1));
			b.setcounts(c.getString(2));
			b.setcost(c.getFloat(3));
			b.setGgid(c.getString(4));
			b.setGgnum(c.getString(5));
			ls.add(b);
		}
		c.close();
		return ls;
	}

	/** 购物车中一行(商品goodsid，规格商品再加规格pid)增减d份，减到0份删除该行 */
	public static void change(SQLiteDatabase db, String shopid, String goodsid, String pid, String name, float cost, int d) {
		// A null pid is keyed as "" and every query compares ifnull(pid,''), so rows stored with
		// NULL match. A plain product and its spec rows stay separate rows.
		String[] key = new String[] { shopid, goodsid, pid == null ? "" : pid };
		Cursor c = db.rawQuery("select goodscount from cart where shopid=? and goodsid=? and ifnull(pid,'')=?", key);
		boolean have = c.moveToFirst();
		// Example: a row with 2 and d -1 → n 1 and an update; a row with 1 and d -1 → n 0 and a
		// delete; no row and d -1 → n -1 and the delete matches nothing.
		int n = (have ? c.getInt(0) : 0) + d;
		c.close();
		// pnum mirrors goodscount for spec rows and stays null for plain products.
		Integer pnum = pid == null ? null : n;
		if (n <= 0) {
			db.delete("cart", "shopid=? and goodsid=? and ifnull(pid,'')=?", key);
		} else if (have) {
			db.execSQL("update cart set goodscount=?,pnum=? where shopid=? and goodsid=? and ifnull(pid,'')=?",
					new Object[] { n, pnum, key[0], key[1], key[2] });
		} else {
			// Only the insert stores name and cost; updates touch only the counts, so the first
			// name and price stay.
			db.execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pid,pnum) values(?,?,?,?,?,?,?)",
					new Object[] { shopid, goodsid, name, n, cost, pid, pnum });
		}
	}

	/** 店铺商品列表 */
	public List<GoodsBean> getGoods() {
		// Returns the same list the fragment fills and refreshes, not a copy.
		return goodsls;
	}
}
