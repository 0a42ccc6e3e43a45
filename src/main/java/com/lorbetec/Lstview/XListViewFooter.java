/*
 * Footer for XListView with one centered hint line and 12dp padding above and below, starting with
 * a view-more prompt.
 */
package com.lorbetec.Lstview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * XListView的尾部,只有一行提示文字。mHintView公开,调用方可改写提示。
 */
public class XListViewFooter extends LinearLayout {
	public TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		// 12dp in pixels, so 24 px at density 2.
		int p = (int) (12 * getResources().getDisplayMetrics().density);
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setPadding(0, p, 0, p);
		mHintView.setText("查看更多");
		addView(mHintView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
}
