/*
 * Binds a QQ account, given as the "qqopenid" intent extra, to a phone number confirmed by an SMS
 * code. Tapping ll_phonetime checks the number and starts a one-second countdown on handler. It
 * also starts a worker thread that requests a code and stores the server's reply in getAuthCode.
 * The login button compares the typed code with getAuthCode and then calls bangding, whose worker
 * thread saves the raw reply in gethttpString and posts to h. On success, h writes the account
 * fields to the "userInfo" preferences, sends a broadcast and shows a popup whose button closes
 * this and related activities. Worker threads and the main-thread handlers share getAuthCode,
 * gethttpString, time and isstop.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.SystemStatusManager;

public class QQOnBindActivity extends Activity {
    private Context context;
    TextView loginbtn;
    private Handler handler;
    EditText et_phone_authcode;
    EditText et_phone_phone;
    private TextView tv_phonetime;
    LinearLayout ll_phonetime;
    /**
     * Seconds left in the code countdown; starts at m.regtime and is set back to it when it
     * reaches zero.
     */
    private int time;
    String phone_phone;
    /**
     * Reply text of the send-code request; empty means no code has been received yet, which the
     * login button checks before binding. It is written on a worker thread and read on the main
     * thread.
     */
    private String getAuthCode = "";
    /**
     * Set by message 14 when the reply matches a failure text, so that the next countdown tick
     * stops early instead of running on.
     */
    private boolean isstop = false;
    private Context mcontext;
    /**
     * Raw body of the binding reply, stored by the worker thread before it posts to h so that h
     * can parse it again on the main thread.
     */
    private String gethttpString;
    private String qqopenid;

    /**
     * Action of the broadcast sent once the account is bound and its fields are saved.
     */
    public static final String action = "jason.broadcast.action";
    MyApp m = null;
    private Handler h;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginweixin);
        context = this;
        mcontext = this;
        qqopenid = getIntent().getStringExtra("qqopenid");
        setTranslucentStatus();
        m = (MyApp) getApplicationContext();
        time = m.regtime;
        ll_phonetime = (LinearLayout) findViewById(R.id.ll_phonetime);
        et_phone_phone = (EditText) findViewById(R.id.et_phone_phone);
        et_phone_authcode = (EditText) findViewById(R.id.et_phone_authcode);
        tv_phonetime = (TextView) findViewById(R.id.tv_phonetime);
        // 获取验证码
        ll_phonetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Percent signs and spaces are removed because the number is appended unencoded to
                // the query string of the send-code URL.
                phone_phone = et_phone_phone.getText().toString().trim()
                        .replaceAll("%", "").replace(" ", "");
                // Taps are blocked at once so a second tap cannot start a second countdown; each
                // early-return branch below turns clicking back on.
                ll_phonetime.setClickable(false);
                if (!phone_phone.equals("")) {
                    String value = phone_phone;
                    // Accepts 11 digits starting with 13, 15, 17 or 18; for example "13812345678"
                    // matches ("13", then "8", then eight digits), while "14512345678" and a
                    // 10-digit number do not.
                    Pattern p = Pattern
                            .compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
                    Matcher ms = p.matcher(value);
                    if (!ms.find()) {
                        ll_phonetime.setClickable(true);
                        Toast.makeText(QQOnBindActivity.this, "手机号码有误", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    // 验证码没得到不能修改手机号.
                    et_phone_phone.setEnabled(false);// 手机号不可输入了.
                    // 已经得到验证码不能点击
                    m.regcode = false;
                    // The first message 13 decrements time at once, so with regtime 60 the label
                    // first shows 59 seconds; each tick then reposts itself after 1000 ms.
                    handler.sendEmptyMessage(13);// 开始计时.
                    getPhoneAuthCode();// 获取验证码.
                } else {
                    ll_phonetime.setClickable(true);
                    Toast.makeText(mcontext, "手机号码为空", Toast.LENGTH_LONG).show();
                }

            }

            // Runs the request off the main thread. An error reply posts what=20 with the server's
            // msg text, and a success stores msg in getAuthCode and posts 14. On a JSONException
            // nothing is posted, so the countdown keeps running and getAuthCode keeps its previous
            // value.
            private void getPhoneAuthCode() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // phone_phone is read when the thread runs; the field is disabled during
                        // the countdown, so it still holds the number that was checked.
                        String url = m.getWebConfig()
                                + "/index.php?ctrl=app&action=sendregphone&datatype=json"
                                + "&phone=" + phone_phone + "&type=7";

                        String str = HttpConn.getStr(
                                url, m);
                        Log.e("OOOOOOOOOOPPPPPPPPPPPPP", url);
                        Message message = new Message();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            if (jsonObject.getString("error").equals("true")) {
                                getAuthCode = "";// 先设置为无验证码.防止混乱.
                                message.what = 20;
                                message.obj = jsonObject.getString("msg");
                                handler.sendMessage(message);
                            } else {

                                getAuthCode = jsonObject.getString("msg");
                                handler.sendEmptyMessage(14);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }).start();

            }
        });
        // Assigned after the click listener is registered but still inside onCreate, so it exists
        // before any tap can post to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 13:
                        time--;
                        tv_phonetime.setText("剩余" + time + "秒");
                        // With regtime 60, the sixtieth tick brings time to 0, restores the
                        // prompt, re-enables the phone field and resets time to 60 for the next
                        // request.
                        if (time <= 0) {
                            // 表示倒计时已重置.
                            time = m.regtime;
                            tv_phonetime.setText("重新获取验证码");
                            ll_phonetime.setClickable(true);// 可以获取手机频率.
                            m.regcode = true;// 可以获取验证码.
                            et_phone_phone.setEnabled(true);
                            return;
                        }
                        // This branch does not reset time, so a later request continues counting
                        // down from the value left here.
                        if (isstop) {// 验证码发送失败,停止计时.
                            isstop = false;
                            tv_phonetime.setText("重新获取验证码");
                            ll_phonetime.setClickable(true);// 可以获取手机频率.
                            et_phone_phone.setEnabled(true);
                            return;
                        }
                        handler.sendEmptyMessageDelayed(13, 1000);
                        break;
                    case 14:
                        // Message 14 changes nothing unless the success reply's msg equals this
                        // failure text; then it only sets the flag that the countdown reads.
                        if ("录入的手机号错误验证失败".equals(getAuthCode)) {

                            isstop = true;
                            return;
                        }
                        break;
                    // Saves the same account fields as h does for arg1 15, but returns
                    // MyApp.Result_SUCC_Code to the caller and finishes instead of showing a
                    // popup.
                    case 15:
                        try {
                            JSONObject object = new JSONObject(gethttpString);
                            if (object.getString("error").equals("true")) {
                                Toast.makeText(
                                        mcontext,
                                        object.getString("msg"),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                JSONObject object2 = object
                                        .getJSONObject("msg");
                                // Each field is written through its own editor and committed
                                // synchronously before the next one.
                                SharedPreferences userInfo = getSharedPreferences(
                                        "userInfo", MODE_PRIVATE);
                                userInfo.edit()
                                        .putString("uid", object2.getString("uid"))
                                        .commit();// 保存用户id
                                userInfo.edit().putString("username", "")
                                        .commit();// 保存用户名
                                userInfo.edit()
                                        .putString("pass", object2.getString("temp_password"))
                                        .commit();// 保存密码
                                userInfo.edit()
                                        .putString("phone", object2.getString("phone"))
                                        .commit();// 保存手机号
                                userInfo.edit()
                                        .putString("logo", object2.getString("logo"))
                                        .commit();// 保存头像
                                userInfo.edit().putString("temppassword", object2.getString("temp_password")).commit();//登录密码
                                m.setlogintype("applogin");
                                m.setloginphone(object2.getString("phone"));
                                userInfo.edit().putString("login", "applogin")
                                        .commit();
                                userInfo.edit().putString("loginphone", object2.getString("phone"))
                                        .commit();

                                Intent intents = new Intent(action);
                                sendBroadcast(intents);

                                Intent intent = new Intent();
                                setResult(MyApp.Result_SUCC_Code, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 20:// 获取验证信息失败.
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;

                    default:
                        break;
                }
            }
        };
        // Dispatches on arg1 rather than what. A value of 1 shows the server's error text and 15
        // parses gethttpString; 12, sent when parsing fails, reaches default and does nothing.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 15:
                        try {
                            JSONObject object = new JSONObject(gethttpString);
                            if (object.getString("error").equals("true")) {
                                Toast.makeText(
                                        mcontext,
                                        object.getString("msg"),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                JSONObject object2 = object
                                        .getJSONObject("msg");
                                SharedPreferences userInfo = getSharedPreferences(
                                        "userInfo", MODE_PRIVATE);
                                // temp_password is stored under both "pass" and "temppassword",
                                // the username is stored empty, and the login type and phone are
                                // also set on the application object.
                                userInfo.edit()
                                        .putString("uid", object2.getString("uid"))
                                        .commit();// 保存用户id
                                userInfo.edit().putString("username", "")
                                        .commit();// 保存用户名
                                userInfo.edit()
                                        .putString("pass", object2.getString("temp_password"))
                                        .commit();// 保存密码
                                userInfo.edit()
                                        .putString("phone", object2.getString("phone"))
                                        .commit();// 保存手机号
                                userInfo.edit()
                                        .putString("logo", object2.getString("logo"))
                                        .commit();// 保存头像
                                userInfo.edit().putString("temppassword", object2.getString("temp_password")).commit();//登录密码
                                m.setlogintype("applogin");
                                m.setloginphone(object2.getString("phone"));
                                userInfo.edit().putString("login", "applogin")
                                        .commit();
                                userInfo.edit().putString("loginphone", object2.getString("phone"))
                                        .commit();

                                // Sent only after every field is committed, so receivers read the
                                // new account data.
                                Intent intents = new Intent(action);
                                sendBroadcast(intents);

                                // Unlike handler's case 15, this does not finish here; the popup's
                                // confirm button does.
                                getPopwindow();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        loginbtn = (TextView) findViewById(R.id.phone_login);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.isFastDoubleClick filters repeated taps before any check runs.
                if (!Util.isFastDoubleClick()) {
                    //判断手机号码和验证码补货为空
                    if (TextUtils.isEmpty(et_phone_phone.getText().toString())) {
                        Toast.makeText(QQOnBindActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    } else if (getAuthCode.equals("")) {
                        Toast.makeText(QQOnBindActivity.this, "还未发送验证码", Toast.LENGTH_LONG).show();
                    } else if (!TextUtils.isEmpty(et_phone_phone.getText().toString()) &&
                            !TextUtils.isEmpty(et_phone_authcode.getText().toString())) {

                        // Exact string comparison with no trimming, so a typed space makes the
                        // code mismatch.
                        if (!getAuthCode.equals(et_phone_authcode.getText().toString())) {
                            Toast.makeText(QQOnBindActivity.this, "输入的验证码不正确，请重新输入", Toast.LENGTH_LONG).show();
                        } else {
                            // 绑定手机
                            bangding();
                        }
                    } else {
                        Toast.makeText(QQOnBindActivity.this, "手机号或验证码不能为空", Toast.LENGTH_LONG).show();
                    }
                }
            }

        });
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Util.isFastDoubleClick()) {
                    //结束当前activity，并且结束QQLoginActivity
                    ActivityManagerApplication.destoryActivity("QQLoginActivity");
                    finish();
                }
            }
        });

        // 设置颜色背景
        RelativeLayout top = (RelativeLayout) findViewById(R.id.relativeLayout1);

        // The theme color is kept in the "colors" preferences under "color" and must be a string
        // Color.parseColor accepts, such as "#RRGGBB".
        SharedPreferences preference = getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        String color = preference.getString("color", "");
        top.setBackgroundColor(Color.parseColor(color));
        loginbtn.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Dims the activity window to alpha 0.7 while the popup is shown; the confirm button restores
     * it to 1. ll_phonetime serves only as the anchor for the centered popup.
     */
    private void getPopwindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        View popView = LayoutInflater.from(context).inflate(R.layout.ali_orderitem3, null);
        popView.setBackgroundColor(Color.WHITE);
        final PopupWindow popWin = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popWin.setFocusable(true);
// 使其获取焦点
        popWin.showAtLocation(ll_phonetime, Gravity.CENTER, 0, 0);
        TextView sure = (TextView) popView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popWin.dismiss();

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

                //结束当前activity，并且结束 当前关联的QQLoginActivity、LoginActivity和RegisterActivity
                ActivityManagerApplication.destoryActivity("QQLoginActivity");
                ActivityManagerApplication.destoryActivity("LoginActivity");
                ActivityManagerApplication.destoryActivity("RegisterActivity");
                finish();

            }
        });

    }

    /**
     * 绑定手机.
     */
    private void bangding() {
        // Sends the openid, the phone number checked when the code was requested (not the field's
        // current text) and the typed code.
        new Thread() {
            @Override
            public void run() {
                super.run();

                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=qqlogin&datatype=json&openid="
                        + qqopenid + "&phone="
                        + phone_phone + "&phonecode=" + et_phone_authcode.getText().toString(); // 发送用户输入的验证码，由服务器核对

                Log.i("get>>>>>>>>>>>>>>>>>>>>", url);
                String str = HttpConn.getStr(
                        url, m);

                // Stored before parsing so h can parse the same body again for case 15.
                gethttpString = str;
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);

                    } else {


                        msg.arg1 = 15;
                        h.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Marks a reply that is not valid JSON; h has no case for 12.
                    msg.arg1 = 12;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();

    }

    /**
     * 设置状态栏颜色
     */
    public void setTranslucentStatus() {
        // The translucent status flag exists only from KitKat on, so older versions skip it and
        // only set up the tint manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(0);// 通知栏所需颜色


    }
}
