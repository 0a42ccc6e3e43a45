/*
 * Lists gifts that can be exchanged for points. onStart requests "giftlist" with the user's
 * credentials, and the handler shows the returned score and rebuilds the gift rows. Each row opens
 * the gift detail page with the gift id and the current score; a separate view opens the exchange
 * log.
 */
package com.example.feige;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分兑换礼品：礼品列表(giftlist)及所需积分，点礼品看详情(GiftParticularActivity)，可查看兑换记录
 */
public class IntegralExchangeGift2 extends PageActivity {
	/**
	 * The last score received from the server, passed on to the detail page; it stays "0" until
	 * the first reply.
	 */
	private String score = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_integralgift);
		findViewById(R.id.tv_giftlog).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mcontext, GiftlogActivity.class));
			}
		});
		// The only request here uses arg1 1, so the handler does not check arg1.
		h = new Handler() {
			public void handleMessage(Message msg) {
				JSONObject o = (JSONObject) msg.obj;
				score = o.optString("score");
				((TextView) findViewById(R.id.tv_integral)).setText("我的积分：" + score);
				showGifts(o.optJSONArray("giftlist"));
			}
		};
	}

	// 每次回到本页都重新取积分(兑换后会减少)
	@Override
	protected void onStart() {
		super.onStart();
		send("giftlist", 1);
	}

	private void showGifts(JSONArray gifts) {
		LinearLayout giftlayout = (LinearLayout) findViewById(R.id.giftlayout);
		// The rows are rebuilt from scratch on each reply, because onStart can run many times.
		giftlayout.removeAllViews();
		ImageLoader loader = m.getInstance();
		for (int i = 0; i < gifts.length(); i++) {
			final JSONObject g = gifts.optJSONObject(i);
			View row = View.inflate(mcontext, R.layout.item_gift, null);
			((TextView) row.findViewById(R.id.gift_name)).setText(g.optString("title"));
			((TextView) row.findViewById(R.id.gift_price)).setText(g.optString("score") + "积分");
			// Image paths in the response are relative, so the site base is put in front.
			loader.displayImage(m.getWebConfig() + g.optString("img"), (ImageView) row.findViewById(R.id.gift_img));
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, GiftParticularActivity.class);
					intent.putExtra("giftid", g.optString("id"));
					// score is read when the row is tapped, so the detail page gets the most
					// recently loaded value.
					intent.putExtra("allintegral", score);
					startActivity(intent);
				}
			});
			giftlayout.addView(row);
		}
	}
}
