/*
 * Shows the signed-in user's interviews as a paged list with pull-to-refresh and load-more at the
 * bottom. loadPosNetData fetches page pageIndex, ten rows at a time, and parses each row into an
 * InterViewEnity. It then replaces the list for actions 1 and 2 or appends it for action 3, and
 * sets curLvDataState from the page size. The scroll handler and the request callback share
 * pageIndex, loading and curLvDataState. The scroll handler raises pageIndex before a load, and a
 * failed or offline request lowers it again. Tapping a row opens one of two detail screens
 * depending on its interview status.
 */
package hainan.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.company.adapter.WaitInterviewAdapter;
import hainan.com.cn.dao.InterViewDao;
import hainan.com.cn.user.entity.InterViewEnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInterviewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

	private Context context;
	private TextView tvTile,tvName;
	private ListView listview;
	private WaitInterviewAdapter adapter;
	/**
	 * The same list object is handed to the adapter, so it must be changed in place and followed
	 * by notifyDataSetChanged.
	 */
	private List<InterViewEnity> list = new ArrayList<InterViewEnity>();
	private int pageIndex = 1;// 页索引
	/**
	 * Lets the scroll handler refuse a new page while a request is still running.
	 */
	private boolean loading = false; // 正在加载标记
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	/**
	 * Only state 5 lets scrolling request another page.
	 */
	private int curLvDataState;// 当前数据表格状态：4 已全部加载，5 可加载更多，6 无数据
	private View lineaContent,lineaEmpty,footer_view;
	private SwipeRefreshLayout msrl_contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_wait_interview);
		context=this;
		initView();
		loadPosNetData(pageIndex,1);
	}

	private void initView() {
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(R.string.send_interview);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.bt_find_pos).setOnClickListener(this);
		tvTile=(TextView) findViewById(R.id.text_name_title);
		tvName=(TextView) findViewById(R.id.text_name);
		lineaContent=findViewById(R.id.linea_content);
		lineaEmpty=findViewById(R.id.linea_empty);
		lineaContent.setVisibility(View.VISIBLE);
		lineaEmpty.setVisibility(View.GONE);
		// Inflated with a null parent because ListView attaches it; it is added before setAdapter,
		// which older platform versions require.
		footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		footer_textview=(TextView)footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar=(ProgressBar)footer_view.findViewById(R.id.listview_foot_progress);
		listview=(ListView)findViewById(R.id.list_wait);
		listview.addFooterView(footer_view);
		listview.setOnItemClickListener(this);
		adapter=new WaitInterviewAdapter(context, list);
		((ListView) listview).setAdapter(adapter);
        // Empty-state greeting built from preference 10, which case 8 of the name editor also
        // writes.
        tvName.setText("尊敬的Boss "+SharedPreferencesKeeper.readInfomation(context, 10)+"\n"+
                "您近期没有面试安排");

		msrl_contact=(SwipeRefreshLayout)findViewById(R.id.srl_contact);
		SwipeRefUtils.srlSetting(msrl_contact);
		msrl_contact.setOnRefreshListener(this);
		listview.setOnScrollListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 需要刷新面试列表时重新加载第一页
		if ("true".equals(SharedPreferencesKeeper.readInfomation(context, 41))) {
			pageIndex=1;
			loadPosNetData(pageIndex,1);
		}
	}
	/**
	 * listview_action picks the merge: 1 (first entry) and 2 (refresh) replace the list, 3
	 * (scroll) appends; the request uses the pageIndex field.
	 */
	public void loadPosNetData(int index, final int listview_action) {
		if (!AppManager.isNetworkConnected(context)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			footer_progressbar.setVisibility(View.GONE);
			loading = false;
			// Undoes the scroll handler's increment so the same page is retried, never going below
			// 1: asking for page 3 offline leaves pageIndex at 2.
			if (--pageIndex < 1) {
				pageIndex = 1;
			}
			return;
		}
		loading = true;  //正在请求
		String url="http://service.hiring.example/interview/getALLBossInterviewListByBossId.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bossId", SharedPreferencesKeeper.readInfomation(context,2)); // 用户ID
		params.put("pageNo", "" + pageIndex); // 当前页
		params.put("pageSize", 10+""); // 页大小
		InterViewDao.getDataInfo(1, url, params, new BaseCallBack(){
			@Override
			public void success(Object data) {
				// "0" is the DAO's failure marker, handled in the else branch like a network
				// error.
				if(!"0".equals(data.toString())){
					try {
						JSONObject object = new JSONObject(data.toString());
						ArrayList<InterViewEnity> temp = new ArrayList<InterViewEnity>();
						if(object.getInt("code")==0){
							JSONArray array = object.getJSONArray("data");
							for(int i=0;i<array.length();i++){
								InterViewEnity enity  = new InterViewEnity();
								JSONObject obj = array.getJSONObject(i);

								enity.setPos_name(obj.getJSONObject("positionDTO").getString("postName"));
								enity.setUser_name(obj.getString("userName"));
								enity.setPersonId(obj.getInt("personId"));
								enity.setPosId(obj.getJSONObject("positionDTO").getInt("posId"));
								enity.setInterViewAddress(obj.getString("interViewAddress"));
								// The server sends a relative photo path, so the image base
								// address is prefixed here.
								enity.setUser_photo("http://images.hiring.example/"+obj.getString("userPhoto"));
								enity.setInterViewStatus(obj.getInt("interViewStatus"));
								enity.setInterview_id(obj.getString("id"));
								enity.setInterViewDay(obj.getString("interViewDay"));
								enity.setInterViewHour(obj.getString("interViewHour"));
								enity.setInterViewYear(obj.getString("interViewYear"));
								enity.setInterViewMonth(obj.getString("interViewMonth"));
                                temp.add(enity);
							}
							// count is the server's total number of interviews, not this page's
							// size, and is shown highlighted through Html.fromHtml.
							String str = ""+object.getInt("count");
							String content = "尊敬的Boss"+SharedPreferencesKeeper.readInfomation(context, 10)+"，您好，近期您有<font color='#47bbe6'>"+str+"</font>个面试安排";
							tvTile.setText(Html.fromHtml(content));
							if(temp.size()>0){  //有数据
								lineaEmpty.setVisibility(View.GONE);
								lineaContent.setVisibility(View.VISIBLE);
								switch (listview_action) {
								case 1: //进来默认第一页数据
								case 2: // 刷新加载最新数据
									list.clear();
									list.addAll(temp);
									adapter.notifyDataSetChanged();
									break;

								case 3: // 滚动刷新加载数据
									list.addAll(temp);
									adapter.notifyDataSetChanged();
									break;
								default:
									break;
								}

								// A short page means the end: with 23 interviews, pages return 10,
								// 10 and 3, and the third sets state 4.
								if (temp.size() < 10) { // 数据加载完毕
									curLvDataState = 4;
										footer_textview.setText("已全部加载");
								} else if (temp.size() == 10) {
									curLvDataState = 5;
									footer_textview.setText("加载更多");
								}
							}else{ //无数据
								// An empty reply on page 1 switches to the empty view; on a later
								// page it only means the previous full page was the last, as with
								// exactly 20 interviews.
								if (pageIndex == 1) {  //第一页无数据
									lineaEmpty.setVisibility(View.VISIBLE);
									lineaContent.setVisibility(View.GONE);
									curLvDataState = 6;
									footer_textview.setText("暂无数据");
								} else {
									curLvDataState = 4;
									footer_textview.setText("加载完毕");
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Same rollback as the offline path, so the next scroll retries the page that
					// failed.
					curLvDataState = 5;
					footer_textview.setText(getString(R.string.http_exception_error));
					if (--pageIndex < 1) {
						pageIndex = 1;
					}
				}
				// Reached after parsing, a JSON error or a failure marker, so the spinner and
				// loading flag are always cleared.
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				loading = false;
			}

			@Override
			public void failed(Object data) {
				// Transport failure rolls back pageIndex like the other error paths but leaves the
				// footer text unchanged.
				if (--pageIndex < 1) {
					pageIndex = 1;
				}
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				loading = false;

			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.bt_find_pos:
			// Opens the company main screen and closes this one so back does not return here.
			startActivity(new Intent(context,CompanyMainActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer sits at position list.size(), so without this check list.get would be called
		// past the end.
		if (view != footer_view) {
			InterViewEnity enity=list.get(position);
			// Statuses 1 and 2 open the company-side screen with the position, interview and
			// person ids; every other status opens the user-side view by interview id alone.
			if (enity.getInterViewStatus()==1||enity.getInterViewStatus()==2) {
				Intent intent=new Intent(context, InterViewActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("bossPosId", enity.getPosId());
				intent.putExtra("id", enity.getInterview_id());
				intent.putExtra("userId", list.get(position).getPersonId());
                intent.putExtra("userName", list.get(position).getUser_name());
				startActivity(intent);
			}else {
				Intent intent=new Intent(context, hainan.com.cn.user.activity.InterViewActivity.class);
				intent.putExtra("interview_id", enity.getInterview_id());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1 with action 2, so the list is replaced, not appended.
		pageIndex = 1;
		loadPosNetData(pageIndex, 2);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 不滚动
			// 判断滚动到底部
			if (listview.getLastVisiblePosition() == list.size()&&listview.getChildCount() > 0) {
				// Child views are indexed from the first visible row, so this difference is the
				// footer's child index.
				int curcount=listview.getLastVisiblePosition() - listview.getFirstVisiblePosition();
				// Only loads when the footer's bottom meets the list's inner bottom edge, that is,
				// when the list is scrolled all the way down.
				if (listview.getChildAt(curcount).getBottom() == listview.getBottom()-listview.getPaddingBottom()) {
					if (curLvDataState == 5&& !loading) {
						pageIndex++;
						listview.setTag(7);
						footer_textview.setText("载入中...");
						footer_progressbar.setVisibility(View.VISIBLE);
						loadPosNetData(pageIndex,3);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}


}
