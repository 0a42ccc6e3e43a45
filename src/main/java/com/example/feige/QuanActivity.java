/*
 * Loads the user's coupon list and renders it as rows. onCreate builds the views, creates h and
 * then calls getShopSource. That method's worker thread requests the list with the uid and pass
 * from the "userInfo" preferences, keeps the raw reply in giftliststr and posts an arg1 code to h.
 * Code 3 makes loadgiftdata rebuild publayout from the reply's msg.disabled array, and code 6
 * shows a notice and reloads. h must exist before getShopSource runs because the worker posts to
 * it.
 */
package com.example.feige;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠权
 */
public class QuanActivity extends Activity {
    private Context mcontext;
    private LinearLayout publayout;

    /**
     * arg1 codes posted here are 1 (server error), 2 (empty msg), 3 (data ready) and 5 (parse
     * failure); only 2, 3 and 6 are handled, and the rest fall to default.
     */
    public Handler h = null;
    MyApp m = null;
    /**
     * Holds the whole reply body, not just the list, and stays empty until a reply with a non-null
     * msg arrives.
     */
    private String giftliststr = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", this.getClass().getName());
        setContentView(R.layout.activity_quan);
        mcontext = this;
        m = (MyApp) getApplicationContext();
        initView();
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 2:// 返回的数据为空
                        Util.alertdialog(getApplicationContext(), "信息获取结果", "返回结果为空");
                        break;
                    case 3:
                        loadgiftdata();
                        break;

                    case 6:
                        Util.alertdialog(mcontext, "添加优惠券", "数据处理成功");
                        getShopSource();
                        break;
                    default:
                        break;
                }
            }
        };
        // Called after h is assigned, because the worker thread posts its result to h.
        getShopSource();
    }

    private void initView() {
        publayout = (LinearLayout) findViewById(R.id.addresslayout);
        RelativeLayout top = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences preference = getSharedPreferences("colors",
                MODE_PRIVATE);
        String color = preference.getString("color", "");
        preference.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));

        LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    public boolean getShopSource() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                SharedPreferences preferences = getSharedPreferences("userInfo",
                        MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                // The password is URL-encoded with Uri.encode before it goes into the query
                // string; the uid is appended as stored.
                String pwd = Uri.encode(preferences.getString("pass", ""));
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=myjuan&uid=" + uid
                        + "&pwd=" + pwd + "&datatype=json";
                Mylog.d("JuanActivity", "getShopSource（）优惠权列表");
                String str = HttpConn.getStr(url,
                        m);


                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {

                        // isNull is true both when msg is missing and when it is JSON null, and
                        // either case posts code 2.
                        if (json.isNull("msg")) {
                            // 数据为空.
                            Util.dismisDialog();
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            // Stored before posting 3 so loadgiftdata can parse it again.
                            // getJSONObject throws if msg is not an object, which sends code 5
                            // instead.
                            giftliststr = str;
                            JSONObject json1 = json.getJSONObject("msg");
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 5;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        // Returns false in every case, since the request runs on its own thread and finishes
        // later.
        return false;
    }

    @SuppressLint("ResourceAsColor")
    public void loadgiftdata() {
        // Clears old rows first so a reload after code 6 does not add duplicates.
        publayout.removeAllViews();
        View tempview;
        ImageLoader loader = new ImageLoader(mcontext);
        if (giftliststr.equals("")) {
            tempview = View.inflate(mcontext, R.layout.item_nodata, null);
            LinearLayout ll_kongbai = (LinearLayout) tempview
                    .findViewById(R.id.ll_kongbai);
            ll_kongbai.setVisibility(View.VISIBLE);
            publayout.addView(tempview);
        } else {
            try {
                JSONObject json = new JSONObject(giftliststr);

                JSONObject jarray1 = json.getJSONObject("msg");
                // Only the "disabled" array inside msg is rendered; each element must have cost,
                // endtime, limitcost, name, status and id.
                JSONArray jarray = jarray1.getJSONArray("disabled");
                System.out.println("jarray==========" + jarray.toString());
                for (int i = 0; i < jarray.length(); i++) {
                    tempview = View.inflate(mcontext, R.layout.item_juan2, null);

                    ImageView im_juan_icon = (ImageView) tempview.findViewById(R.id.im_juan_icon);
                    ImageView view1 = (ImageView) tempview
                            .findViewById(R.id.im_juan);
                    TextView cost = (TextView) tempview.findViewById(R.id.cost);
                    String costnum = jarray.getJSONObject(i).getString("cost");
                    cost.setText(jarray.getJSONObject(i).getString(
                            "cost"));
                    TextView endtime = (TextView) tempview.findViewById(R.id.endtime);
                    endtime.setText(
                            "有效时间：" + jarray.getJSONObject(i).getString(
                                    "endtime"));
                    System.out.println("endtime==========" + jarray.getJSONObject(i).getString(
                            "endtime"));
                    TextView limitcost = (TextView) tempview.findViewById(R.id.limitcost);
                    limitcost.setText(

                            jarray.getJSONObject(i).getString(
                                    "limitcost")
                                    + "可用");
                    TextView juantitle = (TextView) tempview.findViewById(R.id.juantitle);
                    juantitle.setText(
                            jarray.getJSONObject(i).getString(
                                    "name"));
                    LinearLayout juanbttom = (LinearLayout) tempview
                            .findViewById(R.id.juanbttom);

                    final TextView status = (TextView) tempview.findViewById(R.id.statuss);
                    // Status 0 and 1 show "未使用" with the layout's default look; 2 shows "已使用" with
                    // juan_icon and the juan_bg2 background; any other value, for example 3, shows
                    // "失效" with juan_icon2 and juan_bg2.
                    int checkshu = Integer.valueOf(jarray.getJSONObject(i)
                            .getString("status"));
                    String codeId = jarray.getJSONObject(i).getString("id");
                    if (checkshu == 0) {
                        status.setText("未使用");

                    } else if (checkshu == 1) {
                        status.setText("未使用");

                    } else if (checkshu == 2) {
                        status.setText("已使用");
                        im_juan_icon.setImageResource(R.drawable.juan_icon);
                        juanbttom.setBackgroundDrawable(mcontext.getResources()
                                .getDrawable(R.drawable.juan_bg2));
                    } else {

                        im_juan_icon.setImageResource(R.drawable.juan_icon2);
                        status.setText("失效");
                        juanbttom.setBackgroundDrawable(mcontext.getResources()
                                .getDrawable(R.drawable.juan_bg2));

                    }
                    publayout.addView(tempview);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tempview = View.inflate(mcontext, R.layout.item_nodata, null);
                publayout.addView(tempview);
            }
        }

    }

}
