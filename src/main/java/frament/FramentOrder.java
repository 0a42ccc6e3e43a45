package frament;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.feige.R;

/**
 * 点餐Fragment：商品列表、购物车
 */
public class FramentOrder extends Fragment {
	public static Handler h;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frament_order, container, false);
	}
}
