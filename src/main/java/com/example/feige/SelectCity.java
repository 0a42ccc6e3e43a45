/*
 * Lets the user pick a delivery location and returns it to the caller through the shared MyApp
 * object and the activity result. On start it loads the user's saved addresses and the list of
 * service areas from the server on worker threads. Each thread posts a Message to the main-thread
 * handler h, and arg1 decides what happens: 1 shows a server message, 2 a failure, 3 binds saved
 * addresses, 5 binds the area grid and 6 refreshes the city label. Typed text and tapped history
 * entries run an AMap keyword search bounded by the current city name. onPoiSearched filters those
 * results to the current region before listing them. Every pick writes lat, lng and adcode, and
 * sometimes the city or place name, into MyApp, then finishes with a result code and usually a
 * "resultinfo" extra.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import bean.AddressBean;
import bean.NotesBean;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import data.CityAdapter;
import data.MapData3;
import data.NotesAdapter;

import dbclass.CityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog;
import util.SystemStatusManager;
import util.WebCache;

/**
 * Implements OnPoiSearchListener so that each search started in doSearchQuery2 reports back to
 * onPoiSearched on this same instance.
 */
public class SelectCity extends Activity implements PoiSearch.OnPoiSearchListener {
    private Context mcontext;
    private ListView lv;
    private TextView city;
    private Button bt;
    private EditText etname;
    /**
     * Application-wide state holding the current city, coordinates, adcode and place name. Every
     * selection path here reads and writes it.
     */
    MyApp m = null;
    private GridView gv;
    private TextView delbt;
    /**
     * ll is the "use current location" row; ll2 and ll3 are swapped as alternatives between the
     * history/result block and the area grid; ll4 appears only when saved addresses exist; ll5 is
     * visible only while the history list is shown.
     */
    private LinearLayout ll, ll2, ll3, ll4, ll5;
    CustomProgressDialog dialog;
    /**
     * Seeded from MyApp in onCreate and overwritten by area taps. cityname is also the city passed
     * to every POI query.
     */
    private String cityname, lat, lng, adcode;
    /**
     * Created in onCreate on the main thread; every worker thread here posts its result to it, so
     * it must exist before any fetch starts.
     */
    public Handler h = null;
    /**
     * Filled by the worker thread in getaddressData and read on the UI thread in case 3; entries
     * are only ever appended, never removed.
     */
    private ArrayList<AddressBean> addressBeans = new ArrayList<AddressBean>();
    /**
     * Area entries keyed "text", "adcode", "lat" and "lng". The list is replaced only inside case
     * 5 of h, and getgoodsSource also returns it.
     */
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
    private Homereceiver receiver;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * Search-history store: addNote saves an entry, delete clears the store and getAllNoteList
     * reads the entries back for NotesAdapter.
     */
    private CityService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddr);
        // The action is the package name plus "Homereceiver", so only broadcasts built the same
        // way reach this receiver. onDestroy unregisters it.
        receiver = new Homereceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + "Homereceiver");
        registerReceiver(receiver, filter);
        Log.e("Activity:", getClass().getName());
        m = ((MyApp) getApplicationContext());
        dialog = new CustomProgressDialog(SelectCity.this, "定位中",
                R.anim.frame_meituan);
        // Adds this activity to MyApp's shared activity list, so code holding that list can reach
        // or finish it.
        final ArrayList<Activity> activityList = m.getActivity();
        activityList.add(this);
        mcontext = SelectCity.this;
        // init assigns city and the other views, so it has to run before city.setText below.
        init();
        city.setText(m.getCity());
        cityname = m.getCity();
        lat = m.getLat();
        lng = m.getLng();
        setTranslucentStatus();
        // Built after init. The TextWatcher set up in init only touches service once the text
        // changes, which happens after onCreate returns.
        service = new CityService(mcontext);
        // Uses the last GPS fix saved in the "gps" preferences. Missing values fall back to lat
        // and lng "0.0" and adcode "0", and the activity then finishes with result code 100.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the row so a second tap cannot start another thread before finish takes
                // effect.
                ll.setClickable(false);
                m.setLoa(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(SelectCity.this.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                dialog.show();
                new Thread() {

                    @Override
                    public void run() {
                        // Dismisses the dialog at the very start of the thread, so the progress
                        // dialog shown above stays up only briefly.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        SharedPreferences preference = getSharedPreferences("gps", MODE_PRIVATE);
                        String lat = preference.getString("lat", "0.0");
                        String lng = preference.getString("lng", "0.0");
                        String adcode = preference.getString("adcode", "0");
                        String mapname = preference.getString("mapname", "未知地址");
                        m.setLat(lat);
                        m.setLng(lng);
                        m.setAdcode(adcode);
                        m.setMapname(mapname);

                        // Code 100 lets the caller tell this choice apart from the RESULT_OK used
                        // by the address and POI picks.
                        setResult(100, getIntent());
                        finish();
                    }
                }.start();
            }
        });

        // Reloads the area list and swaps the history block for the area grid.
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getgoodsSource();
                ll3.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
            }
        });
        // Searches for the typed text near MyApp's coordinates, saves the text as a history entry
        // and shows the result block.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Double.valueOf throws NumberFormatException unless MyApp's lat and lng are
                // numeric text. The GPS fallback "0.0", for example, parses to 0.0.
                doSearchQuery2(
                        etname.getText().toString(),
                        new LatLonPoint(Double.valueOf(m.getLat()), Double
                                .valueOf(m.getLng())));
                NotesBean user = new NotesBean();
                user.setConcet(etname.getText().toString());
                service.addNote(user);
                ll5.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);

            }

        });
        ImageView close1 = (ImageView) findViewById(R.id.closebtn);
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears every history entry, then rebinds the list to whatever getAllNoteList returns
        // afterwards.
        delbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.delete();
                NotesAdapter adapter = new NotesAdapter(mcontext,
                        service.getAllNoteList());
                lv.setAdapter(adapter);
            }
        });
        // Runs on the main thread and dispatches on msg.arg1. Values 4 and 7, sent by
        // getgoodsSource and getcity, fall through to the default branch and change nothing.
        h = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        // Shows the server's error text, except when it is exactly "nologin",
                        // which is passed over silently.
                        if (!"nologin".equals(msg.obj.toString())) {
                            Util.alertdialog(mcontext, "提示信息", msg.obj.toString());

                        }

                        break;
                    case 2:
                        Util.alertdialog(mcontext, "信息提示", "获取数据失败");
                        break;
                    case 3:
                        // Shows ll4 only when at least one saved address arrived. The list is
                        // bound even when it is empty.
                        if (addressBeans.size() != 0) {
                            ll4.setVisibility(View.VISIBLE);
                        }
                        CityAdapter ca = new CityAdapter(mcontext, addressBeans);
                        lv.setAdapter(ca);
                        // A tap on a saved address looks for the area with the same adcode and
                        // takes its name as the city. If no area matches, the city label stays as
                        // it was, but lat, lng and adcode still come from the address.
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                lv.setClickable(false);
                                Log.i("CityAdapter", addressBeans.get(arg2).getAdcode());
                                for (Map<String, Object> title : data_list) {
                                    Log.i("11111111data_list", title.get("adcode").toString());


                                    // The String adcode is compared with an Object taken from the
                                    // map. They match because getgoodsSource stores every map
                                    // value as a String.
                                    if (addressBeans.get(arg2).getAdcode().equals(title.get("adcode"))) {
                                        m.setCity(title.get("text").toString());
                                        city.setText(title.get("text").toString());
                                        cityname = m.getCity();
                                    }
                                }
                                m.setLat(addressBeans.get(arg2).getLat());
                                m.setLng(addressBeans.get(arg2).getLng());
                                m.setAdcode(addressBeans.get(arg2).getAdcode());
                                // Puts the address text into the "resultinfo" extra on the
                                // launching intent and returns it with RESULT_OK.
                                getIntent()
                                        .putExtra("resultinfo",
                                                addressBeans.get(arg2).getAddress());
                                setResult(RESULT_OK, getIntent());
                                Log.e("1111111111", addressBeans.get(arg2).getAddress() + "-1");
                                finish();
                            }
                        });

                        break;


                    case 5:
                        // 地区列表在界面线程换上，网格和点击读的data_list不会被子线程改动
                        data_list.clear();
                        // msg.obj is the list built in getgoodsSource. Copying it into data_list
                        // here keeps that list, which the adapter and the tap handlers read,
                        // changing only on the UI thread.
                        data_list.addAll((List<Map<String, Object>>) msg.obj);
                        // Hides the saved-address panel while the area grid is shown.
                        ll4.setVisibility(View.GONE);
                        String[] from = {"text"};
                        int[] to = {R.id.text};
                        SimpleAdapter sim_adapter = new SimpleAdapter(mcontext, data_list, R.layout.item_searchgv, from, to);
                        gv.setAdapter(sim_adapter);
                        // A tap on an area makes it the current city. Its name, coordinates and
                        // adcode go into the fields and into MyApp, and then the history list is
                        // shown in place of the grid.
                        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                city.setText(data_list.get(position).get("text").toString());
                                cityname = data_list.get(position).get("text").toString();
                                lat = data_list.get(position).get("lat").toString();
                                lng = data_list.get(position).get("lng").toString();
                                adcode = data_list.get(position).get("adcode").toString();
                                m.setAdcode(data_list.get(position).get("adcode").toString());
                                m.setLat(lat);
                                m.setLng(lng);
                                m.setCity(cityname);
                                NotesAdapter adapter = new NotesAdapter(mcontext,
                                        service.getAllNoteList());
                                lv.setAdapter(adapter);
                                ll.setVisibility(View.GONE);
                                ll3.setVisibility(View.GONE);
                                ll2.setVisibility(View.VISIBLE);
                                ll5.setVisibility(View.VISIBLE);

                                // Re-reads the history on each tap, so positions line up with the
                                // list that was bound just above.
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> arg0,
                                                            View arg1, int arg2, long arg3) {
                                        // setText also fires the TextWatcher from init, which runs
                                        // its own search and adds the text to history, before the
                                        // explicit search below runs.
                                        etname.setText(service.getAllNoteList()
                                                .get(arg2).getConcet());
                                        // Places the cursor after the inserted text.
                                        etname.setSelection(service.getAllNoteList()
                                                .get(arg2).getConcet().length());
                                        doSearchQuery2(
                                                service.getAllNoteList().get(arg2)
                                                        .getConcet(),
                                                new LatLonPoint(Double.valueOf(m.getLat()), Double
                                                        .valueOf(m.getLng())));
                                        NotesBean user = new NotesBean();
                                        user.setConcet(etname.getText().toString());
                                        ll5.setVisibility(View.GONE);
                                        ll2.setVisibility(View.VISIBLE);
                                        ll3.setVisibility(View.GONE);
                                        ll.setVisibility(View.GONE);
                                    }
                                });


                            }
                        });

                        break;
                    case 6:
                        // Shows the cityname that getcity's worker thread wrote before it sent
                        // this message.
                        city.setText(cityname);
                        break;
                    default:
                        break;
                }

            }
        };
        // Both fetches start only after h exists, and each runs on its own thread, so cases 3 and
        // 5 can arrive in either order.
        getaddressData();
        getgoodsSource();

    }

    /**
     * Builds an AMap keyword query for data with an empty type, limited to the city cityname,
     * asking for the first page (0) of up to 30 results. lp only decides whether the search runs;
     * its coordinates are not put into the query. Each call replaces poiSearch and query, and
     * results arrive in onPoiSearched.
     */
    protected void doSearchQuery2(String data, LatLonPoint lp) {
        Log.i("55555555555", data + "///" + cityname);
        query = new PoiSearch.Query(data, "", cityname);
        query.setPageSize(30);
        query.setPageNum(0);
        if (lp != null) {

            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();

        }
    }

    private void init() {
        city = (TextView) findViewById(R.id.name);
        delbt = (TextView) findViewById(R.id.delbt);
        etname = (EditText) findViewById(R.id.etaddr);
        ll = (LinearLayout) findViewById(R.id.choicecitydefault);
        ll2 = (LinearLayout) findViewById(R.id.block1my);
        ll3 = (LinearLayout) findViewById(R.id.block1my2);
        ll5 = (LinearLayout) findViewById(R.id.ll5);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        bt = (Button) findViewById(R.id.bt);
        lv = (ListView) findViewById(R.id.list);
        // A transparent selector removes the default pressed highlight from list rows. The grid
        // below gets the same treatment.
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv = (GridView) findViewById(R.id.gv);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));


        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);

        ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
        // Color.parseColor needs a color string such as "#RRGGBB" or a known color name. It throws
        // IllegalArgumentException for anything else, including the "" default.
        String color = preference.getString("color", "");
        String colorname = preference.getString("colorName", "");

        // 设置top_title背景色 和 state颜色
        rl_top.setBackgroundColor(Color.parseColor(color));
        ll_top.setBackgroundColor(Color.parseColor(color));
        textView1.setTextColor(Color.parseColor(color));
        bt.setTextColor(Color.parseColor(color));

        // 判断colorName设置图片颜色
        if (colorname != null) {
            // "_green" and "_yellow" pick tinted icons. Any other name leaves the icon from the
            // layout in place.
            if (colorname.equals("_green")) {
                imageView2.setBackgroundResource(R.drawable.add02_green);
            } else if (colorname.equals("_yellow")) {
                imageView2.setBackgroundResource(R.drawable.add02_yellow);
            }
        } else {
            imageView2.setBackgroundResource(R.drawable.waimai_switchaddress_icon_location);
        }


        // Only afterTextChanged does work: each edit runs a new search and stores the whole
        // current text as a history entry, so typing "abc" stores "a", "ab" and "abc".
        TextWatcher w = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // A search runs whenever the text changes, including when the text becomes empty.
                doSearchQuery2(
                        etname.getText().toString(),
                        new LatLonPoint(Double.valueOf(m.getLat()), Double
                                .valueOf(m.getLng())));
                NotesBean user = new NotesBean();
                user.setConcet(etname.getText().toString());
                service.addNote(user);
                ll5.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                // Unlike the search button, this also hides ll4, the saved-address panel.
                ll4.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);

            }
        };
        etname.addTextChangedListener(w);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Unregistering a receiver that was never
        // registered would throw IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    /**
     * Closes the screen when a broadcast with type "reloacation" arrives. If the type extra is
     * missing, calling equals on null throws, and the empty catch swallows it, so the broadcast is
     * ignored.
     */
    private class Homereceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            final String checkbackstr = arg1.getAction();

            // Checks the action again, because only this action should finish the screen.
            if (checkbackstr
                    .equals(getPackageName() + "Homereceiver")) {
                try {
                    String type = arg1.getStringExtra("type");
                    Log.e("错误发送通知类型22222", type);
                    if (type.equals("reloacation")) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Fetches the user's saved addresses on a worker thread. If the reply has error "true", its
     * message text goes out with arg1 1. A non-null "msg" array becomes AddressBean entries
     * followed by arg1 3, and unparseable JSON sends arg1 2. When error is not "true" and "msg" is
     * null, no message is sent at all.
     */
    private void getaddressData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "userInfo", MODE_PRIVATE);
                String uid = sharedPreferences.getString("uid", "");
                // Uri.encode percent-escapes the stored password, so characters such as & or =
                // cannot break the query string.
                String pwd = Uri.encode(sharedPreferences.getString("pass", ""));
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=addresslist&uid=" + uid
                        + "&pwd=" + pwd + "&datatype=json";
                // the password is left out of the log
                Log.e("LLLLLLLLLLLLLLLLLL", m.getWebConfig()
                        + "/index.php?ctrl=app&action=addresslist&uid=" + uid);
                String gethttpsString = HttpConn.getStr(url, m);
                Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);

                try {
                    JSONObject jsonObject = new JSONObject(gethttpsString);
                    if (jsonObject.getString("error").equals("true")) {
                        msg.arg1 = 1;
                        msg.obj = jsonObject.getString("msg");
                        h.sendMessage(msg);
                    } else {
                        if (!jsonObject.isNull("msg")) {
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("msg");
                            // Every entry needs all of the keys read below. A missing key makes
                            // getString throw JSONException, which ends the loop and sends arg1 2,
                            // yet the beans already added stay in addressBeans.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                String id = jsonObject2.getString("id");
                                String contactname = jsonObject2
                                        .getString("contactname");
                                String address = jsonObject2
                                        .getString("address");
                                String phonenet = jsonObject2.getString("phone");
                                String isdefault = jsonObject2
                                        .getString("default");
                                String sexnet = jsonObject2.getString("sex");
                                String detailadr = jsonObject2
                                        .getString("detailadr");
                                String bigadr = jsonObject2.getString("bigadr");
                                AddressBean bean1 = new AddressBean();
                                bean1.setContactname(contactname);
                                bean1.setPhone(phonenet);
                                bean1.setSex(sexnet);
                                bean1.setId(id);
                                bean1.setAddress(address);
                                bean1.setDetailadr(detailadr);
                                bean1.setBigadr(bigadr);
                                bean1.setIs_default(isdefault);
                                bean1.setLat(jsonObject2.getString("lat"));
                                bean1.setLng(jsonObject2.getString("lng"));
                                bean1.setAdcode(jsonObject2.getString("adcode"));

                                // Runs on this worker thread. The UI thread reads addressBeans
                                // only after the arg1 3 message sent below.
                                addressBeans.add(bean1);

                            }
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e2) {
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                    e2.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Works the same way as getaddressData but requests page 2, and appends to the same
     * addressBeans. The case 3 handler then lists every entry collected so far.
     */
    private void getaddressData2() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "userInfo", MODE_PRIVATE);
                String uid = sharedPreferences.getString("uid", "");
                String pwd = Uri.encode(sharedPreferences.getString("pass", ""));
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=addresslist&uid=" + uid
                        + "&pwd=" + pwd + "&datatype=json" + "&page=2";
                // the password is left out of the log
                Log.e("LLLLLLLLLLLLLLLLLL", m.getWebConfig()
                        + "/index.php?ctrl=app&action=addresslist&uid=" + uid + "&page=2");
                String gethttpsString = HttpConn.getStr(url, m);
                Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);

                try {
                    JSONObject jsonObject = new JSONObject(gethttpsString);
                    if (jsonObject.getString("error").equals("true")) {
                        msg.arg1 = 1;
                        msg.obj = jsonObject.getString("msg");
                        h.sendMessage(msg);
                    } else {
                        if (!jsonObject.isNull("msg")) {
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("msg");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                String id = jsonObject2.getString("id");
                                String contactname = jsonObject2
                                        .getString("contactname");
                                String address = jsonObject2
                                        .getString("address");
                                String phonenet = jsonObject2.getString("phone");
                                String isdefault = jsonObject2
                                        .getString("default");
                                String sexnet = jsonObject2.getString("sex");
                                String detailadr = jsonObject2
                                        .getString("detailadr");
                                String bigadr = jsonObject2.getString("bigadr");
                                AddressBean bean1 = new AddressBean();
                                bean1.setContactname(contactname);
                                bean1.setPhone(phonenet);
                                bean1.setSex(sexnet);
                                bean1.setId(id);
                                bean1.setAddress(address);
                                bean1.setDetailadr(detailadr);
                                bean1.setBigadr(bigadr);
                                bean1.setIs_default(isdefault);
                                bean1.setLat(jsonObject2.getString("lat"));
                                bean1.setLng(jsonObject2.getString("lng"));
                                bean1.setAdcode(jsonObject2.getString("adcode"));

                                addressBeans.add(bean1);

                            }
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e2) {
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                    e2.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Loads the service-area list through WebCache on a worker thread and returns data_list right
     * away, before the thread finishes. New entries reach data_list only through the arg1 5
     * message. Callers therefore see the previous contents.
     */
    public List<Map<String, Object>> getgoodsSource() {
        new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                sharedPreferences.getString("uid", "");
                sharedPreferences.getString("pass", "");
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=appallarea&datatype=json";
                String str = WebCache.getInstance().getValue(url, m);
                Log.i(">>>>>>>>>>>", url);

                try {
                    JSONObject json = new JSONObject(str);

                    // error "true" sends the server's text with arg1 1. A null "msg" sends arg1 2,
                    // and an empty array sends arg1 7.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            JSONArray jarray = json.getJSONArray("msg");
                            if (jarray.length() < 1) {
                                msg.arg1 = 7;
                                h.sendMessage(msg);
                            } else {
                                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                for (int i = 0; i < jarray.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    // Each area object's "name" becomes the grid label under
                                    // "text". Its adcode, lat and lng are copied unchanged as
                                    // strings for the tap handlers.
                                    map.put("text", jarray.getJSONObject(i).getString("name"));
                                    map.put("adcode", jarray.getJSONObject(i).getString("adcode"));
                                    map.put("lat", jarray.getJSONObject(i).getString("lat"));
                                    map.put("lng", jarray.getJSONObject(i).getString("lng"));

                                    list.add(map);
                                }
                                msg.obj = list;
                                msg.arg1 = 5;
                                h.sendMessage(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg1 = 4;
                    h.sendMessage(msg);
                }
            }

            public synchronized void start() {
                super.start();
            }
        }.start();
        return data_list;
    }

    /**
     * Fetches the default city name and adcode on a worker thread. It writes them into the fields
     * and into MyApp before sending arg1 6, so the handler reads a cityname that is already set.
     */
    public void getcity() {

        new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();

                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=getofinfo&datatype=json";
                String str = HttpConn.getStr(url, m);
                try {
                    JSONObject json = new JSONObject(str);

                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {

                            JSONObject json1 = json.getJSONObject("msg");
                            cityname = json1.getString("default_city_name");
                            adcode = json1.getString("default_city_adcode");
                            m.setAdcode(adcode);
                            m.setCity(cityname);
                            msg.arg1 = 6;
                            h.sendMessage(msg);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 4;
                    h.sendMessage(msg);
                }

            }

            public synchronized void start() {
                super.start();
            }

        }.start();
    }

    /**
     * Left empty. Only keyword searches through searchPOIAsyn are issued here, and those report to
     * onPoiSearched.
     */
    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    /**
     * Runs once per searchPOIAsyn call. It keeps only the POIs in MyApp's region and rebinds the
     * list, replacing the previous results.
     */
    @Override
    public void onPoiSearched(final PoiResult poiResult, int arg1) {
        // On any code other than success, the list keeps its previous adapter.
        if (arg1 != AMapException.CODE_AMAP_SUCCESS) {// 搜索失败(如连不上高德服务)，没有结果可显示
            return;
        }
        if (!poiResult.getPois().isEmpty()) {
            Log.i(">>>>>>>>>搜索结果", poiResult.getPois().get(0).getLatLonPoint().getLatitude() + "");
        }
        // only results in the current city (first three adcode digits) are shown; all of them when the city's adcode is unknown
        final List<PoiItem> ls = new ArrayList<PoiItem>();
        for (int i = 0; i < poiResult.getPois().size(); i++) {
            // Compares the first three characters of the adcodes. With MyApp adcode "330106", a
            // POI with "330102" is kept and one with "310000" is dropped. When MyApp's adcode is
            // shorter than three characters, such as the GPS fallback "0", every POI is kept. A
            // POI adcode shorter than three characters never matches.
            if (m.getAdcode().length() < 3 || m.getAdcode().regionMatches(0, "" + poiResult.getPois().get(i).getAdCode(), 0, 3)) {
                ls.add(poiResult.getPois().get(i));
            }
        }
        // MapData3 also receives the current search text, next to the filtered POIs.
        MapData3 map = new MapData3(mcontext, ls, etname.getText().toString());
        lv.setAdapter(map);
        // Row positions index into ls, the filtered list bound just above, not into poiResult.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Blocks further taps while the activity finishes.
                lv.setClickable(false);
                // Coordinates are stored as decimal text through string concatenation, the same
                // form the Double.valueOf calls above read back.
                m.setLat(ls.get(arg2).getLatLonPoint()
                        .getLatitude()
                        + "");
                m.setLng(ls.get(arg2).getLatLonPoint()
                        .getLongitude()
                        + "");
                m.setMapname(ls.get(arg2).getTitle());
                // The POI title goes to both MyApp's place name and the "resultinfo" extra.
                getIntent().putExtra("resultinfo",
                        ls.get(arg2).getTitle());
                setResult(RESULT_OK, getIntent());
                SelectCity.this.finish();
            }
        });

    }

    /**
     * Dismisses the progress dialog and finishes the activity on any message it gets. Returning
     * false lets the Handler's own handleMessage run afterwards.
     */
    Handler handlerMap = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message arg0) {
            dialog.dismiss();
            finish();
            return false;
        }
    });

    /**
     * 设置状态栏颜色
     */
    public void setTranslucentStatus() {

        // On API 19 and later, sets FLAG_TRANSLUCENT_STATUS so the window draws under the status
        // bar. The |= keeps the window's other flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        // Runs on every API level, outside the version check above.
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
