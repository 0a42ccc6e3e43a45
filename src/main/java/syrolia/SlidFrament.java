package syrolia;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.feige.R;

/**
 * slid 的图片
 */
public class SlidFrament extends Fragment {

	private LinearLayout ll_slid;

	/**
	 * Weight 1 with MATCH_PARENT lets the image fill ll_slid.
	 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT, 1);

	Context context;
	private ImageView imageView;

	/**
	 * Must be called before the view is created, because onCreateView adds this ImageView. A page
	 * the system restores has none and stays empty.
	 */
	public void setImagetView(ImageView imageView) {
		this.imageView = imageView;
	}

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// With a null root, the layout params on the root element of frament_slid are ignored.
		view = inflater.inflate(R.layout.frament_slid, null);
		ll_slid = (LinearLayout) view.findViewById(R.id.ll_slid);
		if (imageView != null) {
			addview(imageView);
		}
		return view;
	}

	public void addview(ImageView imageView) {
		// 页面视图重建时图片还在旧的布局里，先移出
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		ll_slid.addView(imageView, lp);
	}

}
