/*
 * Bottom bar with four tabs whose constructors only inflate the bar's layout into this view; no
 * tab is highlighted or given a listener until SetOn is called with the current tab. SetOn reads
 * the theme from the "colors" SharedPreferences and from MyApp.getAppcolor(), styles the current
 * tab's icon and label, and attaches listeners to the other tabs that start MainActivity,
 * OrderlistActivity, CartlistActivity or UserCenterActivity2 with a slide animation. Every
 * listener uses the stored construction context as an Activity, so the bar must sit inside an
 * Activity.
 */
package com.brivono;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.feige.CartlistActivity;
import com.example.feige.MainActivity;
import com.example.feige.R;
import com.example.feige.UserCenterActivity2;
import com.lorbetec.order.OrderlistActivity;

import myapp.MyApp;
import myapp.Util;

public class BottomMenu extends LinearLayout
{
	/**
	 * Kept for SetOn and the click listeners; each listener casts it to Activity, so a bar created
	 * with a non-Activity context throws ClassCastException on the first accepted click.
	 */
	private Context context=null;
	private LayoutInflater layoutInflater=null;
	/**
	 * Null until SetOn runs; SetOn fills it by casting the application context, which throws
	 * ClassCastException unless the application class is MyApp.
	 */
	MyApp m=null;
	/**
	 * colorName preference read on the latest SetOn call; "_green" and "_yellow" select tinted
	 * icons, any other value the default highlighted icon.
	 */
	private String colorname;

	/**
	 * Code-created bars pass no attributes; behaviour is otherwise the same as the XML
	 * constructor.
	 */
	public BottomMenu(Context context) {
		this(context, null);
	}

	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
		layoutInflater=LayoutInflater.from(context);
		
		// Attaching to this (third argument true) makes the layout's views children of the bar,
		// which is why SetOn can find imageView1..4, textView1..4 and layout1..4 with findViewById
		// on this view.
		layoutInflater.inflate(R.layout.layout_bottommenu, this,true);
	}
	
	
	/**
	 * tabname must be "index", "order", "cart" or "person". Any other value leaves the bar unstyled
	 * and without listeners, and null throws NullPointerException. Calling it again replaces the
	 * listeners, since a view holds only one click listener.
	 */
	public void SetOn(String tabname){
		m=(MyApp) context.getApplicationContext();
		
		SharedPreferences preference = context.getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		// This value goes to Color.parseColor in every branch except index with appcolor "1", so
		// it must be a format that method accepts, such as "#RRGGBB", or SetOn throws
		// IllegalArgumentException.
		String color = preference.getString("color", "");
		colorname = preference.getString("colorName", "");
		
		// Index tab: highlights imageView1 and textView1 and wires layout2, layout3 and layout4;
		// layout1, the current tab, gets no listener here.
		if(tabname.equals("index")){
			final ImageView showimg=(ImageView) findViewById(R.id.imageView1);
			TextView text=(TextView) findViewById(R.id.textView1);
			// An appcolor of "1" gives the label the appblue resource color; in this branch
			// nothing later overrides it, unlike the order and person branches.
			if(m.getAppcolor().equals("1"))
			{
				text.setTextColor(getResources().getColor(R.color.appblue));
			}
			else{
				if(colorname!=null)
				{
					if(colorname.equals("_green"))
						showimg.setImageResource(R.drawable.bottomshou_green);
					else if(colorname.equals("_yellow"))
						showimg.setImageResource(R.drawable.bottomshou_yellow);
				}
				else
					showimg.setImageResource(R.drawable.bottomshouon);
				text.setTextColor(Color.parseColor(color));
			}
			
			// Runs after the appcolor branch and sets the icon in every case, so this block
			// decides the icon shown: colorName "_yellow" gives bottomshou_yellow, and any value
			// other than "_green" or "_yellow" gives bottomshouon.
			if(colorname!=null)
			{
				if(colorname.equals("_green"))
					showimg.setImageResource(R.drawable.bottomshou_green);
				else if(colorname.equals("_yellow"))
					showimg.setImageResource(R.drawable.bottomshou_yellow);
				else
					showimg.setImageResource(R.drawable.bottomshouon);
			}
			else
				showimg.setImageResource(R.drawable.bottomshouon);
			
			final LinearLayout layout2=(LinearLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					// The activity is started only when Util.isFastDoubleClick() returns false.
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,  OrderlistActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						// Called right after startActivity so the slide-in and slide-out
						// animations replace the default transition for this switch.
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
				}
			});
			final LinearLayout layout3=(LinearLayout) findViewById(R.id.layout3);
			layout3.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, CartlistActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
				
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
				}
			});
			final LinearLayout layout4=(LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,  UserCenterActivity2.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);	
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
		}
		else if(tabname.equals("order")){
			// Order tab: highlights imageView2 and textView2, wires layout1, layout3 and layout4,
			// and leaves layout2 without a listener.
			ImageView showimg=(ImageView) findViewById(R.id.imageView2);
			TextView text=(TextView) findViewById(R.id.textView2);
			if(m.getAppcolor().equals("1"))
			{
				text.setTextColor(getResources().getColor(R.color.appblue));
			}
			else{
				if(colorname!=null)
				{
					if(colorname.equals("_green"))
						showimg.setImageResource(R.drawable.bottomorder_green);
					else if(colorname.equals("_yellow"))
						showimg.setImageResource(R.drawable.bottomorder_yellow);
				}
				else
					showimg.setImageResource(R.drawable.bottomorderon);
				text.setTextColor(Color.parseColor(color));
			}
			
			
			if(colorname!=null)
			{
				if(colorname.equals("_green"))
					showimg.setImageResource(R.drawable.bottomorder_green);
				else if(colorname.equals("_yellow"))
					showimg.setImageResource(R.drawable.bottomorder_yellow);
				else
					showimg.setImageResource(R.drawable.bottomorderon);
			}
			else
				showimg.setImageResource(R.drawable.bottomorderon);
			// Set again after the appcolor branch, so the label always ends up in the stored
			// color, even when appcolor is "1".
			text.setTextColor(Color.parseColor(color));
			LinearLayout layout1=(LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
				
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
				}
			});
			
			final LinearLayout layout3=(LinearLayout) findViewById(R.id.layout3);
			// Hides the cart entry while this tab is shown; its listener is still attached but
			// cannot be tapped while the view is GONE.
			layout3.setVisibility(View.GONE);
			layout3.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, CartlistActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						// finish() after startActivity drops this screen, so Back from the cart
						// does not return to it; the MainActivity listener above leaves the screen
						// in place.
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
			final LinearLayout layout4=(LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,  UserCenterActivity2.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);	
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
		}
		else if(tabname.equals("cart")){
			// Cart tab: only the label is colored, from the stored color with no appcolor check,
			// and imageView3 is not changed; layout1, layout2 and layout4 are wired.
			ImageView showimg=(ImageView) findViewById(R.id.imageView3);
			TextView text=(TextView) findViewById(R.id.textView3);
			text.setTextColor(Color.parseColor(color));
			LinearLayout layout1=(LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
				
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
				}
			});
			
			LinearLayout layout2=(LinearLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, OrderlistActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);	
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
				}
			});
			
			final LinearLayout layout4=(LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,  UserCenterActivity2.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);	
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
		}
		else if(tabname.equals("person")){
			// Person tab: highlights imageView4 and textView4, wires layout1, layout2 and layout3
			// and leaves layout4 without a listener.
			ImageView showimg=(ImageView) findViewById(R.id.imageView4);
			TextView text=(TextView) findViewById(R.id.textView4);
			if(m.getAppcolor().equals("1"))
			{
				// The blue icon set here is replaced by the colorName block below, which sets the
				// icon in every case.
				showimg.setImageResource(R.drawable.blue_bottom_personon);
				text.setTextColor(getResources().getColor(R.color.appblue));
			}
			else{
				if(colorname!=null)
				{
					if(colorname.equals("_green"))
						showimg.setImageResource(R.drawable.bottommy_green);
					else if(colorname.equals("_yellow"))
						showimg.setImageResource(R.drawable.bottommy_yellow);
				}
				else
					showimg.setImageResource(R.drawable.bottom_personon);
				text.setTextColor(Color.parseColor(color));
			}
			
		
			if(colorname!=null)
			{
				if(colorname.equals("_green"))
					showimg.setImageResource(R.drawable.bottommy_green);
				else if(colorname.equals("_yellow"))
					showimg.setImageResource(R.drawable.bottommy_yellow);
				else
					showimg.setImageResource(R.drawable.bottom_personon);
			}
			else
				showimg.setImageResource(R.drawable.bottom_personon);
			// As in the order branch, this overrides any appblue label color with the stored
			// color.
			text.setTextColor(Color.parseColor(color));
			LinearLayout layout1=(LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
				}
			});
			LinearLayout layout2=(LinearLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, OrderlistActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);	
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
				}
			});
			
			final LinearLayout layout3=(LinearLayout) findViewById(R.id.layout3);
			// The cart entry is hidden here as in the order tab.
			layout3.setVisibility(View.GONE);
			layout3.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, CartlistActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
			
		}
	}

	
}
