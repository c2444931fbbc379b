/*
 * ListView with a hidden header that the user drags down to start a refresh. onTouchEvent records
 * where a pull starts once the list is at its top and divides finger travel by RATIO to get a pull
 * distance. That distance moves the list between DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and
 * REFRESHING. changeHeaderViewByState then sets the header's top padding, arrow animation and tips
 * through the IPullDownElastic header. Releasing in RELEASE_To_REFRESH calls the
 * OnRefreshListener, and the list stays in REFRESHING and ignores pulls until the caller calls
 * onRefreshComplete.
 */
package hainan.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hainan.com.cn.R;

/**
 * 下拉刷新的ListView：顶部加了一个弹性头（IPullDownElastic），下拉超过头的高度松手就刷新；
 * 调用者自己设置OnScrollListener时，要把onScroll/onScrollStateChanged转给它
 */
public class PullToRefreshListView extends ListView implements OnScrollListener {

	/** 实际的padding的距离与界面上偏移距离的比例 */
	private static final int RATIO = 3;

	/**
	 * Header wrapper, created in init before anything reads it.
	 */
	private IPullDownElastic mElastic;
	/**
	 * animation turns the arrow once the pull passes the header height; reverseAnimation turns it
	 * back when the pull drops short again.
	 */
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * True once startY holds the start of the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;
	/**
	 * Current pull state; only onTouchEvent and onRefreshComplete change it.
	 */
	private int state = IPullDownElastic.DONE;
	/**
	 * Set on entering RELEASE_To_REFRESH, so that a later drop back to PULL_To_REFRESH plays
	 * reverseAnimation.
	 */
	private boolean isBack;
	/**
	 * Measured header height in px. A pull must reach it to arm a refresh, and its negative as top
	 * padding hides the header.
	 */
	private int headContentHeight;
	/**
	 * 0 means the header row is the first visible row, the only position where a pull can start.
	 */
	private int firstItemIndex;
	private int currentScrollState;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mElastic = new PullDownElasticImp(context);
		View headView = mElastic.getElasticLayout();
		// Must run before getElasticHeight, which returns the measured height and is 0 before
		// measuring.
		measureView(headView);
		headContentHeight = mElastic.getElasticHeight();
		// A negative top padding equal to the header's height pushes it fully out of view.
		headView.setPadding(0, -headContentHeight, 0, 0);
		headView.invalidate();
		// false makes the header row not selectable.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);

		// Turns the arrow about its centre from 0 to -180 degrees in 250 ms; fillAfter keeps it
		// turned after the animation ends.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// The header is inflated without a parent and may have no layout params, so this default
		// asks for full width and wrapped height.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 means UNSPECIFIED with size 0.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			// Without a fixed height, the header reports its natural height.
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		currentScrollState = scrollState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 调用者可能没把onScroll转过来，直接取
		firstItemIndex = getFirstVisiblePosition();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start is recorded only while the list is at its top and no start is held
				// yet.
				if (firstItemIndex == 0 && !isRecored) {
					startY = (int) event.getY();
					isRecored = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release during REFRESHING changes nothing. A release short of the header
				// height only hides the header again.
				if (state != IPullDownElastic.REFRESHING) {
					if (state == IPullDownElastic.PULL_To_REFRESH) {
						state = IPullDownElastic.DONE;
						changeHeaderViewByState();
					} else if (state == IPullDownElastic.RELEASE_To_REFRESH) {
						state = IPullDownElastic.REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// If the gesture began lower in the list, the pull starts from the first move seen
				// once the list reaches its top.
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != IPullDownElastic.REFRESHING && isRecored) {
					// Finger travel is divided by RATIO, so moving 180px down gives a pull of 60,
					// and moving above startY gives a negative pull.
					int pull = (tempY - startY) / RATIO;
					if (state == IPullDownElastic.RELEASE_To_REFRESH) {
						// Keeps the list pinned at its top while the header is being pulled.
						setSelection(0);
						if (pull < headContentHeight && pull > 0) {
							state = IPullDownElastic.PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (pull <= 0) {
							state = IPullDownElastic.DONE;
							changeHeaderViewByState();
						}
					} else if (state == IPullDownElastic.PULL_To_REFRESH) {
						setSelection(0);
						// Reaching the header height arms the refresh for the release.
						if (pull >= headContentHeight) {
							state = IPullDownElastic.RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (pull <= 0) {
							state = IPullDownElastic.DONE;
							changeHeaderViewByState();
						}
					} else if (state == IPullDownElastic.DONE) {
						if (pull > 0) {
							state = IPullDownElastic.PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (state == IPullDownElastic.PULL_To_REFRESH || state == IPullDownElastic.RELEASE_To_REFRESH) {
						// The top padding is the pull minus the header height. With a 60px header,
						// a pull of 30 gives -30 and shows half the header; a pull of 60 gives 0
						// and shows all of it; larger pulls add space above it.
						mElastic.getElasticLayout().setPadding(0, pull - headContentHeight, 0, 0);
						// 下拉时不让列表自己滚动
						return true;
					}
				}
				break;
		}
		// Any other touch, such as scrolling while the header is hidden, gets ListView's normal
		// handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 状态改变时更新头部
	 */
	private void changeHeaderViewByState() {
		View headView = mElastic.getElasticLayout();
		switch (state) {
			case IPullDownElastic.RELEASE_To_REFRESH:
				// Clearing first stops any arrow animation still running before the next one
				// starts.
				mElastic.clearAnimation();
				mElastic.startAnimation(animation);
				mElastic.changeElasticState(state, false);
				break;
			case IPullDownElastic.PULL_To_REFRESH:
				mElastic.clearAnimation();
				// Only a return from RELEASE_To_REFRESH turns the arrow back; a first pull from
				// DONE leaves it as it is.
				if (isBack) {
					isBack = false;
					mElastic.startAnimation(reverseAnimation);
				}
				mElastic.changeElasticState(state, isBack);
				break;
			case IPullDownElastic.REFRESHING:
				// Zero padding keeps the whole header in view during the refresh.
				headView.setPadding(0, 0, 0, 0);
				mElastic.clearAnimation();
				mElastic.changeElasticState(state, false);
				break;
			case IPullDownElastic.DONE:
				// Hides the header again with the same padding set in init.
				headView.setPadding(0, -headContentHeight, 0, 0);
				mElastic.clearAnimation();
				mElastic.changeElasticState(state, false);
				break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成
	 *
	 * @param lastUpdated 最近更新时间的文字
	 */
	public void onRefreshComplete(String lastUpdated) {
		// A null text leaves the last-updated line as it was.
		if (lastUpdated != null) {
			mElastic.setLastUpdateText(lastUpdated);
			mElastic.showLastUpdate(View.VISIBLE);
		}
		// Going back to DONE is what lets new pulls start; until this is called, the list stays in
		// REFRESHING.
		state = IPullDownElastic.DONE;
		changeHeaderViewByState();
	}

	public void onRefreshComplete() {
		onRefreshComplete(null);
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 下拉头：箭头、进度条、提示和最近更新时间
	 */
	static class PullDownElasticImp implements IPullDownElastic {

		/**
		 * Inflated from pull_to_refresh_head and used as the list header.
		 */
		private View headView;
		private ImageView arrowImageView;
		private ProgressBar progressBar;
		private TextView tipsTextview;
		private TextView lastUpdatedTextView;

		PullDownElasticImp(Context context) {
			// Inflating with a null root gives no layout params from a parent; measureView
			// supplies defaults for that case.
			headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
			arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
			progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
			tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
			lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		}

		@Override
		public void startAnimation(Animation animation) {
			arrowImageView.startAnimation(animation);
		}

		@Override
		public void clearAnimation() {
			arrowImageView.clearAnimation();
		}

		@Override
		public void setLastUpdateText(String string) {
			lastUpdatedTextView.setText(string);
		}

		@Override
		public View getElasticLayout() {
			return headView;
		}

		@Override
		public void showArrow(int visibility) {
			arrowImageView.setVisibility(visibility);
		}

		@Override
		public void showLastUpdate(int visibility) {
			lastUpdatedTextView.setVisibility(visibility);
		}

		@Override
		public void setTips(String tips) {
			tipsTextview.setText(tips);
		}

		@Override
		public void showProgressBar(int visibility) {
			progressBar.setVisibility(visibility);
		}

		@Override
		public void changeElasticState(int state, boolean isBackUp) {
			// REFRESHING swaps the arrow for the progress bar; every other state shows the arrow,
			// hides the progress bar and sets its own tip.
			switch (state) {
				case RELEASE_To_REFRESH:
					showArrow(View.VISIBLE);
					showProgressBar(View.GONE);
					setTips("松开可以刷新");
					break;
				case PULL_To_REFRESH:
					showArrow(View.VISIBLE);
					showProgressBar(View.GONE);
					setTips("下拉可以刷新");
					break;
				case REFRESHING:
					showArrow(View.GONE);
					showProgressBar(View.VISIBLE);
					setTips("正在刷新...");
					break;
				case DONE:
					showProgressBar(View.GONE);
					showArrow(View.VISIBLE);
					setTips("下拉可以刷新");
					break;
			}
		}

		@Override
		public int getElasticHeight() {
			// Only valid after the header has been measured, which init does through measureView.
			return headView.getMeasuredHeight();
		}
	}
}
