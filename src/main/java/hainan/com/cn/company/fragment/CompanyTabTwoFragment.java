package hainan.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import hainan.com.cn.BaseFragment;
import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.db.DatabaseService;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.select.SelectUserNameActivity;
import hainan.com.cn.common.util.DateUtils;
import hainan.com.cn.common.util.PopupWindowUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.swipmenulist.SwipeMenu;
import hainan.com.cn.common.view.swipmenulist.SwipeMenuCreator;
import hainan.com.cn.common.view.swipmenulist.SwipeMenuItem;
import hainan.com.cn.common.view.swipmenulist.SwipeMenuListView;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.ContactUserListActivity;
import hainan.com.cn.company.TrendsListActivity;
import hainan.com.cn.dao.CompanyTabOneDao;
import hainan.com.cn.dao.CompanyTabTwoDao;
import hainan.com.cn.helpesk.HelpEdkChatActivity;
import hainan.com.cn.user.activity.ChatActivity;
import hainan.com.cn.user.activity.SystemHelperActivity;
import hainan.com.cn.user.adapter.PersonAdapter;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.PostEntity;
import hainan.com.cn.user.entity.UserLogEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业部分
 *
 */
public class CompanyTabTwoFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private SwipeMenuListView contact_list;
	private PersonAdapter adapter;
	private TextView msg_number;
	private View header_view;
	private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text, trends_desc;
	private Activity activity;
	private TextView item_desc, item_time, sys_msg_number;
	private View msg_view;
	private TextView help_desc, help_time, help_number;
	private PopAdapter popAdapter;
	private TextView tab_two_mid_title;
	private View view;
	private CompanyConfig config;
	private PopupWindowUtil popupWindowUtil;
	private DatabaseService db = null;
	private View help_view;
	private EMConversation emConversation;
	private ImageView mid_img;
	private boolean hidden;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_tab_new_ui, null);
		initViews(view);

		db = new DatabaseService(activity);
		config = CompanyConfig.getInstance();
		return view;
	}

	private void initViews(View view) {
		comm_top_bar_left_btn = (Button) view
				.findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setVisibility(View.GONE);
		comm_top_bar_right_btn = (Button) view
				.findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setText(getString(R.string.contact_person));
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) view
				.findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(getString(R.string.user_two_title));
		View mid_view = view.findViewById(R.id.mid_view);
		mid_view.setOnClickListener(this);
		mid_img = (ImageView) view.findViewById(R.id.mid_img);
		mid_img.setVisibility(View.VISIBLE);
		contact_list = (SwipeMenuListView) view.findViewById(R.id.contact_list);

		header_view = view.findViewById(R.id.header_view);
		header_view.setOnClickListener(this);
		msg_number = (TextView) header_view.findViewById(R.id.msg_number);
		trends_desc = (TextView) header_view.findViewById(R.id.trends_desc);
		msg_view = view.findViewById(R.id.msg_view);
		item_desc = (TextView) msg_view.findViewById(R.id.item_desc);
		item_time = (TextView) msg_view.findViewById(R.id.item_time);
		sys_msg_number = (TextView) msg_view
				.findViewById(R.id.sys_msg_number);
		msg_view.setOnClickListener(this);

		tab_two_mid_title = (TextView) view
				.findViewById(R.id.tab_two_mid_title);
		tab_two_mid_title.setText("最近联系的求职者");

		help_view = view.findViewById(R.id.help_view);
		help_desc = (TextView) help_view.findViewById(R.id.help_desc);
		help_time = (TextView) help_view.findViewById(R.id.help_time);
		help_number = (TextView) help_view.findViewById(R.id.help_number);
		help_view.setOnClickListener(this);

		initPullToRefreshListView();
	}

	public void initPullToRefreshListView() {
		
		conversationList.addAll(loadConversationsWithRecentChat());

		if (conversationList.size() > 0){
			tab_two_mid_title.setVisibility(View.VISIBLE);
		}else{
			tab_two_mid_title.setVisibility(View.GONE);
		}
		adapter = new PersonAdapter(activity, 1, conversationList, 1);
		contact_list.setOnItemClickListener(this);
		contact_list.setAdapter(adapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						activity.getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.RED));
				openItem.setWidth(dp2px(80));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};


		contact_list.setMenuCreator(creator);

		contact_list
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							EMConversation conversation = conversationList
									.get(position);
							String username = conversation.getUserName();
							EMChatManager.getInstance().clearConversation(
									username);
							refresh();
							break;
						}
						return false;
					}
				});

	}

	private int dp2px(int dp) {
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			if (!((CompanyMainActivity)getActivity()).isConflict) {
				refresh();
			}
		}
		LoadData();
		GetSysInfo();
		if (SharedPreferencesKeeper.readInfomation(activity, 42).equals("true")) {
			PositionTask();
			SharedPreferencesKeeper.writeInfomation(activity, 42, "false");
		} else {
			setMid();
		}
	}

	/**
	 * 用于获取企业职位
	 */
	public void PositionTask() {

		String url = "http://api.jobs.example/position/getPositionsByUserId.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId",
				SharedPreferencesKeeper.readInfomation(activity, 2));

		CompanyTabOneDao.PositionTask(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				hideProgressDialog();
				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("code");

						if (code == 0) {
							ArrayList<PostEntity> list = new ArrayList<PostEntity>();
							if (!object.getString("data").equals("null")) {
								JSONArray postList = object
										.getJSONArray("data");
								if (postList.length() > 0) {
									config.setPos_size(postList.length());
								}
								for (int i = 0; i < postList.length(); i++) {
									JSONObject json = postList.getJSONObject(i);
									String postId = json.getString("posId");
									String postName = json
											.getString("postName");
									PostEntity entity = new PostEntity();
									entity.setPosId(postId);
									entity.setPosName(postName);
									entity.setPostTypeId(json
											.getString("postTypeId"));
									entity.setLatestSalary(json
											.getString("latestSalary"));
									entity.setHighestSalary(json
											.getString("highestSalary"));
									entity.setWorkYear(json
											.getString("workYear"));
									entity.setDegreeName(json
											.getString("degreeName"));
									entity.setCityName(json
											.getString("cityName"));
									entity.setPosStatus(json
											.getString("posStatus"));
									entity.setCityId(json.getString("cityId"));
									list.add(entity);
								}
							}
							config.setPublishPostList(list);
							setMid();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					mid_img.setVisibility(View.GONE);
					view.findViewById(R.id.mid_view).setEnabled(false);
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	private void setMid() {
		if (config.getPublishPostList() != null) {
			if (config.getPublishPostList().size() == 0) {
				mid_img.setVisibility(View.GONE);
				view.findViewById(R.id.mid_view).setEnabled(false);
			} else {
				mid_img.setVisibility(View.VISIBLE);
				view.findViewById(R.id.mid_view).setEnabled(true);
			}
		}
	}

	public void refresh() {
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if (emConversation != null) {
				((CompanyMainActivity) activity).updateUnreadLabel();

				if(emConversation.getUnreadMsgCount() > 0){
					help_number.setVisibility(View.VISIBLE);
				}else{
					help_number.setVisibility(View.GONE);

				}
				if(emConversation.getAllMsgCount() > 0){

					help_desc.setText(adapter.getMessageDigest(emConversation
							.getLastMessage(),activity));

					help_time.setText(DateUtils.getTimestampString(new Date(
							emConversation.getLastMessage().getMsgTime())));
				}
			}
		}

	}

	/***
	 * 获取聊天列表
	 * 
	 * @return
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		synchronized (conversations) {

			DatabaseService db = new DatabaseService(activity);

			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}

				String username = conversation.getUserName();// 用户聊天

				int n = conversation.getUnreadMsgCount();

				if (n > 0) {
					try {
						EMMessage message = conversation.getLastMessage();

						String posId = message.getIntAttribute("bossPosId")
								+ "";

						if (db.isExit(posId, username)) {
							db.updateUserLog(n + "", posId, username);
						} else {
							UserLogEntity userLogEntity = new UserLogEntity();
							userLogEntity.setPosId(posId);
							userLogEntity.setPosName("");
							userLogEntity.setPosStatus("");
							userLogEntity.setType("2");
							userLogEntity.setUserName(username);
							userLogEntity.setUnreadMsgCount(n + "");
							db.saveUserLog(userLogEntity);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			db.closeDatabase("hainan.db");

		}

		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			if ("528kefu".equals(sortItem.second.getUserName()))
				emConversation = sortItem.second;
			if (!"admin".equals(sortItem.second.getUserName())
					&& !"528kefu".equals(sortItem.second.getUserName())) {
				list.add(sortItem.second);
			}
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_right_btn:
			// 联系人
			Intent intent = new Intent(activity, SelectUserNameActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.mid_view:

			if (config.getPublishPostList() != null
					&& config.getPublishPostList().size() > 0) {

				mid_img.setImageResource(R.mipmap.tab_top_pull_up);
				popupWindowUtil = new PopupWindowUtil(activity, R.layout.tab_pop);
				popupWindowUtil.setAnimation(R.style.popupAnimation);

				popAdapter = new PopAdapter();
				ListView pop_listview = (ListView) popupWindowUtil.getView()
						.findViewById(R.id.pop_listview);
				pop_listview.setAdapter(popAdapter);
				pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						popAdapter.notifyDataSetInvalidated();

						
						String posId = config.getPublishPostList().get(position).getPosId();
						popupWindowUtil.dismiss();
						mid_img.setImageResource(R.mipmap.tab_top_pull_down);
						Intent intent = new Intent(activity,ContactUserListActivity.class);
						intent.putExtra("posId", posId);
						intent.putExtra("posName", config.getPublishPostList().get(position).getPosName());
						startActivity(intent);
					}
				});
				popupWindowUtil.showAsDropDown(comm_top_bar_mid_text,R.id.pop_listview);
				popAdapter.notifyDataSetInvalidated();
				popupWindowUtil.setOndissmiss(mid_img,R.mipmap.tab_top_pull_down);
			}
			break;
		case R.id.help_view:
			Intent intent3 = new Intent(activity, HelpEdkChatActivity.class);
			intent3.putExtra("is_help", true);
			startActivity(intent3);
			break;

		case R.id.msg_view:
			Intent intent2 = new Intent(activity, SystemHelperActivity.class);
			intent2.putExtra("type", 0);
			startActivity(intent2);
			break;

		case R.id.header_view:

			msg_number.setVisibility(View.GONE);
			CompanyMainActivity.trends_msg_number.setVisibility(View.GONE);
			startActivity(new Intent(activity, TrendsListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (((CompanyMainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((CompanyMainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> partentView, View view,
			int position, long id) {
		String selfChatTip = "不能和自己聊天";
		EMConversation conversation = adapter.getItem(position);
		String username = conversation.getUserName();
		if (username.equals(WuerbaApplication.getInstance().getUserName())) {
			Toast.makeText(getActivity(), selfChatTip, Toast.LENGTH_SHORT).show();
		} else {

			EMMessage message = conversation.getLastMessage();
			try {
				if (conversation.getUnreadMsgCount() > 0) {
					String posId = message.getIntAttribute("bossPosId") + "";
					if (db.isExit(posId, username)) {
						db.updateUserLog("0", posId, username);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 进入聊天页面
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("userid", username);
			intent.putExtra("type", "");
			startActivity(intent);
		}

	}

	/**
	 * 获取动态消息
	 */
	public void LoadData() {
		String url = "http://api.jobs.example/boss/getBossHistoryListCount.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bossId",
				SharedPreferencesKeeper.readInfomation(activity, 2));

		CompanyTabTwoDao.LoadDataTask(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				if (data.toString().equals("暂无新消息")) {
					trends_desc.setText("暂无新消息");
					CompanyMainActivity.trends_msg_number.setVisibility(View.GONE);
					msg_number.setVisibility(View.INVISIBLE);
				} else {
					String ss = data.toString().replaceFirst("，", "");
					msg_number.setVisibility(View.VISIBLE);
					CompanyMainActivity.trends_msg_number.setVisibility(View.VISIBLE);
					trends_desc.setText(ss);
				}
			}

			@Override
			public void failed(Object data) {

			}
		});

	}

	/**
	 * 职位下拉列表适配器
	 * 
	 *
	 */
	class PopAdapter extends BaseAdapter {
		private int selectItem = -1;

		@Override
		public int getCount() {

			return config.getPublishPostList().size();
		}

		@Override
		public Object getItem(int position) {
			return config.getPublishPostList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.pop_list_item2,
						null);
				holder = new Holder();
				holder.right_kind_text = (TextView) convertView
						.findViewById(R.id.right_kind_text);
				holder.kind = (TextView) convertView
						.findViewById(R.id.left_kind_text);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.kind.setText(config.getPublishPostList().get(position).getPosName());

			int urethred = db.getUserNum(config.getPublishPostList().get(position)
					.getPosId());

			if (urethred > 0) {
				holder.right_kind_text.setText(urethred + "");
				holder.right_kind_text.setVisibility(View.VISIBLE);
			} else {
				holder.right_kind_text.setVisibility(View.GONE);
			}

			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		class Holder {
			TextView kind, right_kind_text;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		db.closeDatabase("hainan.db");
	}

	/**
	 * 获取系统消息
	 */
	public void GetSysInfo() {
		String url = "http://api.jobs.example/myTip/getUnReadMyTips.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId",
				SharedPreferencesKeeper.readInfomation(activity, 2));

		CompanyTabTwoDao.GetSysInfo(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();

				if (!"0".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("code");
						if (code == 0) {
							if (!object.getString("data").equals("null")) {
								JSONObject json = object.getJSONObject("data");
								item_desc.setText(json.getString("title"));
								item_time.setText(json.getString("createDate"));
								msg_view.setVisibility(View.VISIBLE);

								sys_msg_number.setVisibility(View.VISIBLE);
							} else {
								msg_view.setVisibility(View.GONE);
							}
						} else {
							if (!object.getString("data").equals("null")) {
								sys_msg_number.setVisibility(View.GONE);
								JSONObject json = object.getJSONObject("data");
								item_desc.setText(json.getString("title"));
								item_time.setText(json.getString("createDate"));
								msg_view.setVisibility(View.VISIBLE);
							} else {
								msg_view.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg_view.setVisibility(View.GONE);
					}

				} else {
					msg_view.setVisibility(View.GONE);
				}
			}

			@Override
			public void failed(Object data) {
				view.post(new Runnable() {

					@Override
					public void run() {
						msg_view.setVisibility(View.GONE);
					}
				});
			}
		});

	}
}
