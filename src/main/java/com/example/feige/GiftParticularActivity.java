/*
 * Shows the details of one gift and leads on to exchanging it. The gift id and the user's total
 * points come from the launching Intent. The header colours come from the saved "colors" theme
 * preferences. A background thread fetches the gift's JSON and posts it to a main-thread Handler,
 * which fills in the name, image, price and HTML description. The exchange button forwards the id,
 * the gift's score and the total points to IntegralExchangeOperationActivity. giftscore stays "0"
 * until the response has been handled, so tapping exchange before then forwards "0".
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class GiftParticularActivity extends Activity{
	private ImageLoader loader;
	private ImageView gift_particular_img;
	private ImageView gift_img;
	private TextView go_exchange;
	private Context context;
	private MyApp app;
	private LinearLayout closebtn;
	private String giftid = "";
	private Handler messageHandler;
	private WebView gift_particular_messege;
	private TextView gift_name;
	private TextView gift_price;
	private String allIntegral = "0";
	private String giftscore = "0";

	private LinearLayout top;
	/**
	 * Needs the "color" preference to hold a string that Color.parseColor accepts, such as
	 * "#RRGGBB". Otherwise parseColor throws IllegalArgumentException, which also happens for the
	 * "" default.
	 */
	private void initView(){
		top = (LinearLayout) findViewById(R.id.top);
		LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
		closebtn = (LinearLayout)findViewById(R.id.closebtn);
		gift_img = (ImageView) findViewById(R.id.gift_img);
		gift_name = (TextView) findViewById(R.id.gift_name);
		gift_price = (TextView) findViewById(R.id.gift_price);
		go_exchange = (TextView) findViewById(R.id.go_exchange);
		gift_particular_messege = (WebView) findViewById(R.id.gift_particular_messege);
		gift_particular_img = (ImageView) findViewById(R.id.gift_particular_img);
		LinearLayout ll_duihuan = (LinearLayout) findViewById(R.id.ll_duihuan);		
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		ll_top.setBackgroundColor(Color.parseColor(color));
		gift_price.setTextColor(Color.parseColor(color));

		// "_green" and "_yellow" pick matching border drawables for the exchange bar; any other
		// name keeps the layout's own background.
		if(colorname != null){
			if(colorname.equals("_green")){
				ll_duihuan.setBackgroundResource(R.drawable.line5_green);
			}else if(colorname.equals("_yellow")){
				ll_duihuan.setBackgroundResource(R.drawable.line5_orange);
			}
			
		}else{
			ll_duihuan.setBackgroundResource(R.drawable.line5);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_giftparticular);
		Log.e("Activity:", getClass().getName());
		// initData runs first so that app, loader and giftid are set before the views, the handler
		// and the request use them.
		initData();
		initView();
		setTranslucentStatus();
		setonclicliseter();
		// Created on the main thread, so it updates views there. arg1 1 carries the "giftinfo"
		// JSONObject posted by getHttpResource.
		messageHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.arg1){
				case 1:
					JSONObject object = (JSONObject)msg.obj;
					try {
						gift_name.setText(object.getString("title"));
						// The image path from the server is relative, so it is prefixed with the
						// configured site base.
						loader.displayImage(app.getWebConfig()+object.getString("img"), gift_img);
						gift_price.setText(object.getString("score"));
						gift_particular_messege.getSettings().setJavaScriptEnabled(true);
						gift_particular_messege.getSettings().setBlockNetworkImage(false);
			        	// Lets the description load http resources even when the base URL uses
			        	// another scheme.
			        	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT)  
			        		gift_particular_messege.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			        	gift_particular_messege.getSettings().setDefaultTextEncodingName("UTF-8");
						// The base URL is the site root, so relative links and images inside the
						// HTML description resolve against the server.
						gift_particular_messege.loadDataWithBaseURL(app.getWebConfig(), object.getString("content"), "text/html", "utf-8",null);
						gift_particular_messege.setWebViewClient(new WebViewClient());
						// Kept so the exchange button can forward the price; it stays "0" if this
						// branch never runs.
						giftscore = object.getString("score");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		getHttpResource(); // handler就绪后再请求
	}
	private void setonclicliseter(){
		closebtn.setOnClickListener(new mOncliclister());
		go_exchange.setOnClickListener(new mOncliclister());
	}
	private void initData(){
		this.context = this;
		app = (MyApp)context.getApplicationContext();
		loader = app.getInstance();
		giftid = getIntent().getStringExtra("giftid");
		// The "allintegral" extra must be present, since trim is called on it directly.
		allIntegral=getIntent().getStringExtra("allintegral").trim();

	}
	private void getHttpResource(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// For example, giftid "12" gives base +
				// "/index.php?ctrl=app&action=giftinfo&id=12&datatype=json".
				String url = app.getWebConfig()+"/index.php?ctrl=app&action=giftinfo&id="+giftid+"&datatype=json";
				String str = HttpConn.getStr(url,app);
				try {
					// Expects {"msg":{"giftinfo":{...}}}. If parsing fails or a key is missing,
					// only the stack trace is printed and no message is sent, so the fields stay
					// empty.
					JSONObject object = new JSONObject(str);
					JSONObject giftinfo = object.getJSONObject("msg").getJSONObject("giftinfo");
					Message message = new Message();
					message.arg1 = 1;
					message.obj = giftinfo;
					messageHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 设置状态栏透明
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS lets the layout extend under the status bar. The tint manager
		// then draws over it with resource 0, meaning no background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS; // 状态位
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);   
		tintManager.setStatusBarTintResource(0);// 状态栏无背景  
	}
	/**
	 * One listener type serves both buttons and dispatches on the clicked view's id.
	 */
	private class mOncliclister implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			case R.id.closebtn:
				finish();
				break;
			case R.id.go_exchange:
				Intent intent = new Intent(context, IntegralExchangeOperationActivity.class);
				intent.putExtra("id", giftid);
				intent.putExtra("giftscore", giftscore);
				intent.putExtra("allintegral", allIntegral);
				startActivity(intent);
				break;
			}
		}
    }
}
