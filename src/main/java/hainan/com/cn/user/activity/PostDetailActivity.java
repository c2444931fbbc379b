/*
 * Shows one job posting. From it the viewer can favourite or report the posting, open the poster's
 * other postings or company, or start a chat with the poster. onCreate reads posId, userId (the
 * poster) and posName from the intent. loadData then fetches the details, fills the views and sets
 * loaded, posStatus, isFavorite and the poster fields that the click handlers reuse. Favourite and
 * chat taps do nothing until loaded is true, and a successful load records a view through
 * saveAttention. Back, by button or key, also opens MainActivity when the screen was started with
 * the um flag.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.dao.PostDetailActivityDao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位详情
 */
public class PostDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text;
	private TextView pos_name, pos_salary, pos_city, pos_year, pos_degree, pos_date, pos_desc;
	private TextView boss_name, boss_position, company_name, company_address;
	private TextView focus_view, chat_view;
	private CircleImageView boss_img;

	/**
	 * These default to empty so the later equals calls and request params never see null when an
	 * extra is missing.
	 */
	private String posId = "";
	private String bossId = "";
	private String posName = "";
	/** 从推送打开 */
	private boolean um = false;
	private boolean isFavorite = false;
	/**
	 * Set only after a full successful parse. It gates the favourite and chat taps so they never
	 * act on default field values.
	 */
	private boolean loaded = false;
	/**
	 * Copied from the server. Any value other than 0 blocks starting a chat.
	 */
	private int posStatus = 0;
	private String bossName = "";
	private String bossPhoto = "";
	private String companyShortName = "";
	private String companyUserPosition = "";
	private String bossEasemobName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_detail);
		mContext = this;
		if (getIntent().getStringExtra("posId") != null) {
			posId = getIntent().getStringExtra("posId");
		}
		if (getIntent().getStringExtra("userId") != null) {
			bossId = getIntent().getStringExtra("userId");
		}
		if (getIntent().getStringExtra("posName") != null) {
			posName = getIntent().getStringExtra("posName");
		}
		um = getIntent().getBooleanExtra("um", false);
		// Fallback chat name built from the poster id, for example userId "42" gives "b42".
		// loadData replaces it when the server sends a non-empty easemobUserName.
		bossEasemobName = "b" + bossId;
		initView();
		loadData();
	}

	private void initView() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("职位详情");
		pos_name = (TextView) findViewById(R.id.pos_name);
		pos_salary = (TextView) findViewById(R.id.pos_salary);
		pos_city = (TextView) findViewById(R.id.pos_city);
		pos_year = (TextView) findViewById(R.id.pos_year);
		pos_degree = (TextView) findViewById(R.id.pos_degree);
		pos_date = (TextView) findViewById(R.id.pos_date);
		pos_desc = (TextView) findViewById(R.id.pos_desc);
		boss_img = (CircleImageView) findViewById(R.id.boss_img);
		boss_name = (TextView) findViewById(R.id.boss_name);
		boss_position = (TextView) findViewById(R.id.boss_position);
		company_name = (TextView) findViewById(R.id.company_name);
		company_address = (TextView) findViewById(R.id.company_address);
		focus_view = (TextView) findViewById(R.id.focus_view);
		chat_view = (TextView) findViewById(R.id.chat_view);
		// Shows the passed-in name at once. loadData later overwrites it with the server's
		// postName.
		pos_name.setText(posName);

		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_right_btn.setOnClickListener(this);
		focus_view.setOnClickListener(this);
		chat_view.setOnClickListener(this);
		findViewById(R.id.boss_lay).setOnClickListener(this);
		findViewById(R.id.company_lay).setOnClickListener(this);
		// 自己发布的职位不能沟通和举报
		if (bossId.equals(SharedPreferencesKeeper.readInfomation(mContext, 2))) {
			chat_view.setVisibility(View.GONE);
			comm_top_bar_right_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取职位详情
	 */
	private void loadData() {
		showProgressDialog(mContext, "正在加载");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("posId", posId);
		params.put("userId", bossId);
		// userId is the poster and personId is the viewer, read from slot 2.
		params.put("personId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		PostDetailActivityDao.getDataInfo(1, HttpUrlConstants.URL_2, params, "postDetail", new BaseCallBack() {
			@Override
			public void success(Object result) {
				hideProgressDialog();
				if ("0".equals(result.toString())) {
					showToastMsg("当前网络繁忙，请稍后再试");
					return;
				}
				try {
					JSONObject object = new JSONObject(result.toString());
					// A non-zero code or a literal "null" data string is shown as a missing or
					// frozen posting. The views keep their defaults and loaded stays false.
					if (object.getInt("code") != 0 || "null".equals(object.getString("data"))) {
						showToastMsg("该职位不存在或已被冻结！");
						return;
					}
					JSONObject json = object.getJSONObject("data");
					posName = json.getString("postName");
					pos_name.setText(posName);
					String latestSalary = json.getString("latestSalary");
					String highestSalary = json.getString("highestSalary");
					// If either bound is "0", the pay shows as negotiable. Otherwise both bounds
					// are shown in k, for example "8" and "12" give "8k-12k".
					if (latestSalary.equals("0") || highestSalary.equals("0")) {
						pos_salary.setText("面议");
					} else {
						pos_salary.setText(latestSalary + "k-" + highestSalary + "k");
					}
					pos_city.setText(json.getString("cityName"));
					pos_year.setText(CommonUtils.initWorkYearByPos(json.getString("workYear")));
					pos_degree.setText(json.getString("degreeName"));
					pos_date.setText(json.optString("dateDiffVal"));
					String workDes = json.optString("workDes");
					// Optional fields that arrive as the text "null" are blanked rather than
					// displayed.
					pos_desc.setText("null".equals(workDes) ? "" : workDes);
					posStatus = json.getInt("posStatus");
					isFavorite = "1".equals(json.optString("isFavorite"));
					setFocusView();
					if (!"".equals(json.optString("easemobUserName"))) {
						bossEasemobName = json.getString("easemobUserName");
					}

					JSONObject company = json.getJSONObject("myCompanyDTO");
					companyShortName = company.getString("companyShortName");
					companyUserPosition = company.getString("companyUserPosition");
					company_name.setText(companyShortName);
					String address = company.optString("companyAddress");
					company_address.setText("null".equals(address) ? "" : address);
					JSONObject users = company.getJSONObject("myUsers");
					bossName = users.getString("userName");
					// The photo field is appended to URL_IMG. The full address is kept in
					// bossPhoto for the chat and poster screens.
					bossPhoto = HttpUrlConstants.URL_IMG + users.getString("userPhoto");
					boss_name.setText(bossName);
					boss_position.setText(companyShortName + " | " + companyUserPosition);
					Picasso.with(mContext).load(bossPhoto).error(R.mipmap.user_default).into(boss_img);
					// A JSONException from any required field above skips this line. A partial
					// response therefore leaves favourite and chat inactive.
					loaded = true;
					// 记录查看了该职位
					saveAttention("1");
				} catch (JSONException e) {
					e.printStackTrace();
					showToastMsg("数据异常");
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				showToastMsg("网络连接错误");
			}
		});
	}

	private void setFocusView() {
		focus_view.setText(isFavorite ? getString(R.string.focud_txt) : getString(R.string.focus_txt));
	}

	/**
	 * 求知记录，operateType 0:感兴趣 1:查看
	 */
	private void saveAttention(String operateType) {
		// Nothing is recorded when viewers open their own posting.
		if (bossId.equals(SharedPreferencesKeeper.readInfomation(mContext, 2))) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("personId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("bossId", bossId);
		params.put("posId", posId);
		// operateType "1" comes from a successful load and "0" from a successful favourite. The
		// server's reply is ignored in both cases.
		params.put("operateType", operateType);
		PostDetailActivityDao.attentionInfo(1, HttpUrlConstants.URL_68, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
			}

			@Override
			public void failed(Object data) {
			}
		});
	}

	/**
	 * 收藏或取消收藏
	 */
	private void changeFavorite() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("posId", posId);
		// The endpoint follows the current state: URL_55 when the posting is already favourited,
		// URL_4 otherwise.
		String url = isFavorite ? HttpUrlConstants.URL_55 : HttpUrlConstants.URL_4;
		// The view stays disabled until the request returns, so repeated taps cannot send
		// overlapping toggles.
		focus_view.setEnabled(false);
		PostDetailActivityDao.isFavorite(1, url, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				focus_view.setEnabled(true);
				// This callback receives an Integer, with 0 meaning success. Only then is
				// isFavorite flipped and the label redrawn, so the label follows what the server
				// accepted.
				if ((Integer) data == 0) {
					isFavorite = !isFavorite;
					setFocusView();
					if (isFavorite) {
						showToastMsg("收藏成功");
						saveAttention("0");
					} else {
						showToastMsg("已取消收藏");
					}
				} else {
					showToastMsg("操作失败，请稍后再试");
				}
			}

			@Override
			public void failed(Object data) {
				focus_view.setEnabled(true);
				showToastMsg("网络连接错误");
			}
		});
	}

	/**
	 * 牵线搭桥后进入聊天
	 */
	private void addFriend() {
		showProgressDialog(mContext, "请稍后");
		HashMap<String, String> params = new HashMap<String, String>();
		// Pairs the viewer's job-seeker chat name (slot 15) with the poster's chat name. The chat
		// opens only when the server answers code 0; otherwise the server's msg is shown.
		params.put("easemobUserName", SharedPreferencesKeeper.readInfomation(mContext, 15));
		params.put("friendUserName", bossEasemobName);
		params.put("posId", posId);
		PostDetailActivityDao.addFriend(1, HttpUrlConstants.URL_5, params, new BaseCallBack() {
			@Override
			public void success(Object result) {
				hideProgressDialog();
				if ("0".equals(result.toString())) {
					showToastMsg("当前网络繁忙，请稍后再试");
					return;
				}
				try {
					JSONObject object = new JSONObject(result.toString());
					if (object.getInt("code") == 0) {
						toChat();
					} else {
						showToastMsg(object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastMsg("数据异常");
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				showToastMsg("网络连接错误");
			}
		});
	}

	private void toChat() {
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("userid", bossEasemobName);
		intent.putExtra("type", "fromPos");
		try {
			// If an id is not numeric, that extra and the ones after it in this block are left
			// out, but the chat still opens.
			intent.putExtra("bossPosId", Integer.parseInt(posId));
			intent.putExtra("bossUserId", Integer.parseInt(bossId));
			intent.putExtra("personalUserid", Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		intent.putExtra("bossName", bossName);
		intent.putExtra("bossPhoto", bossPhoto);
		intent.putExtra("posName", posName);
		// Slots 10 and 13 hold the viewer's name and photo as stored at login.
		intent.putExtra("personalName", SharedPreferencesKeeper.readInfomation(mContext, 10));
		intent.putExtra("personalPhoto", SharedPreferencesKeeper.readInfomation(mContext, 13));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				back();
				break;
			case R.id.comm_top_bar_right_btn:
				// Opens the report-reasons sheet for this posting. initView hides this button for
				// the poster.
				BottomView bottomView = new BottomView(mContext, BottomView.report_reasons, BottomView.report_reasons_value, posId);
				bottomView.setAnimation(R.style.BottomToTopAnim);
				bottomView.show();
				break;
			case R.id.focus_view:
				if (loaded) {
					changeFavorite();
				}
				break;
			case R.id.chat_view:
				if (!loaded) {
					return;
				}
				if (posStatus != 0) {
					showToastMsg("该职位不存在或已被冻结！");
				} else {
					addFriend();
				}
				break;
			// The poster and company screens open even before loading finishes. In that case the
			// name, photo and company fields are still empty strings.
			case R.id.boss_lay:
				Intent intent = new Intent(mContext, BossPublishedActivity.class);
				intent.putExtra("bossId", bossId);
				intent.putExtra("bossName", bossName);
				intent.putExtra("headpath", bossPhoto);
				intent.putExtra("companyName", companyShortName);
				intent.putExtra("companyUserPosition", companyUserPosition);
				startActivity(intent);
				break;
			case R.id.company_lay:
				Intent companyIntent = new Intent(mContext, ZpCompanyDetailActivity.class);
				companyIntent.putExtra("userId", bossId);
				startActivity(companyIntent);
				break;
		}
	}

	/**
	 * 从推送进来时返回到主页
	 */
	private void back() {
		if (um) {
			startActivity(new Intent(mContext, MainActivity.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through back() too, so a screen opened from a push notification
		// returns to the main screen instead of just closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
