/*
 * Draws five stars side by side, each as wide as the view is tall. Each star is first filled grey,
 * then orange clipped to the fraction of the score set through setCurrentChoose.
 */
package myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 5颗星的评分显示,按分数从左到右填充(可填半颗)。星的大小等于控件高度。
 */
public class StarView extends View {
	private float mCurrent;// 当前分数 0-5
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClick(boolean click) {
		setClickable(click);
	}

	public void setCurrentChoose(float current) {
		mCurrent = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With wrap_content the view is five 16dp stars wide and one star high; exact sizes from
		// the parent win.
		int s = (int) (16 * getResources().getDisplayMetrics().density);// 默认星大小
		setMeasuredDimension(resolveSize(s * 5, widthMeasureSpec),
				resolveSize(s, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Star size follows the height, so a view wider than five heights leaves empty space on
		// the right.
		float s = getHeight();
		for (int i = 0; i < 5; i++) {
			Path star = star(s * i + s / 2, s / 2, s / 2);
			mPaint.setColor(0xffdddddd);
			canvas.drawPath(star, mPaint);
			// Example: score 3.5 → stars 0–2 fill 1, star 3 fills 0.5 and star 4 fills 0.
			// Out-of-range scores clamp per star.
			float fill = Math.min(Math.max(mCurrent - i, 0), 1);// 这颗星填充的比例
			if (fill > 0) {
				canvas.save();
				canvas.clipRect(s * i, 0, s * i + s * fill, s);
				mPaint.setColor(0xffffaa00);
				canvas.drawPath(star, mPaint);
				canvas.restore();
			}
		}
	}

	/** 以(cx,cy)为中心、外半径r的五角星 */
	private static Path star(float cx, float cy, float r) {
		Path p = new Path();
		for (int k = 0; k < 10; k++) {
			// Ten points 36° apart, starting straight up at −90°, alternate between radius r and
			// the inner radius 0.4r.
			double a = Math.PI * k / 5 - Math.PI / 2;
			float rr = k % 2 == 0 ? r : r * 0.4f;
			float x = cx + (float) (rr * Math.cos(a));
			float y = cy + (float) (rr * Math.sin(a));
			if (k == 0) {
				p.moveTo(x, y);
			} else {
				p.lineTo(x, y);
			}
		}
		p.close();
		return p;
	}
}
