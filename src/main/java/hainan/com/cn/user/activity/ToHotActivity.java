/*
 * Lets the user pick one purchasable package and pay for it. The list comes from BuyDao into a
 * list the adapter reads directly. A row tap changes the selected index and redraws the list. When
 * getView binds the selected row, it updates the total-price text and also stores that package's
 * money and id. The pay button sends those two values to PayActivity, and the top-right button
 * opens BuyRecordsActivity.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.StringUtils;
import hainan.com.cn.common.util.Util;
import hainan.com.cn.company.pay.PayActivity;
import hainan.com.cn.dao.BuyDao;
import hainan.com.cn.user.entity.BuyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 成为最热 */
public class ToHotActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, android.view.View.OnClickListener {

	private TextView tvMoney;
	private ListView listView;
	/**
	 * Starts at 0, so the first package is selected once data arrives.
	 */
	private int index = 0;
	private HotAdapter adapter;
	private Context mContext;
	/**
	 * Shared with HotAdapter; rows are only ever appended to it, never replaced.
	 */
	private List<BuyEntity> list = new ArrayList<BuyEntity>();
	/**
	 * money and id are set only in getView for the selected row, so they stay null and 0 until
	 * that row has been drawn.
	 */
	private String money;
	private int id;
	private Button btRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tobehot);
		mContext = this;
		initView();
		initData();
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// On success the result is cast to ArrayList<BuyEntity> and appended, so a second call
		// would duplicate the rows; failed leaves the list unchanged.
		BuyDao.getPayListInfo(1, "http://boss.jobsite.example/package/getPayPackageListForResume", params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				// Checks the result's toString text before adding rows; the adapter is refreshed
				// only when rows were added.
				if (!TextUtils.isEmpty(data.toString())) {
					list.addAll((ArrayList<BuyEntity>) data);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	private void initView() {
		initTop("成为最热");
		TextView tvGoPay = (TextView) findViewById(R.id.tv_go_pay);
		tvGoPay.setOnClickListener(this);
		tvMoney = (TextView) findViewById(R.id.tv_re_money);
		Button btRight=(Button) findViewById(R.id.comm_top_bar_right_btn);
		btRight.setVisibility(View.VISIBLE);
		btRight.setText(R.string.buy_list);
		btRight.setTextColor(getResources().getColor(R.color.white_3));
		listView = (ListView) findViewById(R.id.list_hot);
		adapter = new HotAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		btRight.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the index changes here; the redraw makes getView move the check icon and update the
		// price, money and id.
		index = position;
		adapter.notifyDataSetChanged();
	}

	private class HotAdapter extends BaseAdapter {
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
			// Standard holder pattern: a recycled row reuses its stored TextViews instead of
			// looking them up again.
			ZhiViewHodler hodler = null;
			if (convertView == null) {
				hodler = new ZhiViewHodler();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zhibi, null);
				hodler.textView1 = (TextView) convertView.findViewById(R.id.text_item_1);
				hodler.textView2 = (TextView) convertView.findViewById(R.id.text_item_2);
				convertView.setTag(hodler);
			} else {
				hodler = (ZhiViewHodler) convertView.getTag();
			}
			BuyEntity buyEntity = list.get(position);
			hodler.textView1.setText(buyEntity.getPackageItemName());
			hodler.textView2.setText(StringUtils.formatDouble(buyEntity.getPackageItemPrice()));
			// Besides setting the icon, binding the selected row updates the screen total and the
			// purchase fields, so what is paid follows the last time that row was drawn.
			if (position == index) {
				Util.setDrowableLeft(mContext, hodler.textView1, R.mipmap.img_tc_selected);
				tvMoney.setText("￥" + StringUtils.formatDouble(buyEntity.getPackageItemPrice()) + "元");
				// Uses the same formatDouble result as the displayed price, so the amount sent to
				// payment matches the text the user sees.
				money = StringUtils.formatDouble(buyEntity.getPackageItemPrice());
				id = buyEntity.getPackageItemId();
			} else {
				Util.setDrowableLeft(mContext, hodler.textView1, R.mipmap.img_tc_unselect);
			}
			return convertView;
		}
	}

	class ZhiViewHodler {
		private TextView textView1;
		private TextView textView2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_right_btn:
			Intent intent=new Intent(this,BuyRecordsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_go_pay:
			// Stores "0" under preference key 43 before opening payment.
			SharedPreferencesKeeper.writeInfomation(mContext, 43, "0");
			Intent intent1 = new Intent(this, PayActivity.class);
			// If no row has been bound yet, for example when the list is empty, money is null and
			// id is 0.
			intent1.putExtra("money", money);
			intent1.putExtra("id", id);
			startActivity(intent1);
			break;
		}
	}
}
