/*
 * A ListView with a pull-down header and a footer that loads more on tap or scroll. onTouchEvent
 * tracks vertical drag: at the top of the list it grows the header by half the finger movement,
 * and on release either locks it at mRefreshHeight and calls onRefresh, or collapses it. Loading
 * more is guarded by mEnablePullLoad and mPullLoading. Callers must call stopRefresh and
 * stopLoadMore when their request ends, or further refreshes and loads stay blocked.
 */
package com.lorbetec.Lstview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView。带一个头部(位置0,调用方的position要减1)和一个尾部。
 * 头部下拉超过mRefreshHeight后松开回调onRefresh;点击尾部或滚动停在底部时回调onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Set through setXListViewListener; without it neither refresh nor load more fires.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListViewFooter mFooterView;
	private LinearLayout mHeaderContent;// 头部内容,高度随下拉变化
	private TextView mHeaderHint, mHeaderTime;
	private IXListViewListener mListener;
	/**
	 * -1 marks that no touch is being tracked.
	 */
	private float mLastY = -1;
	/**
	 * 60dp in pixels, so 120 px at density 2.
	 */
	private int mRefreshHeight;// 松开即刷新的高度
	/**
	 * mRefreshing blocks new pulls while a refresh runs; mPullLoading blocks repeated load
	 * requests.
	 */
	private boolean mRefreshing, mEnablePullLoad, mPullLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		LinearLayout header = new LinearLayout(context);
		// The header content starts at height 0, so it is hidden until pulled.
		header.addView(mHeaderContent, ViewGroup.LayoutParams.MATCH_PARENT, 0);
		// The header is not selectable and takes position 0.
		addHeaderView(header, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// Load more starts off, with the footer hint hidden until a caller enables it.
		setPullLoadEnable(false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** 是否显示尾部并允许加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Only the hint text is hidden; the footer view stays in the list and can still be tapped.
		mFooterView.mHintView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			// The header collapses only if a refresh was running.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		// Unlike stopRefresh, this changes no view.
		mPullLoading = false;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// When load is enabled, nothing is loading and a listener is set, the flag is raised
		// before the callback, so a second trigger before stopLoadMore is ignored.
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			mPullLoading = true;
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights clamp to 0, so dragging up past closed keeps the header hidden.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下可能被子项收走,第一次收到事件时记下位置
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down 40 px with the header at 0 grows it to 20 px.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int h = getHeaderHeight();
			// h > 0 also covers pushing up while the header is open, which shrinks it.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (h > 0 || deltaY > 0)) {
				// 在顶部下拉:拉出头部,阻力减半
				setHeaderHeight(h + (int) (deltaY / 2));
				mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned to the top while the header grows.
				setSelection(0);
				// Consuming the move stops the list from scrolling at the same time.
				return true;
			}
			break;
		default:// 松开或取消
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				// With mRefreshHeight 120, a release at 130 starts a refresh and snaps the header
				// to 120; a release at 100 closes it.
				if (getHeaderHeight() > mRefreshHeight && mListener != null) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mHeaderHint.setText("正在刷新...");
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一项(尾部)时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
