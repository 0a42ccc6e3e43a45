/*
 * Shows and edits the signed-in user's account page. It reads everything from the "userInfo"
 * preferences file and writes back to it on logout or after an avatar upload. onCreate wires views
 * and listeners, then islogin sends message 10 to handler so LoginActivity opens when no uid is
 * stored; onStart refreshes the name, masked phone and password label each time the page becomes
 * visible. Tapping the avatar starts a chain of results: gallery (request 0) or camera (request 1)
 * feeds the crop screen (request 3), whose bitmap is saved to a file and posted by uploadFile on a
 * worker thread. The worker reports back through h with arg1 codes, and h updates the avatar,
 * shows a toast or redirects to login on the main thread.
 */
package com.example.feige;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Activity for the account screen; most fields are filled in initData and initView during
 * onCreate, and the listeners and onStart rely on them being non-null.
 */
public class MyuserActivity extends Activity {

    private Bundle savedInstanceState;

    private Context context;

    /**
     * Row containers found in initView; each gets its own mOncliclistener in setoncliclistener,
     * which dispatches on the view id.
     */
    private LinearLayout ll_changecode, ll_username, ll_changebind;
    LinearLayout ll_wei, ll_qqcode;

    /**
     * Visible to the rest of the app: onStart sets it to "0" when the temporary password stored at
     * creation was "null" or empty, otherwise "1".
     */
    public static String logtype = "1";

    private TextView tv_username, tv_bindphome, tv_xorscode;

    /**
     * Refreshed from preferences in onStart and drawn by setData only when non-empty.
     */
    private String username, bindphone;

    private LinearLayout closebtn;

    private TextView tv_goout;

    /**
     * Read in initData and again in onCreate but not in onStart, so the login type computed in
     * onStart reflects the value at creation time.
     */
    private String temppassword;

    /**
     * Inflated by waitlogin on its first call and reused afterwards, so its click listener is
     * attached once.
     */
    private View waitLoginView;

    private Handler handler;

    /**
     * Shared by getPopwindow and getPopwindow2; each call inflates a new view and replaces the
     * previous popup reference.
     */
    private View popView;
    private PopupWindow popWin;
    private LinearLayout ll_nologin;
    private CircleImageView im_user;
    public static int SETNAME = 0;

    private SharedPreferences sharedPreferences;
    /**
     * Path of the cropped JPEG written in onActivityResult; uploadFile reads it from the worker
     * thread, so it must be set before uploadFile runs.
     */
    String UppicPath = null;
    private String logo;
    /**
     * Captured in initData, with pwd already URI-encoded; uploadFile puts these into the upload
     * URL rather than rereading preferences.
     */
    private String uid;
    private String pwd;
    /**
     * Receives upload outcomes from the uploadFile thread keyed by arg1, whereas handler keys on
     * what and acts only on 10.
     */
    private Handler h;

    private MyApp m;
    /**
     * The app-wide activity list from MyApp; this activity adds itself to it in initData.
     */
    private List<Activity> activities;
    private ImageLoader imageLoader;
    public static int SETCODE = 0;

    /**
     * Set true only after a cropped bitmap is written to disk; uploadFile then deletes that file
     * once the server response has been read.
     */
    private boolean is_shot;

    /**
     * Order matters: the layout must be set before initView looks up views, initData must create
     * imageLoader before the cached logo is drawn, and handler must exist before islogin, which
     * may post to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", this.getClass().getName());
        setContentView(R.layout.activity_myuser);
        setTranslucentStatus();
        initData();
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);

        initView();
        m = (MyApp) getApplicationContext();

        LinearLayout layout = (LinearLayout) findViewById(R.id.top);


        // A non-empty cached logo URL is drawn at once, so the avatar shows without any upload.
        temppassword = sharedPreferences.getString("temppassword", "");
        logo = sharedPreferences.getString("logo", "");
        if (!logo.equals("")) {
            Log.e("...............", logo);
            imageLoader.DisplayImage(logo, im_user);
        }
        setoncliclistener();

        im_user.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen index in items drives the branch below: 0 opens the gallery, 1 the
                // camera, and 2 only dismisses.
                if (!Util.isFastDoubleClick()) {
                    //自定义AlertDialog
                    CharSequence[] items = {"相册", "拍照", "取消"};
                    AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setTitle("选择图片")
                            .setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    //item为所选项在items数组中的下标，拍照的下标为1


                                    if (item == 1) {

                                        // The camera writes its output to temp.jpg in external
                                        // storage; case 1 of onActivityResult reads the same path
                                        // back, so both names must stay in step.
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 下面这句指定调用相机拍照后的照片存储的路径
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                                        startActivityForResult(intent, 1);

                                    } else if (item == 0) {

                                        // Request code 0 is handled in onActivityResult, which
                                        // forwards the returned URI to the crop screen.
                                        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                                        getImage.addCategory(Intent.CATEGORY_OPENABLE);
                                        getImage.setType("image/jpg");
                                        startActivityForResult(getImage, 0);
                                    } else {
                                        //取消
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .create();
                    dlg.show();
                }

            }
        });
        // Used by islogin and gethttpData to open the login screen on message what 10; the result
        // comes back to onActivityResult under Login_REQUEST_Code.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10:
                        Intent intent = new Intent(MyuserActivity.this, LoginActivity.class);
                        startActivityForResult(intent, MyApp.Login_REQUEST_Code);
                        break;
                    default:
                        break;
                }
            }

        };

        // Runs on the main thread, so the upload thread posts here to touch views. arg1 1 shows
        // the error text and, for "nologin", also opens LoginActivity; 4 means the reply was not
        // valid JSON; 7 carries the server-relative logo path; 8 is any other upload exception.
        h = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        Toast.makeText(context, "数据处理失败:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        if (msg.obj.toString().equals("nologin")) {
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        String typestr = "typestr";
                        JSONArray myarray;
                        try {
                            myarray = new JSONObject(typestr)
                                    .getJSONObject("msg").getJSONArray("typelist");
                            for (int i = 0; i < myarray.length(); i++) {
                                JSONObject obj = myarray.getJSONObject(i);
                                String shopname = obj.getString("id");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;


                    case 4:

                        Toast.makeText(context, "提示信息检查网络连接或者联系客服",
                                Toast.LENGTH_SHORT).show();


                        break;
                    case 7:
                        //返回数据：
                        System.out.println("返回上传后图片数据:" + msg.obj.toString());
                        // The server returns a path relative to the site root; prefixing
                        // getWebConfig() gives the full URL, which is cached as "logo" so onCreate
                        // can redraw it next time.
                        String imgurl = m.getWebConfig() + msg.obj.toString();
                        System.out.println("图片地址:" + imgurl);
                        //回调显示图片
                        ImageLoader imageLoader = new ImageLoader(context);
                        imageLoader.DisplayImage(imgurl, im_user);
                        //缓存
                        SharedPreferences sharedPreferences = getSharedPreferences(
                                "userInfo", MODE_PRIVATE);

                        // commit writes synchronously, so the new URL is stored before this
                        // handler returns.
                        sharedPreferences.edit().putString("logo", imgurl).commit();

                        break;
                    case 8:
                        Util.alertdialog(context, "上传图片失败", "上传失败");
                        break;
                    default:


                }
            }

        };


        //通过sharedPreferences 判断是否登录
        islogin();


    }

    /**
     * Queries the server off the main thread and reacts only to a "nologin" msg by sending what 10
     * to handler; other replies are dropped, and JSON errors only print a stack trace.
     */
    private void gethttpData() {


        new Thread(new Runnable() {

            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "userInfo", MODE_PRIVATE);
                String uid = sharedPreferences.getString("uid", "");
                // The password is URI-encoded so characters such as & or = in it cannot break the
                // query string.
                String pwd = Uri.encode(sharedPreferences.getString("pass", ""));

                String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid=" + uid + "&pwd=" + pwd;
                String str = HttpConn.getStr(url, m);
                try {
                    JSONObject json2 = new JSONObject(str);
                    if (json2.getString("msg").equals("nologin")) {
                        handler.sendEmptyMessage(10);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

            }
        }).start();


    }

    /**
     * Runs on every return to the screen, so a name or phone saved to preferences by another
     * screen shows up here.
     */
    @Override
    protected void onStart() {

        username = sharedPreferences.getString("username", "");
        bindphone = sharedPreferences.getString("phone", "");
        //获取登录方式
        if (temppassword.equals("null")) {
            logtype = "0";
            Log.e("LLLLLLLLlogtypeLLLLLLLL", logtype);
        } else if (temppassword.equals("")) {
            logtype = "0";
        } else {
            logtype = "1";
            Log.e("LLLLLLLLlogtypeLLLLLLLL", logtype);
        }
        setData();
        super.onStart();
    }

    /**
     * Only uid is checked: an empty or missing uid counts as logged out and opens the login screen
     * through handler.
     */
    private void islogin() {
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                MODE_PRIVATE);
        String uid = sharedPreferences.getString("uid", "");
        if (uid.equals("")) {
            handler.sendEmptyMessage(10);
        }

    }

    /**
     * Empties ll_nologin before adding the reused wait-login view; removeAllViews also detaches
     * that view from this parent, which addView needs on repeated calls.
     */
    public void waitlogin() {

        ll_nologin.removeAllViews();

        if (waitLoginView == null) {
            waitLoginView = View.inflate(context, R.layout.item_waitlogin,
                    null);

            TextView waitlogin = (TextView) waitLoginView
                    .findViewById(R.id.waitlogin);
            waitlogin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!Util.isFastDoubleClick()) {
                        Intent intent = new Intent(MyuserActivity.this,
                                LoginActivity.class);
                        startActivityForResult(intent, MyApp.Login_REQUEST_Code);
                    }

                }
            });

        }

        ll_nologin.addView(waitLoginView);

    }

    /**
     * Empty values leave whatever text the layout already shows.
     */
    private void setData() {


        // 判断用户登录信息
        if (!username.equals("")) {
            tv_username.setText(username);
        }


        // Keeps the first three characters and characters 8 to 11, with five stars between:
        // "13812345678" becomes "138*****5678". Numbers shorter than 11 characters are not shown,
        // and anything past the 11th character is dropped.
        if (!bindphone.equals("") && bindphone.length() >= 11) {

            tv_bindphome.setText(bindphone.substring(0, 3) + "*****"
                    + bindphone.substring(7, 11));
        }

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                MODE_PRIVATE);
        String pwd = sharedPreferences.getString("pass", "");
        String username = sharedPreferences.getString("username", "");
        // mOncliclistener checks the same fixed literal to choose SetCodeActivity over
        // ChangeCodeActivity, so the label "设置" and that choice stay consistent.
        if (pwd.equals("ghwmr123456789")) {
            tv_xorscode.setText("设置");

        } else {
            tv_xorscode.setText("修改");
        }
    }

    /**
     * Must run before any listener fires, since context, m, imageLoader, uid and pwd are all used
     * there.
     */
    private void initData() {
        context = this;
        m = (MyApp) getApplicationContext();
        activities = m.getActivity();
        activities.add(this);
        this.savedInstanceState = savedInstanceState;
        imageLoader = new ImageLoader(context);
        SharedPreferences sharedPreferences = getSharedPreferences(
                "userInfo", MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "");
        pwd = Uri.encode(sharedPreferences.getString("pass", ""));

        username = sharedPreferences.getString("username", "");
        bindphone = sharedPreferences.getString("phone", "");
        temppassword = sharedPreferences.getString("temppassword", "");

    }

    /**
     * Each row gets its own listener instance, but all of them share the dispatch in
     * mOncliclistener.
     */
    private void setoncliclistener() {
        ll_changecode.setOnClickListener(new mOncliclistener());
        closebtn.setOnClickListener(new mOncliclistener());
        tv_goout.setOnClickListener(new mOncliclistener());
        ll_username.setOnClickListener(new mOncliclistener());
        ll_changebind.setOnClickListener(new mOncliclistener());
        ll_wei.setOnClickListener(new mOncliclistener());
        ll_qqcode.setOnClickListener(new mOncliclistener());
    }

    /**
     * Dims the whole activity window to alpha 0.7, then shows a focusable popup 600 pixels wide
     * centred over ll_wei; both buttons dismiss it and restore alpha 1.
     */
    private void getPopwindow() {


//			设置背景色透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);    // 改变透明度

        popView = LayoutInflater.from(context).inflate(
                R.layout.ali_orderitem2, null);
        popView.setBackgroundColor(Color.WHITE);
        popWin = new PopupWindow(popView, 600, LayoutParams.WRAP_CONTENT, true);

        popWin.setFocusable(true);

        popWin.showAtLocation(ll_wei, Gravity.CENTER, 0, 0);


        TextView sure = (TextView) popView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirm hides the ll_wei2 row on screen; no server call is made here.
                findViewById(R.id.ll_wei2).setVisibility(View.GONE);
                popWin.dismiss();
                //取消半透明背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        TextView no = (TextView) popView.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWin.dismiss();
                //取消半透明背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * The same popup as getPopwindow, but its text asks about unbinding the QQ account and confirm
     * hides ll_qqcode2.
     */
    private void getPopwindow2() {


//			设置背景色透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);    // 改变透明度

        popView = LayoutInflater.from(context).inflate(
                R.layout.ali_orderitem2, null);
        popView.setBackgroundColor(Color.WHITE);
        popWin = new PopupWindow(popView, 600, LayoutParams.WRAP_CONTENT, true);

        popWin.setFocusable(true);

        popWin.showAtLocation(ll_wei, Gravity.CENTER, 0, 0);


        TextView sure = (TextView) popView.findViewById(R.id.sure);
        TextView content = (TextView) popView.findViewById(R.id.content);
        content.setText("确认解除与QQ账号的绑定吗？");
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                findViewById(R.id.ll_qqcode2).setVisibility(View.GONE);
                popWin.dismiss();
                //取消半透明背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        TextView no = (TextView) popView.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWin.dismiss();
                //取消半透明背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Looks up every view field used later; ll_nologin is bound to the root layout id, which
     * waitlogin empties.
     */
    private void initView() {
        ll_changecode = (LinearLayout) findViewById(R.id.ll_changecode);
        ll_username = (LinearLayout) findViewById(R.id.ll_username);
        ll_changebind = (LinearLayout) findViewById(R.id.ll_changebind);
        ll_nologin = (LinearLayout) findViewById(R.id.ll_myuserroot);

        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        ll_wei = (LinearLayout) findViewById(R.id.ll_wei);
        ll_qqcode = (LinearLayout) findViewById(R.id.ll_qqcode);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_bindphome = (TextView) findViewById(R.id.tv_bindphome);
        tv_xorscode = (TextView) findViewById(R.id.tv_xorscode);
        im_user = (CircleImageView) findViewById(R.id.im_user);
        tv_goout = (TextView) findViewById(R.id.tv_goout);
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);

        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
        String color = preference.getString("color", "");
        String colorName = preference.getString("colorName", "");
        // The theme color comes from the "colors" preferences; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, so a valid value must be stored
        // before this screen opens.
        rl_top.setBackgroundColor(Color.parseColor(color));
        tv_goout.setTextColor(Color.parseColor(color));
    }

    /**
     * One class serves every row: the view id picks the action, and ids not listed do nothing.
     */
    private class mOncliclistener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn:
                    MyuserActivity.this.finish();
                    break;
                // Request code 4 only logs in onActivityResult; the new name appears because
                // onStart rereads preferences.
                case R.id.ll_username:
                    Intent intent4 = new Intent(context,
                            ChangeUserNameActivity.class);
                    startActivityForResult(intent4, 4);
                    break;
                case R.id.ll_changecode:
                    // 获取当前密码，判断是否已经设置
                    SharedPreferences sharedPreferences1 = getSharedPreferences(
                            "userInfo", MODE_PRIVATE);
                    String pwd = sharedPreferences1.getString("pass", "");
                    Intent intent = new Intent();
                    if (pwd.equals("ghwmr123456789")) {
                        intent.setClass(context, SetCodeActivity.class);
                    } else {
                        intent.setClass(context, ChangeCodeActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.ll_changebind:
                    Intent intent5 = new Intent(context, ChangeBindActivity.class);
                    startActivity(intent5);
                    break;
                case R.id.ll_wei:
                    getPopwindow();
                    break;
                case R.id.ll_qqcode:
                    getPopwindow2();
                    break;


                case R.id.tv_goout:


                    // Logout runs only on confirm: it blanks the stored identity and login fields,
                    // resets the login values held by MyApp, then finishes this screen; cancel
                    // only closes the dialog.
                    AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setTitle("账号退出")
                            .setMessage("将用户账号清空")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                                    userInfo.edit().putString("uid", "").commit();
                                    userInfo.edit().putString("username", "").commit();
                                    userInfo.edit().putString("pass", "").commit();
                                    userInfo.edit().putString("logo", "").commit();
                                    userInfo.edit().putString("phone", "").commit();
                                    userInfo.edit().putString("temppassword", "").commit();
                                    userInfo.edit().putString("cost", "").commit();
                                    userInfo.edit().putString("score", "").commit();
                                    userInfo.edit().putString("logo", "").commit();
                                    m.setlogintype("");
                                    m.setloginphone("");
                                    userInfo.edit().putString("login", "").commit();
                                    userInfo
                                            .edit()
                                            .putString("loginphone", "")
                                            .commit();
                                    MyuserActivity.this.finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .show();
                    break;
            }
        }

    }

    /**
     * 裁剪补偿参数
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {


        // Asks the system crop activity for a 1:1 crop returned as a 150 by 150 bitmap in the
        // result extras under "data"; request code 3 picks it up in onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data=true传递的为缩略图
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Starts the upload thread and returns false at once; the real outcome arrives later through
     * h. With no stored uid it reports "nologin" without opening a connection.
     */
    private boolean uploadFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 上传图片
                String end = "\r\n";
                // The multipart body uses boundary "*****": the part opens with "--*****\r\n",
                // then the Content-Disposition header and a blank line, then the raw file bytes,
                // and closes with "\r\n--*****--\r\n".
                String twoHyphens = "--";
                String boundary = "*****";

                try {
                    Message msg = new Message();
                    SharedPreferences preferences = getSharedPreferences(
                            "userInfo", MODE_PRIVATE);
                    String account = preferences.getString("uid", "");

                    preferences.getString("pass", "");
                    if (account == null || account.equals("")) {
                        Util.dismisDialog();
                        msg.obj = "nologin";
                        msg.arg1 = 1;

                        h.sendMessage(msg);

                    } else {
                        String login = preferences.getString("login", "");
                        String loginphone = preferences.getString("loginphone",
                                "");
                        String httpUrl = m.getWebConfig()
                                + "/index.php?ctrl=app&source=1&action=updateuserimg&datatype=json&uid="
                                + uid + "&pwd=" + pwd;

                        System.out.println("文件名-" + getFileName(UppicPath));
                        URL url2 = new URL(httpUrl);
                        HttpURLConnection con = (HttpURLConnection) url2
                                .openConnection();
                        /* 允许Input、Output，不使用Cache */
                        con.setDoInput(true);
                        con.setDoOutput(true);
                        con.setUseCaches(false);
                        /* 设置传送的method=POST */
                        con.setRequestMethod("POST");
                        /* setRequestProperty */
                        con.setRequestProperty("Connection", "Keep-Alive");
                        con.setRequestProperty("Charset", "UTF-8");
                        // The login values travel as cookies named app_login and app_loginphone,
                        // apart from the uid and pwd in the query string.
                        String logins = "app_login=" + login + ";"
                                + "app_loginphone=" + loginphone + ";";
                        con.setRequestProperty("Cookie", logins);
                        /* 设置DataOutputStream */
                        con.setRequestProperty("Content-Type",
                                "multipart/form-data;boundary=" + boundary);
                        DataOutputStream ds = new DataOutputStream(
                                con.getOutputStream());
                        ds.writeBytes(twoHyphens + boundary + end);
                        // The sent filename is getFileName(UppicPath) plus ".jpg", so
                        // "/x/MT123.jpg" is sent as "MT123.jpg".
                        ds.writeBytes("Content-Disposition: form-data; "
                                + "name=\"" + "imgFile" + "\";filename=\"" + getFileName(UppicPath) + ".jpg" + "\""
                                + end);

                        ds.writeBytes(end);

                        /* 取得文件的FileInputStream */
                        FileInputStream fStream = new FileInputStream(UppicPath);
                        /* 设置每次写入1024bytes */
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int length = -1;
                        /* 从文件读取数据到缓冲区 */
                        while ((length = fStream.read(buffer)) != -1) {
                            /* 将数据写入DataOutputStream中 */
                            ds.write(buffer, 0, length);
                        }
                        ds.writeBytes(end);
                        ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

                        /* close streams */
                        fStream.close();
                        ds.flush();
                        /* 取得Response内容 */
                        InputStream is = con.getInputStream();
                        StringBuffer b = new StringBuffer();
                        // Reads the reply to end of stream, turning each byte into one char.
                        for (int ch; (ch = is.read()) != -1; ) {
                            b.append((char) ch);

                        }
                        System.out.println("返回数据-" + b.toString().trim());
                        String backstrl = b.toString().trim();
                        /* 关闭DataOutputStream */
                        ds.close();
                        Util.dismisDialog();
                        // Only a crop this screen saved is deleted, and only after the server has
                        // answered.
                        if (is_shot == true) {
                            File f = new File(UppicPath);
                            f.delete();
                        }
                        try {
                            JSONObject json = new JSONObject(backstrl);
                            Log.d("xxx", backstrl);
                            // "error" equal to "true" sends the "msg" text with arg1 1; a null
                            // "msg" sends arg1 2; otherwise msg.logo goes out with arg1 7. A reply
                            // lacking these keys throws JSONException and yields arg1 4.
                            if (json.getString("error").equals("true")) {
                                msg.obj = json.getString("msg");
                                msg.arg1 = 1;
                                h.sendMessage(msg);

                            } else if (json.isNull("msg"))
                            {
                                msg.arg1 = 2;
                                h.sendMessage(msg);
                            } else {
                                JSONObject backdata = json
                                        .getJSONObject("msg");
                                msg.obj = backdata.getString("logo");
                                msg.arg1 = 7;
                                h.sendMessage(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            msg.arg1 = 4;
                            h.sendMessage(msg);
                        }

                    }
                } catch (Exception e) {
                    // Any URL or I/O failure, including a missing file at UppicPath, dismisses the
                    // wait dialog and reports arg1 8.
                    Util.dismisDialog();
                    Message msg11 = new Message();
                    msg11.arg1 = 8;
                    h.sendMessage(msg11);
                }
            }

            @Override
            public synchronized void start() {
                super.start();

            }

        }.start();
        return false;
    }

    /**
     * Returns the text between the last "/" and the last ".": "/a/b/MT1.jpg" gives "MT1". With no
     * slash or no dot it returns null; a null path throws NullPointerException, and a dot before
     * the last slash makes substring throw.
     */
    public String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }

    }

    /**
     * The login check and the photo switch below are independent; the photo chain goes from 0 or 1
     * to the crop screen, then from 3 to saving and upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContentResolver resolver = this.getContentResolver();
        Log.e(">>>>>>>>>>>>>>", "拍照返回" + requestCode);
        if (requestCode == MyApp.Login_REQUEST_Code && resultCode == MyApp.Result_SUCC_Code) {
            //个人中心
            Intent intent = new Intent(MyuserActivity.this, UserCenterActivity2.class);
            startActivity(intent);
        }
        /**
         * 因为两种方式都用到了startActivityForResult方法，这个方法执行完后都会执行onActivityResult方法， 所以为了区别到底选择了那个方式获取图片要进行判断，
         * 这里的requestCode跟startActivityForResult里面第二个参数对应
         */
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Log.e(">>>>>>>>>>>>>>", "相册调用图片进入裁剪");
                    startPhotoZoom(data.getData());
                }
                break;

            // Reads the fixed temp.jpg path that was passed as EXTRA_OUTPUT when the camera was
            // launched, not anything from the result intent.
            case 1:

                // 创建File对象，用于存储拍照后的图片
                File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                //创建裁剪
                startPhotoZoom(Uri.fromFile(picture));
                break;
            case 4:
                Log.e("fjdosflkjsdfjsdolf", "changename");
                break;
            case 3:
                Log.e("xxxxxxxxxxxxx", "111");
                if (data != null) {
                    Log.e("----------------", "xxxxxxxxxxx");
                    Util.dismisDialog();
                    System.out.println("上传裁剪图片");
                    // The crop screen was asked for return-data, so the bitmap arrives in the
                    // extras; it is written as a quality-100 JPEG into meitian_photos under
                    // external storage.
                    Bitmap myBitmap = (Bitmap) data.getExtras().get("data");
                    FileOutputStream fileOutputStream = null;
                    try {
                        String saveDir = Environment
                                .getExternalStorageDirectory()
                                + "/meitian_photos";
                        // 创建目录
                        File dir = new File(saveDir);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        // The name is "MT" followed by year, month, day, seconds and milliseconds,
                        // then ".jpg".
                        SimpleDateFormat t = new SimpleDateFormat(
                                "yyyyMMddssSSS");
                        String filename = "MT" + (t.format(new Date())) + ".jpg";
                        File file = new File(saveDir, filename);
                        fileOutputStream = new FileOutputStream(file);

                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                fileOutputStream);
                        // 赋值
                        UppicPath = file.getPath();
                        is_shot = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    System.out.println("选择相片路径:" + UppicPath);
                    if (UppicPath != null) {
                        Util.showDialog(context, "上传图片", "请等待..");
                        uploadFile();
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On API 19 and above, adds FLAG_TRANSLUCENT_STATUS so content can draw under the status bar;
     * the SystemStatusManager calls run on every version.
     */
    @TargetApi(19)
    public void setTranslucentStatus() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        // 创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
