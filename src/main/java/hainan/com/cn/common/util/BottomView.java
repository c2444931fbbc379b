/*
 * Builds pop-up picker dialogs and writes the choice into a caller's TextView or sends it to the
 * server. The pickers cover plain lists, single wheels, paired wheels for year or salary ranges,
 * month pickers, hour and minute pickers, certificate previews and report reasons. Each
 * constructor inflates a layout into convertView and wires its close and save buttons. Nothing
 * appears until show, showAtBottom or showAtMidOfScreen wraps that view in a Dialog, and dismiss
 * tears the Dialog down. Several save paths post through BottomViewDao with the user id read from
 * SharedPreferencesKeeper slot 2, then on success update the shared UserConfig or CompanyConfig
 * singleton and the TextView.
 */
package hainan.com.cn.common.util;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.picker.NumericWheelAdapter;
import hainan.com.cn.common.picker.OnWheelScrollListener;
import hainan.com.cn.common.picker.WheelView;
import hainan.com.cn.common.view.WheelViews;
import hainan.com.cn.common.view.WheelViews.OnSelectListener;
import hainan.com.cn.common.view.WheelViews2;
import hainan.com.cn.company.rili.ShowTimeActivity;
import hainan.com.cn.dao.BottomViewDao;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.ItemEntity;
import hainan.com.cn.user.entity.UserConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomView {
	private Context context;
	private Dialog mDialog;
	/**
	 * Dialog style that show and showAtMidOfScreen pass to the Dialog; they build an unstyled
	 * Dialog only when this is 0.
	 */
	private int theme = R.style.BottomViewTheme_Defalut;
	/**
	 * When true, show pins the window to the top of the screen instead of the bottom; set it
	 * through setTop before calling show.
	 */
	private boolean isTop = false;
	/**
	 * Window animation resource; 0 means show applies no animation.
	 */
	private int animationStyle;
	private boolean canceledOnTouchOutside = true;
	private View convertView;
	/**
	 * Request parameter name under which saveData and saveUserData send the selected id; it stays
	 * empty unless a key-taking constructor sets it.
	 */
	private String key = "";
	/**
	 * Row last tapped in the plain list dialog; it stays -1 until a row is tapped, and save then
	 * leaves the TextView untouched.
	 */
	private int index = -1;
	private TextView textView;
	/**
	 * Target TextView of the wheel-based month picker; its save and 至今 (until now) handlers write
	 * here.
	 */
	private TextView date_txt;
	private UserConfig user;
	private CompanyConfig config;
	/**
	 * Chooses which UserConfig fields saveUserData updates on success: 0 current state, 1 sex, 2
	 * working years, 3 wished salary; any other value updates only the TextView.
	 */
	private int type;

	/**
	 * Label arrays pair by index with the matching _value arrays, which hold the codes sent to the
	 * server, so each pair must keep the same length and order.
	 */
	public static String[] sex = { "男", "女", "保密" };
	public static String[] sex_value = { "1", "2", "3" };

	/**
	 * For example, index 5 pairs 本科 with code "50".
	 */
	public static String[] degree = { "初中", "高中", "中技", "中专", "大专", "本科",
			"MBA", "硕士", "博士", "其他" };
	public static String[] degree_value = { "10", "20", "25", "30", "40", "50",
			"55", "60", "70", "90" };

	/**
	 * Same scale as degree, with a leading 不限 (no limit) entry coded "5" that shifts every other
	 * entry one place.
	 */
	public static String[] pos_degree = { "不限", "初中", "高中", "中技","中专", "大专",
			"本科", "MBA", "硕士", "博士", "其他" };
	public static String[] pos_degree_value = { "5", "10", "20", "25", "30",
			"40", "50", "55", "60", "70", "90" };

	public static String[] workYear = { "不限", "应届生", "1-3年", "3-5年", "5-8年",
			"8-10年", "10年以上" };
	/**
	 * Code "-2" marks the no-limit entry, as it does in work_exp_value.
	 */
	public static String[] workYear_value = { "-2", "1", "2", "3", "4", "5", "6" };

	public static String[] statue = { "已离职，可以随时到岗", "在职，暂时不考虑换工作",
			"在职，考虑更好机会", "在职，一个月内到岗" };
	public static String[] statue_value = { "1", "2", "3", "4" };

	public static String[] wish_salary = { "不限", "1k-3k", "3k-5k", "5k-8k",
			"8k-10k", "10k-15k", "15k-20k", "50k以上" };
	public static String[] wish_salary_value = { "0", "1", "2", "3", "4", "5",
			"6", "7" };

	public static String[] workExp = { "应届生", "1年", "2年", "3年", "4年", "5年",
			"6年", "7年", "8年", "9年", "10年以上" };
	public static String[] workExp_value = { "-1", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10" };

	/**
	 * IdToName reads this table to turn a stored code back into its label; "-2" is no limit and
	 * "-1" is a fresh graduate.
	 */
	public static String[] work_exp = { "不限", "应届生", "1年以上", "2年以上", "3年以上",
			"4年以上", "5年以上", "6年以上", "7年以上", "8年以上", "9年以上", "10年以上" };
	public static String[] work_exp_value = { "-2", "-1", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "10" };
	
	public static String[] com_scale = { "少于15人", "15-50人", "50-150人", "150-500人",
			"500-2000人", "2000人以上" };
	public static String[] com_scale_value = { "1", "2", "3", "4", "5", "6" };
	
	public static String[] report_reasons = { "广告", "色情", "违法/政治敏感问题", "Boss身份造假",
			"索取隐私", "人身攻击", "猎头骚扰", "其他" };
	public static String[] report_reasons_value = { "1", "2", "3", "4", "5", "6",
			"7", "8" };
	
	/**
	 * Labels only; this class declares no paired value array for them.
	 */
	public static String[] cancle_reasons = { "面试地点有变更", "面试时间有变更", "对方有事不来了","其他"}; 

	/**
	 * Leaves theme at its default and sets no user, config or key, so none of the server save
	 * helpers are wired to this view.
	 */
	public BottomView(Context context) {
		this.context = context;
		convertView = View.inflate(context, R.layout.wechat_layout, null);
	}

	/**
	 * Inflates any layout id for the caller to fill through getView, and sets a bottom-to-top
	 * animation.
	 */
	public BottomView(Context context, int theme, int id) {
		this.theme = theme ;
		this.context = context;
		convertView = View.inflate(context, id, null);
		animationStyle = R.style.BottomToTopAnim ;
		user = UserConfig.getInstance();
	}

	/**
	 * Wraps a view the caller has already built; unlike the layout-id variant, it sets no
	 * animation.
	 */
	public BottomView(Context context, int theme, View convertView){
		this.theme = theme ;
		this.context = context;
		this.convertView = convertView;
		user = UserConfig.getInstance();
	}
	
	/**
	 * Prepares the wheel list layout that showAtBottom later fills and shows. This is the only
	 * constructor that loads CompanyConfig, which saveData writes to on success.
	 */
	public BottomView(Context context,int theme,TextView textView,String key) {
		this.theme = theme;
		this.context = context;
		this.textView = textView;
		this.key = key ;
		convertView = View.inflate(context, R.layout.wheel_listview_1, null);
		config = CompanyConfig.getInstance();
	}
	
	/**
	 * Year and month shown and saved by the wheel month picker. They are seeded from the TextView
	 * at construction and refreshed by scrollListener whenever a wheel stops.
	 */
	private int n_year;
	private int n_month;

	/**
	 * 日期选择
	 * @param context
	 * @param resid
	 * @param date_txt TextView
	 * @param isEnd 是否结束
	 */
	public BottomView(Context context, int resid, TextView date_txt, boolean isEnd) {
		this.context = context;
		convertView = View.inflate(context, resid, null);
		animationStyle = R.style.BottomToTopAnim ;
		// The 至今 button is offered only when picking an end date; tapping it writes that label in
		// place of a month and closes the dialog.
		final TextView now_date = (TextView)convertView.findViewById(R.id.now_date) ;
		if (isEnd) {
			now_date.setVisibility(View.VISIBLE);
			now_date.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					date_txt.setText("至今");
					dismiss();
				}
			});
		} else {
			now_date.setVisibility(View.GONE);
		}
		
		datePicker = (DatePicker) convertView.findViewById(R.id.datePicker);
		submitView = (TextView) convertView.findViewById(R.id.save);
		submitView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String year = String.valueOf(datePicker.getYear());
				// DatePicker months are zero-based, so one is added and single digits are padded.
				// Month index 2 gives "03", so the text becomes the year followed by "-03".
				String m = datePicker.getMonth() + 1 < 10 ? "0" + (datePicker.getMonth() + 1) : "" + (datePicker.getMonth() + 1) ;
				date_txt.setText(year + "-" + m);
				dismiss();
			}
		});
	}
	/**
	 * Save button and DatePicker for the DatePicker-based constructor; the wheel-based month
	 * picker reuses submitView for its own save button.
	 */
	private TextView submitView;
	private DatePicker datePicker;
	
	/**
	 * 证件展示
	 * @param context
	 * @param position
	 * @param ids
	 */
	public BottomView(Context context, final int position, int[] ids){
		this.context = context;
		convertView = View.inflate(context, R.layout.layout_certification_dialog, null);
		TextView tv_kind = (TextView) convertView.findViewById(R.id.tv_kind);
		// Position chooses the caption: 0 business card, 1 work badge, 2 employment certificate, 3
		// business licence. Through ids[position] it also chooses the background, so ids needs an
		// entry for every position used.
		switch (position) {
		case 0:
			tv_kind.setText("名片");
			break;
		case 1:
			tv_kind.setText("工牌");
			break;
		case 2:
			tv_kind.setText("在职证明");
			break;
		case 3:
			tv_kind.setText("营业执照");
			break;

		default:
			break;
		}
		convertView.findViewById(R.id.rl_certilfication_dialog).setBackgroundResource(ids[position]);
		convertView.findViewById(R.id.rl_certilfication_dialog).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the employment certificate entry copies the letter text from resources to
				// the clipboard; a tap on any entry closes the dialog.
				if (position == 2) {
					Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
					ClipboardManager myClipboard = (ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);
					String text;
					text = context.getResources().getString(R.string.employment_certificate_letter);
					ClipData myClip = ClipData.newPlainText("text", text);
					myClipboard.setPrimaryClip(myClip);
				}
				dismiss();
			}
		});
	}

	/**
	 * 列表界面
	 * 
	 * @param context
	 * @param theme
	 * @param nameArray
	 *            显示的
	 * @param valueArray
	 *            上传服务器的
	 * @param title
	 * @param checkedName
	 *            设置当前选择的项
	 * @param textView
	 */
	public BottomView(Context context, int theme, String[] nameArray,
			String[] valueArray, String title, String checkedName,
			TextView textView, Boolean is_height) {
		this.theme = theme;
		this.context = context;
		this.textView = textView;
		user = UserConfig.getInstance();
		
		
		// is_height picks between two list layouts; both must contain dialog_title_text, close,
		// save and dialog_content_listview.
		if (is_height) {
			convertView = View.inflate(context, R.layout.dialog_listview_1, null);
		} else {
			convertView = View.inflate(context, R.layout.dialog_listview, null);
		}
		 
		TextView title_text  = (TextView) convertView.findViewById(R.id.dialog_title_text);
		title_text.setText(title);
		
		
		
		// valueArray is read at the same index as nameArray, so it must be at least as long.
		ArrayList<Item> list = new ArrayList<Item>();
		for (int i = 0; i < nameArray.length; i++) {
			Item item = new Item(nameArray[i], valueArray[i]);
			list.add(item);
		}
		

		final ListAdapter adapter = new ListAdapter(context, list);

		
		convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row highlighted from checkedName does not set index, so saving without a tap
				// keeps the old text. After a tap, the label goes into the text and the server
				// value into the tag.
				if (index != -1) {
					textView.setText(list.get(index).item);
					if (valueArray != null) {
						textView.setTag(list.get(index).itemId);
					}
				}
				dismiss();
			}
		});

		ListView listView = (ListView) convertView.findViewById(R.id.dialog_content_listview);
		listView.setAdapter(adapter);
		// Highlights the row whose label equals checkedName; if labels repeat, the last match
		// wins.
		if (!checkedName.equals("")) {
			for (int i = 0; i < list.size(); i++) {
				if (checkedName.equals(list.get(i).item)) {
					adapter.setIndex(i);
					adapter.notifyDataSetChanged();
				}
			}
		}
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Keeps this dialog's index and the adapter's highlight in step;
				// notifyDataSetChanged redraws the rows so the check mark moves.
				index = position;
				adapter.setIndex(position);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 列表界面含key
	 * 
	 * @param context
	 * @param nameArray
	 *            显示的
	 * @param valueArray
	 *            上传服务器的
	 * @param title
	 * @param checkedName
	 *            设置当前选择的项
	 * @param textView
	 */
	public BottomView(Context context, String[] nameArray,
			String[] valueArray, String title, String checkedName,
			TextView textView, String key, int type) {
		this.context = context;
		this.textView = textView;
		this.type = type;
		user = UserConfig.getInstance();
		this.key = key;
		convertView = View.inflate(context, R.layout.wheel_listview_1, null);
		TextView title_text = (TextView) convertView
				.findViewById(R.id.dialog_title_text);
		title_text.setText(title);
		ArrayList<ItemEntity> list = new ArrayList<ItemEntity>();

		for (int i = 0; i < nameArray.length; i++) {
			ItemEntity entity = new ItemEntity();
			entity.setId(valueArray[i]);
			entity.setName(nameArray[i]);
			list.add(entity);
		}

		convertView.findViewById(R.id.close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		// n ends at the last label equal to checkedName, or stays 0 when none matches, and becomes
		// the wheel's starting row.
		int n = 0;
		for (int i = 0; i < nameArray.length; i++) {
			if (checkedName.equals(nameArray[i])) {
				n = i;
			}
		}

		final WheelViews view = (WheelViews) convertView
				.findViewById(R.id.dialog_content_listview);
		view.setData(list);
		view.setDefault(n);

		convertView.findViewById(R.id.save).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// An unchanged choice only refreshes the TextView and closes. A different
						// choice goes to saveUserData, which closes the dialog only after the
						// server reply is accepted.
						if (checkedName.equals(view.getSelectedText())) {
							textView.setText(view.getSelectedText());
							textView.setTag(view.getSelectedId());
							dismiss();
						} else {
							
							saveUserData(view.getSelectedText(), view.getSelectedId());
						}
					}
				});
	}
	
	/***
	 * 起止年份选择
	 */
	public BottomView(Context context, String start, String end, TextView textView){
		this.context = context;
		this.textView = textView;
		convertView = View.inflate(context, R.layout.wheel_listview, null);
		TextView title_text = (TextView) convertView.findViewById(R.id.dialog_title_text);
		title_text.setText("选择起止时间");
		convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BottomView.this.dismiss() ;
			}
		}) ;
		
		final ArrayList<ItemEntity> start_list = new ArrayList<ItemEntity>();
		final ArrayList<ItemEntity> end_list = new ArrayList<ItemEntity>();
		// The current year is taken in GMT+8. Start years run from that year down to 1995, newest
		// first.
		Time time = new Time("GMT+8");
		time.setToNow();
		final int year = time.year;
		for (int i = year ; i > 1994; i--) {
			start_list.add(new ItemEntity(i + "", i + ""));
		}
		
		// Both default rows stay 0 when the passed strings match no entry.
		int s_num = 0 ;
		int e_num = 0 ;
		for (int i = 0; i < start_list.size(); i++) {
			if (start.equals(start_list.get(i).getName())) {
				s_num = i ;
				break ;
			}
		}
		// End options are 至今 followed by every year from the current year down to the chosen start
		// year. With a start three years back, that is 至今 plus four years; with an empty start,
		// only the current year follows 至今.
		int n = year ;
		if (!"".equals(start)) {
			n = Integer.parseInt(start);
		}
		end_list.add(new ItemEntity("至今", "至今")) ;
		for (int i = year; i >= n; i--) {
			end_list.add(new ItemEntity(i + "", i + ""));
		}
		
		for (int i = 0;i < end_list.size(); i++) {
			if (end.equals(end_list.get(i).getName())) {
				e_num = i ;
				break ;
			}
		}
		
		final WheelViews low_txt = (WheelViews) convertView.findViewById(R.id.low_txt);
		low_txt.setData(start_list);
		low_txt.setDefault(s_num);
		
		final WheelViews high_txt = (WheelViews) convertView.findViewById(R.id.high_txt);
		high_txt.setData(end_list);
		high_txt.setDefault(e_num);
		
		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result reads "start-end", for example a year followed by "-至今".
				textView.setText(low_txt.getSelectedText() + "-" + high_txt.getSelectedText()) ;
				BottomView.this.dismiss();
			}
		}) ;
		
		low_txt.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {}
			
			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null) {
					return;
				}
				// Rebuilds the end list only when the start wheel stops on a row different from
				// the last one recorded. mCurrProvinceIndex starts at 0 and is shared with the
				// salary picker's listener.
				if (mCurrProvinceIndex != id) {
					mCurrProvinceIndex = id;
					String selectLow = start_list.get(id).getName();
					if (selectLow == null || selectLow.equals("")) {
						return;
					}
					
					int end = Integer.parseInt(selectLow) ;
					// end_list is cleared and refilled in place, then handed back to the wheel,
					// which jumps to 至今 at row 0.
					end_list.clear();
					end_list.add(new ItemEntity("至今", "至今")) ;
					
					for (int i = year; i >= end; i--) {
						ItemEntity entity = new ItemEntity();
						entity.setId(i+"");
						entity.setName(i+"");
						end_list.add(entity);
					}
					
					high_txt.setData(end_list);
					high_txt.setDefault(0);
				}
			}
		});
	}
	
	
	/**
	 * Last start-wheel row seen by the endSelect listeners of the year-range and salary pickers.
	 */
	private int mCurrProvinceIndex = 0;

	/**
	 * 工资
	 * @param context
	 * @param title
	 * @param textView
	 */
	public BottomView(Context context, String title, String low, String high, TextView textView){
		this.context = context;
		this.textView = textView;
		convertView = View.inflate(context, R.layout.wheel_listview, null);
		TextView title_text = (TextView) convertView.findViewById(R.id.dialog_title_text);
		title_text.setText(title);
		
		final ArrayList<ItemEntity> low_list = new ArrayList<ItemEntity>();
		final ArrayList<ItemEntity> high_list = new ArrayList<ItemEntity>();
		
		// Low salaries run from 1K to 50K; ids are the plain numbers "1" to "50", and names add a
		// K.
		for (int i = 1; i < 51; i++) {
			ItemEntity entity = new ItemEntity();
			entity.setId(i+"");
			entity.setName(i+"K");
			low_list.add(entity);
		}
		
		convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BottomView.this.dismiss() ;
			}
		}) ;
		
		int low_index = 0 ;
		int high_index = 0 ;
		for (int i = 0; i < low_list.size(); i++) {
			if (low.equals(low_list.get(i).getId())) {
				low_index = i;
				break ;
			}
		}
			
		// High options run from two above the low row index up to double the low value. Low "3"
		// sits at row 2, giving 4K, 5K and 6K; low "1" gives only 2K.
		int start = low_index + 2;
		int end = (low_index + 1 ) * 2 ;
		for (int i = start; i <= end; i++) {
			ItemEntity entity = new ItemEntity();
			entity.setId(i+"");
			entity.setName(i+"K");
			high_list.add(entity);
		}
		
		// high is matched against ids, not names; when nothing matches, the high wheel starts at
		// row 0.
		for (int i = 0; i < high_list.size(); i++) {
			if (high.equals(high_list.get(i).getId())) {
				high_index = i;
				break ;
			}
		}
		
		final WheelViews low_txt = (WheelViews) convertView.findViewById(R.id.low_txt);
		low_txt.setData(low_list);
		low_txt.setDefault(low_index);
		
		final WheelViews high_txt = (WheelViews) convertView.findViewById(R.id.high_txt);
		high_txt.setData(high_list);
		high_txt.setDefault(high_index);
		
		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textView.setText(low_txt.getSelectedText() + "-" + high_txt.getSelectedText()) ;
				BottomView.this.dismiss();
			}
		}) ;
		
		low_txt.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {}
			
			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null) {
					return;
				}
				if (mCurrProvinceIndex != id) {
					mCurrProvinceIndex = id;
					String selectLow = low_txt.getSelectedText();
					if (selectLow == null || selectLow.equals("")) {
						return;
					}
					high_list.clear();
					// Same rule as at construction, with start equal to the chosen low value: row
					// 4 (5K) yields 6K through 10K.
					int start = mCurrProvinceIndex + 1;
					int end = start * 2;
					for (int i = start + 1; i <= end; i++) {
						ItemEntity entity = new ItemEntity();
						entity.setId(i+"");
						entity.setName(i+"K");
						high_list.add(entity);
					}
					high_txt.setData(high_list);
					high_txt.setDefault(0);
				}
			}
		});
	}
	
	
	/**
	 * 日期选择
	 * @param context
	 * @param date_txts
	 * @param isEnd 是否结束
	 */
	public BottomView(Context context, TextView date_txts, boolean isEnd){
		this.context = context;
		date_txt = date_txts ;
		convertView = View.inflate(context, R.layout.date_view, null);
		animationStyle = R.style.BottomToTopAnim ;
		TextView now_date = (TextView) convertView.findViewById(R.id.now_date_view);
		if (isEnd) {
			now_date.setVisibility(View.VISIBLE);
			now_date.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					date_txt.setText("至今");
					dismiss();
				}
			});
		} else {
			now_date.setVisibility(View.GONE);
		}
		
		// Seeds the wheels from the current text. 至今 uses fixed defaults and greys the button;
		// text with a dash is split into year and month; anything else uses the current calendar
		// month.
		String date = date_txts.getText().toString();
		if (date.equals("至今")) {
			n_month = 5;
			n_year = 2015 ;
			now_date.setBackgroundColor(context.getResources().getColor(R.color.gray));
		} else if (date.contains("-")) {
			String[] ss = date.split("-");
			// Both parts must parse as integers, otherwise parseInt throws while the dialog is
			// being built.
			n_month = Integer.parseInt(ss[1]) ;
			n_year = Integer.parseInt(ss[0]) ;
			now_date.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			Calendar c = Calendar.getInstance(); 
			n_month = c.get(Calendar.MONTH) + 1;
			n_year = c.get(Calendar.YEAR);
		}
		
		// Must run after n_year and n_month are set, because it positions the wheels from them.
		getDataPick();
		submitView = (TextView) convertView.findViewById(R.id.save);
		submitView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the month without padding, so March becomes "-3" rather than "-03".
				date_txt.setText(n_year + "-" + n_month);
				dismiss();
			}
		});
	}
	
	/**
	 * 工时
	 * @param context
	 * @param time
	 * @param mdatas 已约列表
	 * @param callBack
	 */
	public BottomView(final Context context, final String time, final ArrayList<String> mdatas, final ShowTimeActivity.ShowTimeCallBack callBack){
		this.context = context;
		// Adapter over the already booked times, shown in the lower list.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.layout_lv_item, mdatas);
		convertView = View.inflate(context, R.layout.wheel_listview_showtime, null);
		//展示日期
		TextView tv_invite = (TextView) convertView.findViewById(R.id.tv_invite_time);
		tv_invite.setText(time);
		//已约时间列表
		ListView lv = (ListView) convertView.findViewById(R.id.lv_yy);
		//根布局
		final LinearLayout ll_showtime = (LinearLayout) convertView.findViewById(R.id.ll_showtime);
		//已约时间布局
		LinearLayout ll_invite = (LinearLayout) convertView.findViewById(R.id.ll_yy_time);
		//设置已约时间列表
		lv.setAdapter(adapter);
		// The Dialog is built here instead of in show, so callers display it with show2. The theme
		// is the field's default because this constructor sets none.
		if (theme == 0) {
			mDialog = new Dialog(this.context);
		} else {
			mDialog = new Dialog(this.context, theme);
		}
		mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// The no-title feature has to be requested before setContentView; Android rejects feature
		// requests once content has been added.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(convertView);

		Window wm = mDialog.getWindow();
		WindowManager m = wm.getWindowManager();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(displayMetrics);

		WindowManager.LayoutParams p = wm.getAttributes();
		p.width = displayMetrics.widthPixels;
		if (isTop) {
			p.gravity = Gravity.TOP;
		} else {
			p.gravity = Gravity.BOTTOM;
		}

		if (animationStyle != 0) {
			wm.setWindowAnimations(animationStyle);
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_showtime.getLayoutParams();
		// The picker area is four ninths of the screen width minus 10 px, so a 1080 px wide screen
		// gives 470 px.
		layoutParams.height = m.getDefaultDisplay().getWidth() * 4 / 9 - 10;
		ll_showtime.setLayoutParams(layoutParams);
		
		TextView title_text = (TextView) convertView.findViewById(R.id.dialog_title_text);
		title_text.setText("选择起止时间");
		
		// With bookings, the window grows to three quarters of the screen width (810 px at 1080 px
		// wide) and the attributes are applied.
		if (mdatas.size() == 0) {//如果没有面试时间安排，隐藏数据
			ll_invite.setVisibility(View.GONE);
			p.height = m.getDefaultDisplay().getWidth() * 4 / 9 - 10;
		} else {
			p.height = (m.getDefaultDisplay().getWidth() * 3 / 4);
			wm.setAttributes(p);
		}
		//关闭
		convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close reports "100" to the callback. With bookings it only hides the picker area
				// and leaves the booked list on screen.
				callBack.success("100");
				if (mdatas.size() == 0) {
					dismiss() ;
				} else {
					ll_showtime.setVisibility(View.INVISIBLE);
				}
			}
		}) ;
		//开始
		final ArrayList<ItemEntity> start_list = new ArrayList<ItemEntity>();
		//结束
		final ArrayList<ItemEntity> end_list = new ArrayList<ItemEntity>();
		int s_num = 0 ;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日");
		SimpleDateFormat formatter_hh = new SimpleDateFormat("HH");
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间  
		
		// Minute entries 0 to 59 get two-digit names, while their ids stay plain numbers.
		for (int i = 0;i < 60; i++) {
			if (i < 10) {
				end_list.add(new ItemEntity(i + "", "0" + i + ""));
			} else {
				end_list.add(new ItemEntity(i + "", i + ""));
			}
		}
		
		String str = formatter.format(curDate);
		int e_num = curDate.getMinutes();
		
		final WheelViews2 high_txt = (WheelViews2) convertView.findViewById(R.id.high_txt);
		high_txt.setData(end_list);
		
		final WheelViews2 low_txt = (WheelViews2) convertView.findViewById(R.id.low_txt);
		// time is compared with today formatted as year年month月day日. For today, hours start at the
		// current hour, the default is two rows later and the minute wheel sits at the current
		// minute. Other days offer all 24 hours and default to 09:00.
		if (time.equals(str)) {
			int c = Integer.parseInt(formatter_hh.format(curDate));
			for (int i = c; i < 24; i++) {
				if (i < 10) {
					start_list.add(new ItemEntity(i+"", "0"+i));
				} else {
					start_list.add(new ItemEntity(i+"", i+""));
				}
			}
			s_num = 2 ;
			low_txt.setData(start_list);
			low_txt.setDefault(s_num);
			high_txt.setDefault(e_num);
		} else {
			for (int i = 0; i < 24; i++) {
				if (i < 10) {
					start_list.add(new ItemEntity(i+"", "0"+i));
				} else {
					start_list.add(new ItemEntity(i+"", i+""));
				}
			}
			s_num = 9 ;
			low_txt.setData(start_list);
			low_txt.setDefault(s_num);
			high_txt.setDefault(0);
		}
		
		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback receives "HH:mm" built from the two wheel names, for example
				// "09:05".
				callBack.success(low_txt.getSelectedText() + ":" + high_txt.getSelectedText()) ;
				dismiss() ;
			}
		}) ;
	}
	
	
	/***
	 * 举报原因的dialog
	 */
	public BottomView(Context context,String[] nameArray, String[] valueArray,String posId) {
		this.context = context;
		convertView = View.inflate(context, R.layout.wheel_listview_1, null);
		TextView title_text = (TextView) convertView.findViewById(R.id.dialog_title_text);
		title_text.setText("举报原因");
		ArrayList<ItemEntity> list = new ArrayList<ItemEntity>();
		for (int i = 0; i < nameArray.length; i++) {
			ItemEntity entity = new ItemEntity();
			entity.setId(valueArray[i]);
			entity.setName(nameArray[i]);
			list.add(entity);
		}
		convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss() ;
			}
		}) ;
		
		// No default row is set, so the wheel starts at its first reason.
		final WheelViews view = (WheelViews) convertView.findViewById(R.id.dialog_content_listview);
		view.setData(list);
		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the shown label as the reason, not its code; the dialog closes only when
				// saveReport sees a success reply.
				saveReport(posId,view.getSelectedText());
			}
		});
	}

	
	/**
	 * Starting day for the day wheel; getDataPick places it at row mDay - 1.
	 */
	private int mDay = 1;

	/**
	 * 修改学历
	 * 
	 * @param context
	 * @param nameArray
	 * @param valueArray
	 * @param checkedName
	 * @param textView
	 */
	public BottomView(Context context, String[] nameArray,
			String[] valueArray, String checkedName, TextView textView) {
		this.context = context;
		this.textView = textView;
		user = UserConfig.getInstance();
		convertView = View.inflate(context, R.layout.wheel_listview_1, null);
		TextView title_text = (TextView) convertView
				.findViewById(R.id.dialog_title_text);
		title_text.setText("修改学历");
		ArrayList<ItemEntity> list = new ArrayList<ItemEntity>();

		for (int i = 0; i < nameArray.length; i++) {
			ItemEntity entity = new ItemEntity();
			entity.setId(valueArray[i]);
			entity.setName(nameArray[i]);
			list.add(entity);
		}

		convertView.findViewById(R.id.close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		// Chooses the starting degree row, using the same last-match rule as the other wheel
		// lists.
		int n = 0;
		for (int i = 0; i < nameArray.length; i++) {
			if (checkedName.equals(nameArray[i])) {
				n = i;
			}
		}

		final WheelViews view = (WheelViews) convertView
				.findViewById(R.id.dialog_content_listview);
		view.setData(list);
		view.setDefault(n);

		convertView.findViewById(R.id.save).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A changed degree goes to saveDataTask, which sends both the name and the
						// id and updates UserConfig on success.
						if (checkedName.equals(view.getSelectedText())) {
							textView.setText(view.getSelectedText());
							textView.setTag(view.getSelectedId());
							dismiss();
						} else {
							saveDataTask(view.getSelectedText(), view.getSelectedId());
						}
					}
				});
	}

	/**
	 * 滚轮列表选择，结果只写入textView
	 * 
	 * @param context
	 * @param nameArray
	 *            显示的
	 * @param valueArray
	 *            写入tag的
	 * @param title
	 * @param checkedName
	 *            设置当前选择的项
	 * @param textView
	 */
	public BottomView(Context context, String[] nameArray,
			String[] valueArray, String title, String checkedName,
			TextView textView) {
		this.context = context;
		this.textView = textView;
		convertView = View.inflate(context, R.layout.wheel_listview_1, null);
		TextView title_text = (TextView) convertView
				.findViewById(R.id.dialog_title_text);
		title_text.setText(title);
		ArrayList<ItemEntity> list = new ArrayList<ItemEntity>();

		for (int i = 0; i < nameArray.length; i++) {
			ItemEntity entity = new ItemEntity();
			entity.setId(valueArray[i]);
			entity.setName(nameArray[i]);
			list.add(entity);
		}

		convertView.findViewById(R.id.close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		int n = 0;
		for (int i = 0; i < nameArray.length; i++) {
			if (checkedName.equals(nameArray[i])) {
				n = i;
			}
		}

		final WheelViews view = (WheelViews) convertView
				.findViewById(R.id.dialog_content_listview);
		view.setData(list);
		view.setDefault(n);

		convertView.findViewById(R.id.save).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Writes only locally and makes no server call; the tag is set only when
						// value codes were supplied.
						textView.setText(view.getSelectedText());
						if (valueArray != null) {
							textView.setTag(view.getSelectedId());
						}
						dismiss();
					}
				});
	}

	/**
	 * 设置云端
	 * 
	 * @param nameArray
	 *            显示的
	 * @param valueArray
	 *            上传的
	 * @param item
	 *            当前条目
	 */
	public void showAtBottom(final String[] nameArray,
			final String[] valueArray, String title, final String item) {
		// Fills the layout inflated by the (theme, TextView, key) constructor; the two-argument
		// ItemEntity takes the id first and the name second.
		TextView title_text = (TextView) convertView
				.findViewById(R.id.dialog_title_text);
		title_text.setText(title);

		ArrayList<ItemEntity> list = new ArrayList<ItemEntity>();

		for (int i = 0; i < nameArray.length; i++) {
			list.add(new ItemEntity(valueArray[i], nameArray[i]));
		}

		convertView.findViewById(R.id.close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		// Starts the wheel on the last label equal to item, or on row 0.
		int n = 0;
		for (int i = 0; i < nameArray.length; i++) {
			if (item.equals(nameArray[i])) {
				n = i;
			}
		}

		final WheelViews view = (WheelViews) convertView
				.findViewById(R.id.dialog_content_listview);
		view.setData(list);
		view.setDefault(n);

		convertView.findViewById(R.id.save).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// An unchanged choice just closes. Otherwise saveData posts the id under
						// key and, on success, stores it in CompanyConfig's company size fields.
						if (item.equals(view.getSelectedText())) {
							dismiss();
						} else {
							saveData(view.getSelectedText(), view.getSelectedId());
						}
					}
				});
		// Shows the dialog itself, so callers should not call show again.
		show();
	}

	/**
	 * Wires three cyclic wheels inside convertView. Year runs from 1950 to the current year, so a
	 * year 40 past 1950 sits at row 40. Month runs from 1 to 12 with two-digit formatting, at row
	 * month - 1.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();

		int norYear = c.get(Calendar.YEAR);
		int curDate = mDay;

		year = (WheelView) convertView.findViewById(R.id.year);
		year.setAdapter(new NumericWheelAdapter(1950, norYear));
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) convertView.findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		// The day wheel gets a label and a position but no adapter here, and no scroll listener is
		// attached to it.
		day = (WheelView) convertView.findViewById(R.id.day);
		day.setLabel("日");
		day.setCyclic(true);

		year.setCurrentItem(n_year - 1950);
		
		month.setCurrentItem(n_month - 1);
		day.setCurrentItem(curDate - 1);

		return convertView;

	}

	// Time changed listener
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			n_year = year.getCurrentItem() + 1950;
			n_month = month.getCurrentItem() + 1;
		}
	};
	private WheelView year;
	private WheelView month;
	private WheelView day;

	/**
	 * Builds a new Dialog around convertView on every call, spanning the full screen width.
	 * setTop, setAnimation and setCanceledOnTouchOutside take effect only when called before this.
	 */
	public void show() {
		if (theme == 0) {
			mDialog = new Dialog(context);
		} else {
			mDialog = new Dialog(context, theme);
		}
		mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(convertView);

		Window wm = mDialog.getWindow();
		WindowManager m = wm.getWindowManager();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(displayMetrics);

		WindowManager.LayoutParams p = wm.getAttributes();
		p.width = displayMetrics.widthPixels ;
		if (isTop) {
			p.gravity = Gravity.TOP;
		} else {
			p.gravity = Gravity.BOTTOM;
		}

		if (animationStyle != 0) {
			wm.setWindowAnimations(animationStyle);
		}

		wm.setAttributes(p);
		mDialog.show();
	}
	
	/**
	 * Only shows an existing Dialog; the hour-and-minute constructor is the only one that creates
	 * mDialog without showing it.
	 */
	public void show2() {
		mDialog.show();
	}

	/**
	 * Centres the window at 80% of the screen width and 60% of its height, so 1080x1920 gives
	 * 864x1152. It is always cancelable by an outside touch, whatever canceledOnTouchOutside says.
	 */
	public void showAtMidOfScreen() {
		if (theme == 0) {
			mDialog = new Dialog(context);
		} else {
			mDialog = new Dialog(context, theme);
		}
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(convertView);

		Window wm = mDialog.getWindow();
		WindowManager m = wm.getWindowManager();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(displayMetrics);

		WindowManager.LayoutParams p = wm.getAttributes();
		p.width = (int) (displayMetrics.widthPixels * 4.0 / 5.0);
		p.height = (int) (displayMetrics.heightPixels * 3.0 / 5.0);
		p.gravity = Gravity.CENTER;

		wm.setBackgroundDrawableResource(R.drawable.certification_fragmeng_bg);
		wm.setWindowAnimations(R.style.MidAnimation);
		wm.setAttributes(p);
		
		mDialog.show();
	}

	/**
	 * Bounds must be set before setCompoundDrawables or the drawable is not drawn; the drawable is
	 * sized to its minimum width and height.
	 */
	public void setDrawableRight(TextView textView, int resid) {
		Drawable leftDrawable = context.getResources().getDrawable(resid);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, leftDrawable, null);
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

	public View getView() {
		return convertView;
	}

	/**
	 * Clearing mDialog lets a later show build a fresh Dialog and makes repeated dismiss calls do
	 * nothing.
	 */
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * One plain list row: the label shown to the user and the value written into the TextView tag.
	 */
	class Item {
		Item(String item, String itemId) {
			this.item = item;
			this.itemId = itemId;
		}

		String item;
		String itemId;
	}

	class ListAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Highlighted row; -1 means no row shows the check mark.
		 */
		private int index = -1;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		};

		private ArrayList<Item> list;

		public ListAdapter(Context context, ArrayList<Item> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.alertdialog_choice_item, null);
				holder = new ViewHolder();
				holder.item = (TextView) convertView
						.findViewById(R.id.moreaction_dialog_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Item item = list.get(position);
			holder.item.setText(item.item);
			// Rows are recycled through ViewHolder, so unselected rows must clear the drawable
			// explicitly or they keep a stale check mark.
			if (position == getIndex()) {
				setDrawableRight(holder.item, R.mipmap.selected_img);
			} else {
				holder.item.setCompoundDrawables(null, null, null, null);
			}
			return convertView;
		}

		class ViewHolder {
			TextView item;
		}
	}

	/**
	 * Posts the user id with the chosen id under key. A plain "0" reply is treated as a network
	 * error; otherwise code "0" in the JSON means success and any other code shows the server msg.
	 * The dialog stays open unless the save succeeds.
	 */
	private void saveData(final String value,final String id) {
		String url = "http://api.example/company/updateMyCompany.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put(key, id);
		BottomViewDao.saveData(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String str = data.toString() ;
				if ("0".equals(str)) {
					ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
				} else {
					try {
						JSONObject obj = new JSONObject(str) ;
						if (obj.getString("code").equals("0")) {
							config.setCom_size(value);
							config.setCom_size_id(id);
							ToastDialog.showToast(context, "保存成功");
							textView.setText(value);
							textView.setTag(id);
							dismiss();
						} else {
							ToastDialog.showToast(context, obj.getString("msg"));
						}
					} catch (JSONException e) {
						ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
						e.printStackTrace();
					}
				}
			}

			// No feedback is given here; the dialog stays open.
			@Override
			public void failed(Object data) {
			}
		});
	}

	/**
	 * Does not parse the reply: anything other than the busy message counts as success. type picks
	 * the UserConfig fields, type 1 needs a numeric id, and type 3 stores the id rather than the
	 * label.
	 */
	private void saveUserData(final String value, final String id) {
		String url = "http://api.example/resume/updateMyResume.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put(key, id);
		BottomViewDao.saveUserData(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				if (result.equals("当前网络繁忙，请稍后再试")) {
					ToastDialog.showToast(context,
							context.getString(R.string.app_get_fail));
				} else {
					if (type == 0) {
						user.current_state = value;
						user.current_state_id = id;
					} else if (type == 1) {
						user.sex = value;
						user.sexId = Integer.parseInt(id);
					} else if (type == 2) {
						user.year_of_work = value;
						user.year_of_work_id = id;
					} else if (type == 3) {
						user.wish_salary = id;
					}
					textView.setText(value);
					textView.setTag(id);
					dismiss();
					ToastDialog.showToast(context, "修改成功");
				}
			}

			@Override
			public void failed(Object data) {
			}
		});
	}

	/**
	 * params[0] is the degree name and params[1] its id; success uses the same "0" and JSON code
	 * tests as saveData.
	 */
	private void saveDataTask(final String... params) {
		String url = "http://api.example/resume/updateMyResume.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("degreeName", params[0]);
		param.put("userDegreeId", params[1]);
		BottomViewDao.saveDataTask(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				if (!result.equals("0")) {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getString("code").equals("0")) {
							user.edu_background = params[0];
							user.edu_background_id = params[1];
							ToastDialog.showToast(context, "修改成功");
							textView.setText(params[0]);
							textView.setTag(params[1]);
							dismiss();
						} else {
							ToastDialog.showToast(context, "修改失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(context, "修改失败");
					}
				} else {
					ToastDialog.showToast(context, "修改失败");
				}
			}

			@Override
			public void failed(Object data) {
			}
		});
	}

	/**
	 * 举报原因
	 */
	private void saveReport(String posId,String reason){
		String url = "http://api.example/report/savePosReport.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("reportUserId", SharedPreferencesKeeper.readInfomation(context, 2));
		params.put("posId", posId);
		params.put("reportReason", reason);
		BottomViewDao.saveData(1, url, params, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				JSONObject obj;
				try {
					obj = new JSONObject(data.toString());
					// Here the code is read as an integer. Success stores "true" in preference
					// slot 17 and closes the dialog; any parsing exception is only logged.
					if (obj.getInt("code")==0) {
						ToastDialog.showToast(context, "举报成功");
						SharedPreferencesKeeper.writeInfomation(context, 17, "true");
						dismiss();
					}else {
						ToastDialog.showToast(context, obj.get("msg").toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Object data) {
				ToastDialog.showToast(context, "请求失败，请稍后重试");
			}
		});
	}
	
	/**
	 * Maps a work_exp_value code to its work_exp label, so "3" gives 3年以上. An unknown id returns
	 * an empty string, and id must not be null.
	 */
	public static String IdToName(String id) {
		String name = "" ;
		for (int i = 0; i < work_exp.length; i++) {
			if (id.equals(work_exp_value[i])) {
				name = work_exp[i];
				break ;
			}
		}
		
		return name;
		
	}
}
