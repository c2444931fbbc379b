/*
 * Shows one user's posts under a header with name, post count and avatar. The target user comes
 * from the userId extra or, when that is missing or empty, from the locally stored id. onCreate
 * starts the header request and the post list request independently. loadTrends turns the JSON
 * talkList into FriendCircleItemEntity objects with their photos and refreshes TrendsAdapter,
 * whose rows show text, time, an image grid and a like button that calls support.
 */
package hainan.com.cn.user.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.common.view.CommentGridView;
import hainan.com.cn.dao.MyTrendsAdapterDao;
import hainan.com.cn.dao.MyTrendsDao;
import hainan.com.cn.user.adapter.ShuoShuoImageAdapter;
import hainan.com.cn.user.entity.FriendCircleItemEntity;
import hainan.com.cn.user.entity.ShuoPhotoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个用户发表的说说，没有传userId时为自己
 */
public class MyTrendsActivity extends BaseActivity {
	private CircleImageView headpic;
	private TextView name, talk_count, have_no_data_txt;
	private ListView listview;
	private List<FriendCircleItemEntity> list = new ArrayList<FriendCircleItemEntity>();
	private TrendsAdapter adapter;
	/**
	 * Set before initView, which compares it with the stored id to choose the title.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_trends);
		userId = getIntent().getStringExtra("userId");
		if (userId == null || "".equals(userId)) {
			userId = SharedPreferencesKeeper.readInfomation(mBaseContext, 2);
		}
		initView();
		loadUserInfo();
		loadTrends();
	}

	private void initView() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title is replaced only when viewing someone else; for one's own posts the layout's
		// text stays.
		if (!userId.equals(SharedPreferencesKeeper.readInfomation(mBaseContext, 2))) {
			((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("TA的说说");
		}
		headpic = (CircleImageView) findViewById(R.id.headpic);
		name = (TextView) findViewById(R.id.name);
		talk_count = (TextView) findViewById(R.id.talk_count);
		have_no_data_txt = (TextView) findViewById(R.id.have_no_data_txt);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new TrendsAdapter();
		listview.setAdapter(adapter);
	}

	/**
	 * 头部信息
	 */
	private void loadUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		MyTrendsDao.getData(1, HttpUrlConstants.URL_25, params, new BaseCallBack() {
			@Override
			public void success(Object o) {
				// A reply of "0" or a non-zero code leaves the header untouched and shows no
				// message.
				if ("0".equals(o.toString())) {
					return;
				}
				try {
					JSONObject object = new JSONObject(o.toString());
					if (object.getInt("code") == 0) {
						JSONObject data = object.getJSONObject("data");
						name.setText(data.getString("userName"));
						// optInt yields 0 when talkCount is missing, so the header then reads
						// 共0条说说.
						talk_count.setText("共" + data.optInt("talkCount") + "条说说");
						String photo = data.getString("userPhoto");
						// getString returns a JSON null as the text "null", so both that and an
						// empty value skip loading; otherwise the relative path is appended to
						// URL_IMG, and load errors fall back to user_default.
						if (!"".equals(photo) && !"null".equals(photo)) {
							Picasso.with(mBaseContext).load(HttpUrlConstants.URL_IMG + photo)
									.error(R.mipmap.user_default).into(headpic);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object o) {
			}
		});
	}

	/**
	 * 说说列表
	 */
	private void loadTrends() {
		showProgressDialog(mBaseContext, "正在加载数据");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		MyTrendsAdapterDao.getData(1, HttpUrlConstants.URL_45, params, new BaseCallBack() {
			@Override
			public void success(Object o) {
				hideProgressDialog();
				if ("0".equals(o.toString())) {
					showToastMsg("当前网络繁忙，请稍后再试");
					return;
				}
				try {
					JSONObject object = new JSONObject(o.toString());
					if (object.getInt("code") != 0) {
						showToastMsg(object.getString("msg"));
						return;
					}
					// Each successful load replaces the whole list.
					list.clear();
					JSONArray talkList = object.getJSONObject("data").getJSONArray("talkList");
					// Each entry is inserted at index 0, which reverses the server order: talkList
					// A, B, C ends up as C, B, A.
					for (int i = 0; i < talkList.length(); i++) {
						JSONObject json = talkList.getJSONObject(i);
						FriendCircleItemEntity entity = new FriendCircleItemEntity();
						// These fields are read with getInt, getString and getJSONArray, so a
						// single missing key aborts the parse and shows 数据异常.
						entity.talkId = json.getInt("talkId");
						entity.userId = json.getInt("userId");
						entity.content = json.getString("talkContent");
						entity.time = json.getString("createDate");
						JSONArray photos = json.getJSONArray("talkPhotoList");
						for (int j = 0; j < photos.length(); j++) {
							JSONObject p = photos.getJSONObject(j);
							ShuoPhotoEntity photo = new ShuoPhotoEntity();
							photo.id = p.getInt("id");
							photo.talkId = p.getInt("talkId");
							photo.photo = p.getString("photo");
							photo.photoMin = p.getString("photoMin");
							photo.photoMax = p.getString("photoMax");
							entity.pictures.add(photo);
						}
						// 新发表的在前
						list.add(0, entity);
					}
					adapter.notifyDataSetChanged();
					// The empty label is toggled only after a successful parse.
					have_no_data_txt.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					showToastMsg("数据异常");
				}
			}

			@Override
			public void failed(Object o) {
				hideProgressDialog();
				showToastMsg("网络连接错误");
			}
		});
	}

	/**
	 * 点赞，再点一次取消
	 */
	private void support(FriendCircleItemEntity entity) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The locally stored id is sent both as userId and as praiseUserId, and the post is
		// identified by talkId.
		params.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		params.put("talkId", entity.talkId + "");
		params.put("praiseUserId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		MyTrendsAdapterDao.supportInfo(1, HttpUrlConstants.URL_27, params, new BaseCallBack() {
			@Override
			public void success(Object o) {
				if ("0".equals(o.toString())) {
					showToastMsg("当前网络繁忙，请稍后再试");
					return;
				}
				try {
					// Whatever msg the server returns is shown; the list and counts are not
					// reloaded after a like.
					showToastMsg(new JSONObject(o.toString()).getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object o) {
				showToastMsg("网络连接错误");
			}
		});
	}

	class TrendsAdapter extends BaseAdapter {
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
			if (convertView == null) {
				convertView = View.inflate(mBaseContext, R.layout.my_trends_item, null);
			}
			final FriendCircleItemEntity entity = list.get(position);
			((TextView) convertView.findViewById(R.id.content)).setText(entity.content);
			((TextView) convertView.findViewById(R.id.tv_time)).setText(entity.time);
			CommentGridView gridView = (CommentGridView) convertView.findViewById(R.id.image_gridView);
			// A fresh image adapter is built on every bind, so a recycled row never keeps the
			// previous entry's pictures; the grid is hidden when there are none.
			gridView.setAdapter(new ShuoShuoImageAdapter(mBaseContext, entity.pictures));
			gridView.setVisibility(entity.pictures.size() == 0 ? View.GONE : View.VISIBLE);
			// The listener is reattached on each bind, so a recycled row likes the entry it now
			// shows, not the one it was first built for.
			convertView.findViewById(R.id.tv_support).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					support(entity);
				}
			});
			return convertView;
		}
	}
}
