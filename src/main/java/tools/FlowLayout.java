/*
 * Lays children out left to right in rows and wraps when the next child would pass the right
 * padding. onMeasure and onLayout share placeChildren: once to sum row heights and once to
 * position the children. Margins count in each child's size, which is why the layout supplies
 * MarginLayoutParams.
 */
package tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局:子控件从左到右排,一行放不下就换行。
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// The width is taken from the spec as given, so the layout uses all the width its parent
		// offers, even under wrap_content.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = placeChildren(width, false) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren(r - l, true);
	}

	/** 按行排列子控件,layout为true时摆放;返回各行总高度 */
	private int placeChildren(int width, boolean layout) {
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > left padding test keeps a child wider than the row from leaving an empty row
			// above it, e.g. maxRight 300, x 250, cw 80 → the child wraps.
			if (x + cw > maxRight && x > getPaddingLeft()) {// 换行
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			if (layout) {
				int cl = x + lp.leftMargin, ct = y + lp.topMargin;
				child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			}
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		// Example: rows with tallest children of 40 and 30 give 70; onMeasure then adds top and
		// bottom padding.
		return y + lineHeight - getPaddingTop();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
