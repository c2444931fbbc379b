/*
 * Builds a paged emoji picker. initFacePage splits the keys of the application's face map into
 * pages of 20. Each page is a 7-column GridView whose extra last cell is a delete key, and the
 * pages go into the ViewPager with the indicator bound to it. A tapped face is inserted at the
 * EditText cursor as its key text covered by an ImageSpan. Delete removes either a whole face key
 * ending at the cursor or one character. faceMap and keys are shared by page building and click
 * handling, so initFacePage must run before any cell is tapped.
 */
package hainan.com.cn.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情面板：把应用的表情表（WuerbaApplication.getFaceMap）分页放进ViewPager，
 * 点表情插到输入框，最后一格是删除键
 */
public class FacePageUtil {

	/** 每页表情数（加一个删除键正好三行） */
	private static final int PAGE_SIZE = 20;
	private static final int NUM_COLUMNS = 7;

	private Context mContext;
	private RelativeLayout emoj_layout;
	private ViewPager vp_contains;
	private CirclePageIndicator indicator;
	private EditText msg_edit;
	private Map<String, Integer> faceMap;
	/**
	 * Filled from faceMap.keySet(), so the order of faces on the pages follows the map's iteration
	 * order.
	 */
	private List<String> keys = new ArrayList<String>();

	public FacePageUtil(Context context, RelativeLayout emoj_layout, ViewPager vp_contains,
			CirclePageIndicator indicator, EditText msg_edit) {
		this.mContext = context;
		this.emoj_layout = emoj_layout;
		this.vp_contains = vp_contains;
		this.indicator = indicator;
		this.msg_edit = msg_edit;
	}

	/**
	 * 生成表情页
	 */
	public void initFacePage() {
		faceMap = WuerbaApplication.getInstance().getFaceMap();
		// Without a face map no pages are built and no adapter is set.
		if (faceMap == null) {
			return;
		}
		// Cleared so that calling initFacePage again rebuilds from the current map instead of
		// doubling the keys.
		keys.clear();
		keys.addAll(faceMap.keySet());
		List<View> pages = new ArrayList<View>();
		// Ceiling division: 45 keys give (45+19)/20 = 3 pages holding 20, 20 and 5 faces, and 0
		// keys give no pages.
		int pageCount = (keys.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		for (int i = 0; i < pageCount; i++) {
			pages.add(getGridView(i));
		}
		vp_contains.setAdapter(new FacePagerAdapter(pages));
		indicator.setViewPager(vp_contains);
	}

	private GridView getGridView(int page) {
		// Copies this page's slice for the click listener; page 2 of 45 keys takes indexes 40 to
		// 44.
		final List<String> pageKeys = new ArrayList<String>(
				keys.subList(page * PAGE_SIZE, Math.min((page + 1) * PAGE_SIZE, keys.size())));
		GridView gv = new GridView(mContext);
		gv.setNumColumns(NUM_COLUMNS);
		gv.setGravity(Gravity.CENTER);
		int space = dp(8);
		gv.setVerticalSpacing(space);
		gv.setPadding(space, space, space, space);
		gv.setSelector(android.R.color.transparent);
		gv.setAdapter(new FaceAdapter(pageKeys));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to size-1 are faces, and position size is the extra delete cell
				// added by FaceAdapter.getCount, so a short last page still has delete right after
				// its faces.
				if (position == pageKeys.size()) {
					deleteFace();
				} else {
					insertFace(pageKeys.get(position));
				}
			}
		});
		return gv;
	}

	/**
	 * 在光标处插入表情
	 */
	private void insertFace(String key) {
		Drawable drawable = mContext.getResources().getDrawable(faceMap.get(key));
		// The icon is drawn at 1.3 times the text size, so 40px text gives a 52px square.
		int size = (int) (msg_edit.getTextSize() * 1.3f);
		drawable.setBounds(0, 0, size, size);
		// The key text stays in the Editable under the span, so reading the text back gives the
		// plain key.
		SpannableString ss = new SpannableString(key);
		ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, key.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// getSelectionStart returns -1 when there is no selection; clamping to 0 inserts at the
		// start instead.
		int start = Math.max(msg_edit.getSelectionStart(), 0);
		msg_edit.getEditableText().insert(start, ss);
	}

	/**
	 * 删除光标前的一个表情或一个字
	 */
	private void deleteFace() {
		Editable text = msg_edit.getEditableText();
		int end = msg_edit.getSelectionStart();
		if (end <= 0) {
			return;
		}
		String before = text.toString().substring(0, end);
		// A face is recognised only when the text before the cursor ends with ':' and the part
		// from the previous ':' is a key. For example, "hi:ab:" with the cursor at 6 searches back
		// from index 4, finds ':' at 2 and deletes ":ab:" in one step if that is a face key.
		if (before.endsWith(":")) {
			int start = before.lastIndexOf(':', end - 2);
			if (start != -1 && faceMap.containsKey(before.substring(start))) {
				text.delete(start, end);
				return;
			}
		}
		// Anything else, including text ending in ':' that is not a key, loses exactly one
		// character.
		text.delete(end - 1, end);
	}

	private int dp(int dp) {
		// Converts dp to pixels by the screen density, truncating: 8dp at density 1.5 gives 12.
		return (int) (dp * mContext.getResources().getDisplayMetrics().density);
	}

	class FaceAdapter extends BaseAdapter {
		private List<String> list;

		FaceAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// 最后一格是删除键
			return list.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The delete cell has no key, so it returns null.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are always created as ImageViews below, so a recycled view can be cast back.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(mContext);
				// Every cell is a fixed 30dp square, whether it shows a face or the delete icon.
				iv.setLayoutParams(new GridView.LayoutParams(dp(30), dp(30)));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			if (position < list.size()) {
				iv.setImageResource(faceMap.get(list.get(position)));
			} else {
				iv.setImageResource(R.mipmap.face_delete);
			}
			return iv;
		}
	}

	class FacePagerAdapter extends PagerAdapter {
		private List<View> views;

		FacePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built once in initFacePage and only attached and detached here, so the
			// same GridViews are reused while swiping.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
