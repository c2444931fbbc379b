/*
 * A ListView whose rows slide left to show a strip of menu buttons. setAdapter wraps the caller's
 * adapter in MenuAdapter, which places each row view inside a SwipeMenuLayout together with
 * buttons from the SwipeMenuCreator; the buttons are laid out just past the row's right edge.
 * handleSwipe, shared by interception and touch handling, follows one drag: it finds the row under
 * the finger, slides it by translation, and on release leaves it fully open or closed. The open
 * row is kept in mOpenView and is closed when a touch starts on another row.
 */
package hainan.com.cn.common.view.swipmenulist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 左滑显示菜单的ListView：每行右边藏着SwipeMenuCreator建的按钮，左滑超过一半就停在打开状态
 */
public class SwipeMenuListView extends ListView {

	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private ListAdapter mAdapter;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mStartOffset;
	private int mTouchState = TOUCH_STATE_NONE;
	private SwipeMenuLayout mTouchView;
	/**
	 * The row left open by the last swipe, or null. It is cleared when that row is closed or its
	 * view is recycled.
	 */
	private SwipeMenuLayout mOpenView;

	public interface OnMenuItemClickListener {
		/**
		 * @return false时关闭菜单
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter == null ? null : new MenuAdapter());
	}

	/**
	 * Adapters other than BaseSwipListAdapter allow every row to swipe. The check uses the
	 * caller's adapter, not the wrapper.
	 */
	private boolean canSwipe(int position) {
		if (mAdapter instanceof BaseSwipListAdapter) {
			return ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
		}
		return true;
	}

	private boolean handleSwipe(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mTouchState = TOUCH_STATE_NONE;
				// A touch outside any row gives an invalid position, and header or footer views
				// are not SwipeMenuLayout. In both cases mTouchView is null and no swipe can
				// start.
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				View view = getChildAt(position - getFirstVisiblePosition());
				mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
				if (mOpenView != null && mOpenView != mTouchView) {
					mOpenView.setOffset(0);
					mOpenView = null;
				}
				// Starting from the row's current offset lets a drag on an already open row
				// continue from open instead of jumping shut.
				mStartOffset = mTouchView != null ? mTouchView.getOffset() : 0;
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// A swipe starts only when the sideways movement exceeds both the touch slop and
				// the vertical movement, the menu has a laid-out width, and the adapter allows
				// this position. A row without buttons has width 0, so it never swipes.
				if (mTouchState == TOUCH_STATE_NONE && mTouchView != null && Math.abs(dx) > mTouchSlop
						&& Math.abs(dx) > Math.abs(dy) && mTouchView.getMenuWidth() > 0
						&& canSwipe(mTouchView.position)) {
					mTouchState = TOUCH_STATE_X;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					// 取消列表自己的按下状态
					MotionEvent cancel = MotionEvent.obtain(ev);
					// The list has already seen the down event, so a copied cancel event clears
					// its pressed and long-press state before the row moves.
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (mTouchState == TOUCH_STATE_X) {
					// A leftward drag gives a negative dx, which raises the offset. From closed,
					// dx = -120 gives 120, and setOffset keeps the result between 0 and the menu
					// width.
					mTouchView.setOffset((int) (mStartOffset - dx));
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTouchState == TOUCH_STATE_X) {
					mTouchState = TOUCH_STATE_NONE;
					// With a 200 px menu, a release at 120 opens the row fully to 200 and a
					// release at 80 closes it to 0. Returning true consumes the release, so no
					// item click follows.
					if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
						mTouchView.setOffset(mTouchView.getMenuWidth());
						mOpenView = mTouchView;
					} else {
						mTouchView.setOffset(0);
						if (mOpenView == mTouchView) {
							mOpenView = null;
						}
					}
					return true;
				}
				return false;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception catches swipes that begin over clickable row content. Once it returns true,
		// the rest of the gesture arrives through onTouchEvent.
		if (handleSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handleSwipe(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 把用户的adapter的每一行包进SwipeMenuLayout
	 */
	class MenuAdapter extends BaseAdapter {

		/**
		 * Captures the adapter that setAdapter has just stored, since setAdapter builds a new
		 * wrapper for each adapter.
		 */
		private final ListAdapter mWrapped = mAdapter;

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		/**
		 * Observers are registered on the caller's adapter, so its notifyDataSetChanged reaches
		 * the list directly.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mWrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mWrapped.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			// A recycled row keeps its menu. It swaps the content view only when the caller's
			// adapter returns a view other than the old content it was offered.
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				View content = mAdapter.getView(position, layout.content, parent);
				if (content != layout.content) {
					layout.setContent(content);
				}
			} else {
				layout = new SwipeMenuLayout(getContext(), mAdapter.getView(position, null, parent));
			}
			// The recycled view now shows another position, so it is closed and dropped as the
			// open row. The stored position feeds canSwipe and the menu click callback.
			if (layout == mOpenView) {
				mOpenView = null;
			}
			layout.setOffset(0);
			layout.position = position;
			return layout;
		}
	}

	/**
	 * 一行：内容 + 右边的菜单
	 */
	class SwipeMenuLayout extends ViewGroup {

		View content;
		LinearLayout menuView;
		SwipeMenu menu;
		int position;
		/**
		 * The slide distance in pixels, from 0 when closed up to the menu width when fully open.
		 */
		private int offset;

		SwipeMenuLayout(Context context, View content) {
			super(context);
			menu = new SwipeMenu(context);
			// The menu is built once per row view. Without a creator it stays empty and the row
			// cannot swipe.
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setText(item.getTitle());
				if (item.getTitleSize() > 0) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				tv.setTextColor(item.getTitleColor());
				tv.setBackgroundDrawable(item.getBackground());
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// After a click the menu closes, unless a listener is set and returns
						// true.
						boolean keepOpen = mOnMenuItemClickListener != null
								&& mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen) {
							setOffset(0);
							if (mOpenView == SwipeMenuLayout.this) {
								mOpenView = null;
							}
						}
					}
				});
				menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
			setContent(content);
		}

		void setContent(View view) {
			if (content != null) {
				removeView(content);
			}
			content = view;
			addView(content, 0);
		}

		int getOffset() {
			return offset;
		}

		int getMenuWidth() {
			// This is the laid-out width, so it reads 0 until the first layout pass.
			return menuView.getWidth();
		}

		void setOffset(int offset) {
			// Clamping example: with a 200 px menu, 250 becomes 200 and -30 becomes 0. Content and
			// menu move together, so the buttons slide in from the right as the content slides out
			// on the left.
			this.offset = Math.max(0, Math.min(offset, getMenuWidth()));
			content.setTranslationX(-this.offset);
			menuView.setTranslationX(-this.offset);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The content gets the full row width and its own requested height, or wrap_content if
			// it has no layout params. The menu then gets exactly that height and whatever width
			// its buttons need.
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			int lpHeight = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
			content.measure(getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT),
					getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
			int h = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = r - l;
			int h = b - t;
			content.layout(0, 0, w, h);
			// The menu starts at x = w, just past the row's right edge, and only comes into view
			// through the translation set in setOffset.
			menuView.layout(w, 0, w + menuView.getMeasuredWidth(), h);
		}
	}
}
