/*
 * Clips the normal ImageView drawing to a path rebuilt on every draw. Type 0 gives a centred
 * circle with a radius of half the smaller side; any other type gives a rectangle with 8dp
 * corners.
 */
package xlgridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 裁成圆形或圆角矩形的ImageView。
 */
public class XCRoundImageView extends ImageView {
	private static final int TYPE_CIRCLE = 0;
	private int mType = TYPE_CIRCLE;
	private Path mPath = new Path();

	public XCRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0圆形,其他值圆角矩形 */
	public void setType(int type) {
		mType = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		mPath.reset();
		if (mType == TYPE_CIRCLE) {
			mPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		} else {
			float r = 8 * getResources().getDisplayMetrics().density;// 圆角半径
			mPath.addRoundRect(0, 0, w, h, r, r, Path.Direction.CW);
		}
		canvas.save();
		// Clipping before super.onDraw cuts the image to the shape, and restore removes the clip
		// afterwards.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
