/*
 * Builds a title-less dialog in code: a centred vertical column with 16dp padding, holding an
 * ImageView showing the animation resource above a TextView with the message. The frame animation
 * is started in onStart, which runs when the dialog is shown.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载中对话框:帧动画(animResId为animation-list)加一行提示文字。
 */
public class CustomProgressDialog extends Dialog {
	private AnimationDrawable mAnim;

	public CustomProgressDialog(Context context, String message, int animResId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int p = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(p, p, p, p);
		ImageView iv = new ImageView(context);
		iv.setImageResource(animResId);
		// The cast throws ClassCastException unless animResId is an animation-list drawable.
		mAnim = (AnimationDrawable) iv.getDrawable();
		TextView tv = new TextView(context);
		tv.setText(message);
		ll.addView(iv);
		ll.addView(tv);
		setContentView(ll);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mAnim.start();
	}
}
