/*
 * Lists the account's own posted positions, ten per page, so one can be picked for a candidate.
 * The flag extra decides the mode: 0 contacts the candidate, 1 invites them to an interview.
 * Pull-to-refresh reloads page 1, and reaching the footer while idle asks for the next page.
 * loadPosNetData replaces or appends into the list shared with the adapter, and it sets
 * pos_curLvDataState and pos_loading, which gate further paging. In mode 0 a tap records history
 * and asks whether the resume was already viewed: if so chat opens; if not, saveRight checks
 * rights and then adds a friend and chats, chats at once, or offers a recharge.
 */
package hainan.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.common.view.ResumeToastDialog;
import hainan.com.cn.company.adapter.PublishPosAdapter;
import hainan.com.cn.company.pay.RechargeActivity;
import hainan.com.cn.dao.ChoicePublicDao;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.dao.UserDetailDao;
import hainan.com.cn.user.activity.ChatActivity;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历，职位列表
 */
public class ChoicePublishActivity extends BaseActivity   implements View.OnClickListener,
AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{
	private Button comm_top_bar_left_btn;    // 返回
	private TextView comm_top_bar_mid_text;  // 标题
	private Context mContext;

	/**
	 * The personal* fields describe the candidate; the boss*, type and userId extras are read only
	 * when flag is 0.
	 */
	private String personalName;
	private String personalPhoto;
	private int personalUserid=0;
	private String bossName;
	private int bossPosId;
	private String bossPhoto;
	private int bossUserId;
	/**
	 * Passed to the chat screen as userid and sent as friendUserName when adding a friend.
	 */
	private String userId="";	
	/**
	 * In mode 0 this is replaced by the "type" extra, which is null if the extra is absent.
	 */
	private String type="fromUserDetail";
	
	private ListView mlv_contact;
	private SwipeRefreshLayout msrl_contact;
	private CompanyConfig company ;
	
	private TextView toast_txt;//提示

	//*************上拉加载，下拉刷新- 数据**************//
	private int pos_pageIndex = 1;   // 请求数据的页码

	/**
	 * Only 5 lets a scroll load the next page; 4 is set when the last page has been reached and 6
	 * when page 1 came back empty.
	 */
	private int pos_curLvDataState ; // 当前的状态 用于 判断数据是正在加载 还是数据加载完毕 还是没有数据等等
	/**
	 * True while a page request is running; the scroll handler will not start another one
	 * meanwhile.
	 */
	private boolean pos_loading;
	//****************************************************//
	private List<PostEntity> list = new ArrayList<PostEntity>();

	private PublishPosAdapter adapter;
	private View footer_view;
	private TextView footer_textview;

	private ProgressBar footer_progressbar;

	private int flag = 0;                    //标识0:联系购买  1:邀约面试

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_publish);
		company=CompanyConfig.getInstance();
		mContext = this;
		initView();
		// The first load uses action 2, which replaces the list contents.
		loadPosNetData(pos_pageIndex, 2);
	}

	private void initView() {
		// Any exception while reading extras is swallowed, and the fields keep their defaults.
		try {
			flag = getIntent().getIntExtra("flag", 0);
			if(flag == 0){
				userId = getIntent().getStringExtra("userid");
				personalName = getIntent().getStringExtra("personalName");
				personalPhoto = getIntent().getStringExtra("personalPhoto");
				personalUserid = getIntent().getIntExtra("personalUserid", 0);
				bossName = getIntent().getStringExtra("bossName");
				bossPosId = getIntent().getIntExtra("bossPosId", 0);
				bossPhoto = getIntent().getStringExtra("bossPhoto");
				type = getIntent().getStringExtra("type");
				bossUserId = getIntent().getIntExtra("bossUserId",0);
			}else{
				personalName = getIntent().getStringExtra("userName");
				personalUserid = getIntent().getIntExtra("userId",0);
			}
		} catch (Exception e) {
		}
		comm_top_bar_left_btn = (Button) this.findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_mid_text = (TextView) this.findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(getString(R.string.choice_pos));

		msrl_contact = (SwipeRefreshLayout) this.findViewById(R.id.srl_contact);
		mlv_contact = (ListView) this.findViewById(R.id.lv_contact);		
		SwipeRefUtils.srlSetting(msrl_contact);
		
		toast_txt = (TextView) this.findViewById(R.id.toast_txt);
		// Mode 1 only swaps the hint text; in mode 0 the layout's own text stays.
		if(flag == 1){
			toast_txt.setText("请选择您要邀约面试的职位");
		}
		
		adapter = new PublishPosAdapter(list,ChoicePublishActivity.this,0);
		mlv_contact.setAdapter(adapter);                           // 为mlv_contact 添加适配器

		initListView();
		mlv_contact.setOnItemClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);

		
	}
	/*ListView 设置底部加载更多*/
	private void initListView() {
		footer_view = LayoutInflater.from(ChoicePublishActivity.this)
				.inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view
				.findViewById(R.id.listview_foot_more);

		footer_progressbar = (ProgressBar) footer_view
				.findViewById(R.id.listview_foot_progress);
		// The footer sits at adapter position list.size(), which both the item click and the
		// scroll check rely on.
		mlv_contact.addFooterView(footer_view);

		msrl_contact.setOnRefreshListener(this);
		mlv_contact.setOnScrollListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn: // 返回
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Footer taps are ignored; with no header views, other positions index list directly.
		if (view != footer_view) {
			if(flag == 1){
				// 发出邀约面试请求
				Intent intent = new Intent(mContext, InterViewActivity.class);
				intent.putExtra("userName", personalName);
				intent.putExtra("userId", personalUserid);
				// posId is held as a string and parsed to an int for the interview screen.
				intent.putExtra("bossPosId", Integer.parseInt(list.get(position).getPosId()));
				
				startActivity(intent);
				finish();
			}else{
				PostEntity entity = list.get(position);
				// Records a history entry with operateType "1" before the view check; its reply is
				// not used.
				saveHistoryTask("1",list.get(position).getPosId());
				viewResume(entity);
			}
		}
	}

	/*是否预览过*/
	private void viewResume(final PostEntity entity) {
		// Code 0 in the reply opens chat directly; any other code goes to saveRight. Parse errors
		// are swallowed, so a bad reply does nothing after the dialog hides.
		showProgressDialog(mContext, "");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("bossId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		param.put("userId", "" + personalUserid);

		CommonGetDataDao.getDataInfo(1, "http://api.example/viewResume/isViewResumeHistoryExis.do",
				param, new BaseCallBack() {

					@Override
					public void success(Object data) {

						hideProgressDialog();
						String result = data.toString();
						try {
							JSONObject json = new JSONObject(result);
							int code = json.getInt("code");
							if(code == 0){
								//查看过，直接聊天
								Intent intent = new Intent(mContext, ChatActivity.class);
								intent.putExtra("personalName", personalName);
								intent.putExtra("personalPhoto", personalPhoto);
								intent.putExtra("personalUserid", personalUserid);
								// The account id from key 2 is parsed to an int for bossUserId;
								// keys 10 and 13 fill the name and photo.
								intent.putExtra("bossUserId", Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2)));
								intent.putExtra("bossName", SharedPreferencesKeeper.readInfomation(mContext, 10));
								intent.putExtra("bossPhoto", SharedPreferencesKeeper.readInfomation(mContext, 13));
								intent.putExtra("type", type);
								intent.putExtra("userid",userId);
								intent.putExtra("bossPosId", Integer.parseInt(entity.getPosId()));
								intent.putExtra("posName", entity.getPosName());

								startActivity(intent);
								finish();
							}else{
								//未查看过，判定查看权限
								saveRight(entity);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void failed(Object data) {
						hideProgressDialog();
					}
				});
	}

	/* 查看权限判定*/
	private void saveRight(final PostEntity entity) {
		// Uses operType "1". A raw reply of "0" skips everything; otherwise code 0 adds a friend
		// and chats, code 1 chats at once, and any other code shows the recharge dialog.
		showProgressDialog(mContext, "");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("bossId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		param.put("userId", "" + personalUserid);
		param.put("operType", "1");//查看权限

		CommonGetDataDao.getDataInfo(1,
				"http://api.example/rights/processMemberRights.do", param, new BaseCallBack() {
					@Override
					public void success(Object data) {
						String result = data.toString();

						hideProgressDialog();
						if (!"0".equals(result)) {
							try {
								JSONObject object = new JSONObject(result);
								hideProgressDialog();
								int code = object.getInt("code");
								// 添加好友后直接聊天
								if(code==0){
									// The friend request is asynchronous and is not awaited, so
									// chat opens straight away.
									AddFriendTask(entity);											
									Intent intent = new Intent(mContext, ChatActivity.class);
									intent.putExtra("personalName", personalName);
									intent.putExtra("personalPhoto", personalPhoto);
									intent.putExtra("personalUserid", personalUserid);
									intent.putExtra("bossUserId", Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2)));
									intent.putExtra("bossName", SharedPreferencesKeeper.readInfomation(mContext, 10));
									intent.putExtra("bossPhoto", SharedPreferencesKeeper.readInfomation(mContext, 13));
									intent.putExtra("type", type);
									intent.putExtra("userid",userId);
									intent.putExtra("bossPosId", Integer.parseInt(entity.getPosId()));
									intent.putExtra("posName", entity.getPosName());

									startActivity(intent);
									finish();
								}
								// 直接聊天
								else if(code==1){
									Intent intent = new Intent(mContext, ChatActivity.class);
									intent.putExtra("personalName", personalName);
									intent.putExtra("personalPhoto", personalPhoto);
									intent.putExtra("personalUserid", personalUserid);
									intent.putExtra("bossUserId", Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2)));
									intent.putExtra("bossName", SharedPreferencesKeeper.readInfomation(mContext, 10));
									intent.putExtra("bossPhoto", SharedPreferencesKeeper.readInfomation(mContext, 13));
									intent.putExtra("type", type);
									intent.putExtra("userid",userId);
									intent.putExtra("bossPosId", Integer.parseInt(entity.getPosId()));
									intent.putExtra("posName", entity.getPosName());

									startActivity(intent);
									finish();
								}
								// 余额不足，提示充值
								else{
									ResumeToastDialog dialog = new ResumeToastDialog(
											ChoicePublishActivity.this,
											"友情提示", "您的余额不足，请充值", "确定",
											"取消");
									// The dialog is shown only while the activity is not
									// finishing, because a finishing window cannot host it.
									if (dialog != null && !isFinishing()) {
										dialog.show();
									}

									// Confirm opens the recharge screen and cancel just closes the
									// dialog; this activity stays open in both cases.
									dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

										@Override
										public void doConfirm() {
											Intent intentCharge = new Intent(
													ChoicePublishActivity.this,RechargeActivity.class);
											startActivity(intentCharge);
											dialog.dismiss();
										}

										@Override
										public void doCancel() {				    	
											dialog.dismiss();
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void failed(Object data) {
						hideProgressDialog();
					}
				});
	}
	/**保存历史记录*/
	private void saveHistoryTask( String... parms){
		// parms[0] is the operate type and parms[1] the position id, so callers must pass at least
		// two values.
		HashMap<String, String> param = new HashMap<String, String>();
		String url = "http://api.example/history/savePersonalHistory.do";
		param.put("personId",""+ personalUserid);
		param.put("bossId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		param.put("posId", parms[1]);
		param.put("operateType", parms[0]);

		UserDetailDao.saveHistoryTask(1, url,
				param, new BaseCallBack() {

					@Override
					public void success(Object data) {
					}

					@Override
					public void failed(Object data) {

					}
				});		  
	}
	/**添加好友*/
	private void AddFriendTask( PostEntity entity){
		HashMap<String, String> param = new HashMap<String, String>();
		// Stored key 16 supplies this account's chat user name.
		param.put("easemobUserName", SharedPreferencesKeeper.readInfomation(mContext,
				16));// 易聊用户名
		param.put("friendUserName", userId);// 朋友易聊用户名
		param.put("posId", entity.getPosId());
		UserDetailDao.AddFriendTask(1, "http://api.example/friends/saveMakeFriends.do",
				param, new BaseCallBack() {
					@Override
					public void success(Object data) {
						String result = data.toString();

						if (!"0".equals(result)) {
							try {
								JSONObject object = new JSONObject(result);
								String msg = object.getString("msg");
								// Only the exact message "添加成功" raises the shared CompanyConfig
								// count by one, e.g. 3 becomes 4.
								if(msg.equals("添加成功")){
									CompanyConfig config = CompanyConfig.getInstance();
									int easemobCount=config.getEasemobUserCount();
									easemobCount++;
									config.setEasemobUserCount(easemobCount);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void failed(Object data) {
					}
				});
	}
	//------------------------------------listview监听（下拉，上拉）---------------------------------//
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			/** 判断 mlv_contact的最后一条是否显示出来*/
			if (mlv_contact.getLastVisiblePosition() == list.size() && mlv_contact.getChildCount() > 0) {

				/**判断滚动到底部*/
				int curcount = mlv_contact.getLastVisiblePosition()
						- mlv_contact.getFirstVisiblePosition();
				// The footer's bottom meeting the inner bottom edge means the list is fully
				// scrolled; the page must also be in state 5 with no request running.
				if (mlv_contact.getChildAt(curcount).getBottom() == mlv_contact
						.getBottom()
						- mlv_contact.getPaddingBottom()
						&& (pos_curLvDataState == 5) && (!pos_loading)) {
					// The page number is raised before the request; the failure paths lower it
					// again.
					pos_pageIndex++;

					mlv_contact.setTag(7);
					footer_textview.setText("载入中...");
					footer_progressbar.setVisibility(View.VISIBLE);
					loadPosNetData(pos_pageIndex, 3);

				}

			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1, and action 2 clears the old rows when data arrives.
		pos_pageIndex = 1;
		loadPosNetData(pos_pageIndex, 2);
	}

	//--------------------------------加载网络列表数据-----------------------------//
	private void  loadPosNetData(final int index ,final int listview_action){

		// When offline, state 5 keeps paging retryable and the page number rolls back, clamped at
		// 1: page 3 becomes 2, and page 1 drops to 0 and returns to 1.
		if (!AppManager.isNetworkConnected(mContext)) {
			pos_curLvDataState = 5;
			footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			footer_progressbar.setVisibility(View.GONE);
			pos_loading = false;
			pos_pageIndex--;
			if(pos_pageIndex<1){
				pos_pageIndex = 1;
			}
		}else{
			pos_loading = true;

			String url="http://api.example/position/getPositionListByUserId.do";
			HashMap<String, String> map = new HashMap<String, String>();
			// The request pages by the field pos_pageIndex and sends the account id from key 2 as
			// userId.
			map.put("userId",SharedPreferencesKeeper.readInfomation(mContext, 2));            	
			map.put("pageNo", "" + pos_pageIndex);
			map.put("pageSize", "10");

			ChoicePublicDao.getDataInfo( 1, url, map, new BaseCallBack() {

				@Override
				public void success(Object data) {

					hideProgressDialog();

					// A timeout arrives through success as this text and gets the same rollback as
					// the offline case.
					if(data.toString().equals("网络请求超时")){
						pos_curLvDataState=5;
						footer_textview.setText(getString(R.string.http_exception_error));
						SwipeRefUtils.setStopRefreshing(msrl_contact);
						footer_progressbar.setVisibility(View.GONE);
						pos_loading = false;
						pos_pageIndex--;
						if(pos_pageIndex<1){
							pos_pageIndex = 1;
						}
					}else{
						// Any other reply is the parsed page of positions.
						List<PostEntity> temp =  ( List<PostEntity>) data;
						if(temp.size()>0){

							// Actions 1 and 2 replace the rows, and action 3 appends the next
							// page.
							switch (listview_action) {
							case 1:
							case 2:
								//下拉刷新或请求第一页数据
								list.clear();  // 清除数据原来的数据 然后新增数据
								list.addAll(temp);
								adapter.notifyDataSetChanged();// 通知数据改变
								break;
							case 3:
								// 上拉加载更多
								list.addAll(temp);
								adapter.notifyDataSetChanged();
								break;
							}

							// Ten is the page size, so a shorter page ends paging. With 23
							// positions, pages of 10, 10 and 3 set states 5, 5 and 4; with exactly
							// 20, a third empty page sets 4 with "加载完毕".
							if(temp.size()<10){
								pos_curLvDataState = 4;
								footer_textview.setText("已全部加载");	
							}else if(temp.size()==10){
								pos_curLvDataState = 5;
								footer_textview.setText("加载更多");
							}

						}else{
							// An empty first page means there is nothing at all, so it gets state
							// 6 and "暂无数据".
							if(pos_pageIndex==1){
								pos_curLvDataState = 6;
								footer_textview.setText("暂无数据");
							}else{
								pos_curLvDataState = 4;
								footer_textview.setText("加载完毕");
							}
						}

						SwipeRefUtils.setStopRefreshing(msrl_contact);

						footer_progressbar.setVisibility(View.GONE);
						pos_loading = false;

					}

				}
				@Override
				public void failed(Object data) {
					// A failure stops the spinners and rolls the page number back, clamped at 1.
					SwipeRefUtils.setStopRefreshing(msrl_contact);
					footer_progressbar.setVisibility(View.GONE);
					pos_loading = false;
					pos_pageIndex--;
					if(pos_pageIndex<1){
						pos_pageIndex = 1;
					}
				}
			});
		}

	}
	
}
