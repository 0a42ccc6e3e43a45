/*
 * Hosts one status view inside a LinearLayout and supplies a list adapter for evaluation entries.
 * onCreateView inflates the layout and keeps the inflater, which the adapter later reuses to build
 * its rows. Callers then swap content in through setData, or reach the container through
 * Getshowview. The adapter counts and returns items straight from evaluateBeans and caches each
 * row's child views in a holder.
 */
package com.lorbetec.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import bean.EvaluateBean;

import com.example.feige.R;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentStatus extends Fragment {
	private LinearLayout statuslist;

	View view;
	private Context context;
	private ListView listView3;
	private MyAdapter adapter;
	private ArrayList<EvaluateBean> evaluateBeans;
	private Handler handler;
	private LayoutInflater inflater;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Activity:", getClass().getName());
		view = inflater.inflate(R.layout.frament_order_statlist, null);
		statuslist = (LinearLayout) view.findViewById(R.id.statuslist);
		this.inflater = inflater;
		context = getActivity();
		return view;
	}

	/**
	 * Returns null until onCreateView has run, because statuslist is only assigned there.
	 */
	public LinearLayout Getshowview() {
		return statuslist;
	}

	/**
	 * Clears the container first, so afterward it holds exactly tempView. Calling this before
	 * onCreateView fails because statuslist is still null. tempView must not already have a
	 * parent, or addView throws.
	 */
	public void setData(View tempView) {
		statuslist.removeAllViews();
		statuslist.addView(tempView);

	}

	private void showdata() {

		View v = inflater.inflate(R.layout.item_order_state, null);
	}

	/**
	 * Must run before the adapter is asked for its count, since getCount and getItem read
	 * evaluateBeans directly and a null list would throw.
	 */
	private void initData() {
		context = getActivity();
		adapter = new MyAdapter();
		evaluateBeans = new ArrayList<EvaluateBean>();

	}

	private void initView() {
		listView3 = (ListView) view.findViewById(R.id.listView3);
	}

	/**
	 * Row count and items come straight from evaluateBeans, and each item's id is simply its
	 * position, so ids shift when the list changes order.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return evaluateBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return evaluateBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its holder in its tag, so the findViewById lookups
			// run only when a row is first inflated; the setTag call is what makes the else branch
			// work.
			MyHolder myHolder = null;
			if (convertView == null) {
				myHolder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_evaluate, null);
				myHolder.im_evaluater_icon = (CircleImageView) convertView
						.findViewById(R.id.im_evaluater_icon);
				myHolder.ll_return = (LinearLayout) convertView
						.findViewById(R.id.ll_return);
				myHolder.rb_evaluate_star = (RatingBar) convertView
						.findViewById(R.id.rb_evaluate_star);
				myHolder.tv_evaluater_name = (TextView) convertView
						.findViewById(R.id.tv_evaluater_name);
				myHolder.tv_evaluating_time = (TextView) convertView
						.findViewById(R.id.tv_evaluating_time);
				myHolder.tv_message = (TextView) convertView
						.findViewById(R.id.tv_message);
				myHolder.tv_return_message = (TextView) convertView
						.findViewById(R.id.tv_return_message);
				convertView.setTag(myHolder);
			} else {
				myHolder = (MyHolder) convertView.getTag();
			}

			return convertView;
		}
	}

	/**
	 * Static, so holders keep no reference to the fragment; one instance exists per inflated row,
	 * stored as that row's tag.
	 */
	public static class MyHolder {
		CircleImageView im_evaluater_icon;
		TextView tv_evaluater_name, tv_evaluating_time, tv_message,
				tv_return_message;
		RatingBar rb_evaluate_star;
		LinearLayout ll_return;

	}
}
