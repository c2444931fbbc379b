/*
 * Wraps a full-screen, dimmed PopupWindow around a layout given by the caller. showAsDropDown
 * opens it below an anchor and closes it when a touch ends outside one child list. show fills the
 * layout's title, close button and list with industries from the local database and opens it at
 * the bottom of the activity. Picking an industry writes its name and id into a TextView at once,
 * or, when type is 2, first posts it through saveCalling. In that case the view and CompanyConfig
 * change only after the server succeeds. The layout given to show must contain dialog_title_text,
 * close and pop_listview.
 */
package hainan.com.cn.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.common.db.DatabaseService;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.dao.PopupWindowDao;
import hainan.com.cn.user.entity.CallingEntity;
import hainan.com.cn.user.entity.CompanyConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 弹出列表：showAsDropDown 在控件下面弹出调用者布局里的列表，点列表外面关闭；
 * show 从底部弹出行业选择（type为2时选中后直接保存到服务器）
 */
public class PopupWindowUtil {

	private Context context;
	private View convertView;
	private PopupWindow popupWindow;
	private int type;
	/**
	 * 0 keeps the popup's default animation; set it with setAnimation before showing.
	 */
	private int animationStyle;

	public PopupWindowUtil(Context context, int resId) {
		this(context, resId, 0);
	}

	public PopupWindowUtil(Context context, int resId, int type) {
		this.context = context;
		this.type = type;
		convertView = View.inflate(context, resId, null);
		popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Black at 0x66 alpha, dimming whatever the content leaves uncovered.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
		popupWindow.setOutsideTouchable(true);
	}

	public View getView() {
		return convertView;
	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	/**
	 * 在anchor下面弹出，点到listId那个列表以外的地方就关闭
	 */
	public void showAsDropDown(View anchor, int listId) {
		final View list = convertView.findViewById(listId);
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger-up is checked, and only touches the list itself does not consume
				// reach this listener.
				if (event.getAction() == MotionEvent.ACTION_UP && list != null) {
					int[] loc = new int[2];
					list.getLocationOnScreen(loc);
					// The list's bounds in screen coordinates, compared with the raw event
					// coordinates, so a release outside it closes the popup.
					Rect rect = new Rect(loc[0], loc[1], loc[0] + list.getWidth(), loc[1] + list.getHeight());
					if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
						dismiss();
					}
				}
				// Every touch on the background is consumed.
				return true;
			}
		});
		if (animationStyle != 0) {
			popupWindow.setAnimationStyle(animationStyle);
		}
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * 关闭时把箭头图标换回来
	 */
	public void setOndissmiss(final ImageView img, final int resId) {
		// Replaces any earlier dismiss listener with one that restores the given icon.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				img.setImageResource(resId);
			}
		});
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 行业选择，选中的名称写进textView，id写进tag
	 */
	public void show(final TextView textView, String title) {
		TextView pop_title = (TextView) convertView.findViewById(R.id.dialog_title_text);
		pop_title.setText(title);
		convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A null result becomes an empty list, so the popup opens with no rows instead of failing.
		ArrayList<CallingEntity> list = new DatabaseService(context).getCallingList();
		if (list == null) {
			list = new ArrayList<CallingEntity>();
		}
		final ArrayList<CallingEntity> callings = list;
		ArrayList<String> names = new ArrayList<String>();
		int checked = -1;
		for (int i = 0; i < callings.size(); i++) {
			names.add(callings.get(i).getPName());
			// The row whose name equals the TextView's current text is checked and scrolled to; if
			// several names match, the last one wins.
			if (callings.get(i).getPName().equals(textView.getText().toString())) {
				checked = i;
			}
		}
		ListView pop_listview = (ListView) convertView.findViewById(R.id.pop_listview);
		pop_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		pop_listview.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_lv_item, names));
		if (checked != -1) {
			pop_listview.setItemChecked(checked, true);
			pop_listview.setSelection(checked);
		}
		pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// names and callings are built in the same order, so the clicked position indexes
				// the entity directly.
				CallingEntity entity = callings.get(position);
				// With type 2 the popup stays open until the server confirms the save.
				if (type == 2) {
					saveCalling(textView, entity);
				} else {
					textView.setText(entity.getPName());
					textView.setTag(entity.getId());
					dismiss();
				}
			}
		});
		if (animationStyle != 0) {
			popupWindow.setAnimationStyle(animationStyle);
		}
		// 从底部弹出
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The cast requires the context to be an Activity.
		View parent = ((Activity) context).getWindow().getDecorView();
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 修改公司资料时直接保存行业
	 */
	private void saveCalling(final TextView textView, final CallingEntity entity) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		params.put("calling", entity.getId());
		params.put("callingName", entity.getPName());
		PopupWindowDao.setDataInfo(1, HttpUrlConstants.URL_36, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				try {
					JSONObject obj = new JSONObject(result);
					// code is read with getString, so a numeric 0 in the JSON also matches "0".
					if ("0".equals(obj.getString("code"))) {
						// The shared company config is updated only after the server accepts,
						// keeping it in step with what was saved.
						CompanyConfig config = CompanyConfig.getInstance();
						config.setCallings(entity.getPName());
						config.setCallings_id(entity.getId());
						textView.setText(entity.getPName());
						textView.setTag(entity.getId());
						ToastDialog.showToast(context, "保存成功");
						dismiss();
					} else {
						ToastDialog.showToast(context, obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON gets the same busy message as a network
					// failure.
					ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
				}
			}

			@Override
			public void failed(Object data) {
				ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
			}
		});
	}
}
