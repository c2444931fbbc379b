/*
 * Shows the recharge packages fetched from the server, marks one as selected, and shows the user's
 * current balance. initData fills the list once, while loadBalance runs on every onResume so the
 * balance is refreshed after returning from a payment. Selection is held in index; the adapter's
 * getView copies the selected row's price and id into money and id while drawing it. Tapping the
 * pay button stores flag 43 as "1" and opens PayActivity with that money and id.
 */
package hainan.com.cn.company.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.StringUtils;
import hainan.com.cn.common.util.Util;
import hainan.com.cn.dao.BuyDao;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.user.entity.BuyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Position of the selected package; it starts at 0, so the first package is selected once the
     * list loads.
     */
    private int index = 0;
    private Context mContext;
    private TextView tvReMoney;
    private TextView tvZhibi;

    private ZhiBiAdapter adapter;
    private List<BuyEntity> list = new ArrayList<>();
    /**
     * Written only in getView when the row at index is drawn, so until the list has loaded and
     * been shown it is null, and id is 0.
     */
    private String money;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        mContext = this;
        initView();
        initData();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();

        // Called once from onCreate with no parameters; a failed request leaves the list empty and
        // shows nothing to the user.
        BuyDao.getPayListInfo(1, "http://api.company.example/package/getPayPackageRMBListForBoss", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Results are appended to list, so the cast requires BuyDao to deliver an
                // ArrayList of BuyEntity whenever the result is not empty.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here instead of in onCreate refreshes the balance each time the screen comes
        // back, for example after PayActivity closes.
        loadBalance();
    }

    /**
     * 目前剩余直币数量
     */
    private void loadBalance() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        CommonGetDataDao.getDataInfo(1, HttpUrlConstants.URL_161, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    // The balance is shown only when code is 0 and "data" is not the text "null";
                    // otherwise, or on any parse error, the previous text stays.
                    if (obj.getInt("code") == 0 && !"null".equals(obj.getString("data"))) {
                        // Html.fromHtml renders the font tag, so only the balance number is shown
                        // in red.
                        String text = "目前剩余直币数量：<font color='#f94a4a'>" + obj.getJSONObject("data").getString("balance") + "</font>";
                        tvZhibi.setText(Html.fromHtml(text));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("充值");
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_go_pay).setOnClickListener(this);
        tvReMoney = (TextView) findViewById(R.id.tv_re_money);
        tvZhibi = (TextView) findViewById(R.id.tv_zhibi);


        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new ZhiBiAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redrawing makes getView update the highlight, the price label, money and id for the new
        // position.
        index = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;

            case R.id.tv_go_pay:
                // PayActivity reads this value after a successful payment and opens
                // MoneyDetailActivity with type 0.
                SharedPreferencesKeeper.writeInfomation(mContext,43,"1");
                Intent intent = new Intent(this, PayActivity.class);
                // Both values come from the row last drawn as selected, which is the row at index.
                intent.putExtra("money", money);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

    private class ZhiBiAdapter extends BaseAdapter {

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
            ZhiViewHodler hodler;
            if (convertView == null) {
                hodler = new ZhiViewHodler();
                convertView = LayoutInflater.from(RechargeActivity.this.mContext).inflate(R.layout.item_zhibi, null);
                hodler.textView1 = (TextView) convertView.findViewById(R.id.text_item_1);
                hodler.textView2 = (TextView) convertView.findViewById(R.id.text_item_2);
                convertView.setTag(hodler);
            } else {
                hodler = (ZhiViewHodler) convertView.getTag();
            }

            BuyEntity entity = list.get(position);
            hodler.textView1.setText(entity.getPackageItemName());
            hodler.textView2.setText(StringUtils.formatDouble(entity.getPackageItemPrice()));

            // The selected row also updates the total label and the fields sent to PayActivity, so
            // these values change only when that row is redrawn.
            if (position == index) {
                Util.setDrowableLeft(mContext, hodler.textView1, R.mipmap.img_tc_selected);
                tvReMoney.setText("￥"+StringUtils.formatDouble(entity.getPackageItemPrice()) + "元");
                // money holds the formatted price without the currency sign and unit added to the
                // label above; for example, the label "￥X元" goes with a money of "X".
                money = StringUtils.formatDouble(entity.getPackageItemPrice());
                id = entity.getPackageItemId();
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


}
