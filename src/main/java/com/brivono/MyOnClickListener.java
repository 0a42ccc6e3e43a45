/*
 * Click listener that starts one of seven activities, chosen by a string key fixed at
 * construction, launching it through the application context.
 */
package com.brivono;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.feige.CartlistActivity;
import com.example.feige.DingzuoActivity;
import com.example.feige.MainActivity;
import com.example.feige.MarketActivity;
import com.example.feige.UserCenterActivity2;
import com.example.feige.WaimaiActivity;
import com.lorbetec.order.OrderlistActivity;

public class MyOnClickListener implements View.OnClickListener {  
	
	/**
	 * Compared with exact, case-sensitive equals in onClick; a key matching no branch makes the
	 * click do nothing, and null throws NullPointerException on click.
	 */
	private String index = null;  
	private Context mcontext;
	public MyOnClickListener(Context context, String index){  
		this.index = index;  
		// Only the Context reference is kept; each click asks it for its application context.
		mcontext = context;
	}  

	@Override  
	public void onClick(View v) {  

		if(index.equals("WaimaiActivity")){ 
			Intent intent = new Intent();
			intent.setClass(mcontext.getApplicationContext(), WaimaiActivity.class);
			// The application context is not an Activity, so every branch adds
			// FLAG_ACTIVITY_NEW_TASK, without which Android refuses to start an activity from it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.getApplicationContext().startActivity(intent);
		}else if(index.equals("DingzuoActivity")){
			Intent intent = new Intent();
			intent.setClass(mcontext.getApplicationContext(), DingzuoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.getApplicationContext().startActivity(intent);
		}else if(index.equals("MarketActivity")){ 
			Intent intent = new Intent();
			intent.setClass(mcontext.getApplicationContext(), MarketActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.getApplicationContext().startActivity(intent);
		}else if(index.equals("MainActivity")){ 
			Intent intent = new Intent();
			intent.setClass(mcontext.getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.getApplicationContext().startActivity(intent);
		}else if(index.equals("OrderlistActivity")){ 
			Intent intent = new Intent();
			// Only this branch adds an extra: "ordershowtype" set to "0", passed to
			// OrderlistActivity.
			intent.putExtra("ordershowtype","0");
			intent.setClass(mcontext.getApplicationContext(), OrderlistActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.getApplicationContext().startActivity(intent);
		}else if(index.equals("CartlistActivity")){ 
			Intent intent = new Intent();
			intent.setClass(mcontext.getApplicationContext(), CartlistActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.getApplicationContext().startActivity(intent);
		}else if(index.equals("UsercenterActivity")){ 
			Intent intent = new Intent();
			intent.setClass(mcontext.getApplicationContext(), UserCenterActivity2.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.getApplicationContext().startActivity(intent);
		}
	}  

}
