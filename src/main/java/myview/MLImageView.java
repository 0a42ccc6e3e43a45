/*
 * Adds nothing to ImageView beyond the two-argument constructor that layout inflation calls.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 用户头像ImageView
 */
public class MLImageView extends ImageView {

	public MLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
