/*
 * Shows the packages an employer can buy as a single-choice list, shows their current remaining
 * rights, and starts payment for the chosen package. onCreate binds the views and requests the
 * package list, which is appended to the list the adapter shares. onResume requests the rights
 * counts again each time the screen returns. The chosen row is kept in index; tapping a row
 * changes it and redraws, and while drawing the chosen row the adapter writes its price to the
 * total label and stores its id and price. The pay button passes those stored values to
 * PayActivity.
 */
package hainan.com.cn.company.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.StringUtils;
import hainan.com.cn.company.MoneyDetailActivity;
import hainan.com.cn.dao.BuyDao;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.user.entity.BuyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 套餐界面
 */
public class SetmealActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Position of the chosen package; it starts at 0, so the first package is chosen once the list
     * loads.
     */
    private int index = 0;
    private ListView listView;
    private MealAdapter mealAdapter;
    private Context mContext;
    private List<BuyEntity> list = new ArrayList<>();
    private TextView tv_re_money;
    private TextView tvTitleCount, tvTitleContact, tvTopCount, tvPhoneCount;
    /**
     * Id and formatted price of the chosen package, written by MealAdapter.getView; until the
     * chosen row has been drawn they keep 0 and null.
     */
    private int id;
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmeal);
        mContext = this;
        initView();
        initData();
    }

    private void initData() {
        final HashMap<String, String> parmas = new HashMap<>();
        // Sends no request parameters. On success the returned packages are added to the list
        // instance the adapter also holds, then the rows are redrawn; a failed cast is only
        // logged.
        BuyDao.getPayListInfo(1, "http://boss.example/package/getPayPackageListForBoss", parmas, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    List<BuyEntity> temp = (List<BuyEntity>) data;
                    // Appends rather than replaces, so the list would grow if this callback ran
                    // again.
                    list.addAll(temp);
                    mealAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {
                showToastMsg(getString(R.string.app_get_fail));

            }
        });
    }

    private void initView() {
        TextView tv = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        tv.setText(R.string.buy_meal);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        Button btRight = (Button) findViewById(R.id.comm_top_bar_right_btn);
        btRight.setVisibility(View.VISIBLE);
        btRight.setTextColor(getResources().getColor(R.color.white_3));
        btRight.setText(R.string.buy_list);
        btRight.setOnClickListener(this);
        tv_re_money = (TextView) findViewById(R.id.tv_re_money);
        findViewById(R.id.tv_go_pay).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        // The adapter keeps a reference to this same list, so items added in initData appear after
        // notifyDataSetChanged.
        mealAdapter = new MealAdapter(list);

        listView.setAdapter(mealAdapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.btn_kf_tel).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redrawing lets getView mark the new row and refresh the total label, id and price; e.g.
        // tapping the third row sets index to 2, and the total then shows that package's formatted
        // price.
        index = position;
        mealAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                startActivity(new Intent(mContext, MoneyDetailActivity.class).putExtra("type", 1));
                break;
            case R.id.btn_kf_tel:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call itself.
                Uri uri = Uri.parse("tel: 0000-00000000");
                intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);

                break;
            case R.id.tv_go_pay:
                // Stores "2" under preference key 43 before leaving; the extras carry the id and
                // price captured when the chosen row was last drawn.
                SharedPreferencesKeeper.writeInfomation(mContext, 43, "2");
                intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("money", price);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, the counts are reloaded each time the activity
        // returns to the foreground, including when coming back from PayActivity.
        initCount();
    }

    /**
     * 请求用户套餐信息
     */
    private void initCount() {
        tvTitleCount = (TextView) findViewById(R.id.tv_title_count);
        tvTitleContact = (TextView) findViewById(R.id.tv_title_contact);
        tvTopCount = (TextView) findViewById(R.id.tv_top_count);
        tvPhoneCount = (TextView) findViewById(R.id.tv_phone_count);
        final HashMap<String, String> parmas = new HashMap<>();
        // The user id is read from preference slot 2.
        parmas.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        CommonGetDataDao.getDataInfo(1, "http://boss.example/rights/getMemberRightsByUserId.do", parmas, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    // Only code 0 with a data field that is not the text "null" updates the views.
                    // Any other code shows a failure toast, a "null" data field leaves the views
                    // as they were, and a parse error is only logged.
                    if (obj.getInt("code") == 0) {
                        if (!"null".equals(obj.getString("data"))) {
                            JSONObject json = obj.getJSONObject("data");
                            int maxContact = json.getInt("maxResumeNum");
                            int maxMobileNum = json.getInt("maxMobileNum");
                            int topTime = json.getInt("days");
                            // When all three counts are zero, the title says there is no package
                            // and the detail lines are hidden. With any non-zero count, e.g. 5
                            // chats, 0 days and 0 calls, all three lines are shown with each
                            // number in red.
                            if (maxContact == 0 && maxMobileNum == 0 && topTime == 0) {
                                tvTitleCount.setText("当前购买套餐：无");
                                tvTitleContact.setVisibility(View.GONE);
                                tvTopCount.setVisibility(View.GONE);
                                tvPhoneCount.setVisibility(View.GONE);
                            } else {
                                tvTitleCount.setText("当前购买套餐数量：");
                                tvTitleContact.setVisibility(View.VISIBLE);
                                tvTopCount.setVisibility(View.VISIBLE);
                                tvPhoneCount.setVisibility(View.VISIBLE);
                                tvTitleContact.setText(Html.fromHtml("可聊天次数：<font color='#f94a4a'>" + maxContact + "</font>"));
                                tvTopCount.setText(Html.fromHtml("可最热置顶天数：<font color='#f94a4a'>" + topTime + "</font>"));
                                tvPhoneCount.setText(Html.fromHtml("可拨打电话次数：<font color='#f94a4a'>" + maxMobileNum + "</font>"));
                            }
                        }
                    } else {
                        showToastMsg(getString(R.string.app_get_fail));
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

    /**
     * Binds each package to a row with an expandable detail section and a choice mark; binding the
     * chosen row also updates the activity's total label, id and price.
     */
    private class MealAdapter extends BaseAdapter {
        private List<BuyEntity> list;

        public MealAdapter(List<BuyEntity> list) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            final MealHodler hodler;
            // A holder is built and tagged only for a new view; recycled views reuse their tagged
            // holder and skip the repeated lookups.
            if (convertView == null) {
                hodler = new MealHodler();
                convertView = View.inflate(mContext, R.layout.item_setmeal, null);
                hodler.tvDetile = (TextView) convertView.findViewById(R.id.tv_detile);
                hodler.tv_meal_name = (TextView) convertView.findViewById(R.id.tv_meal_name);
                hodler.llBottom = convertView.findViewById(R.id.ll_bottom);
                hodler.tvUp = (TextView) convertView.findViewById(R.id.tv_up);
                hodler.imChoose = (ImageView) convertView.findViewById(R.id.img_choose);
                hodler.txt_see_resume = (TextView) convertView.findViewById(R.id.txt_see_resume);
                hodler.txt_top = (TextView) convertView.findViewById(R.id.txt_top);
                hodler.txt_tel = (TextView) convertView.findViewById(R.id.txt_tel);
                hodler.txt1 = (TextView) convertView.findViewById(R.id.txt1);
                hodler.text_item_2 = (TextView) convertView.findViewById(R.id.text_item_2);
                convertView.setTag(hodler);
            } else {
                hodler = (MealHodler) convertView.getTag();
            }
            // Listeners are set again on every bind so they act on the holder of the view being
            // bound. The detail link opens the bottom section and hides itself, and the up link
            // reverses that.
            hodler.tvDetile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hodler.llBottom.setVisibility(View.VISIBLE);
                    hodler.tvDetile.setVisibility(View.INVISIBLE);
                }
            });
            hodler.tvUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hodler.tvDetile.setVisibility(View.VISIBLE);
                    hodler.llBottom.setVisibility(View.GONE);
                }
            });
            BuyEntity buy = list.get(position);
            hodler.tv_meal_name.setText(buy.getPackageItemName());
            // The small tag shrinks the unit shown after each number.
            hodler.txt_see_resume.setText(Html.fromHtml(buy.getPackageItemB1() + "<small><font>份</font></small>"));
            hodler.txt_top.setText(Html.fromHtml(buy.getPackageItemB2() + "<small><font>天</font></small>"));
            hodler.txt_tel.setText(Html.fromHtml(buy.getPackageItemB3() + "<small><font>个</font></small>"));
            hodler.txt1.setText(Html.fromHtml("套餐内容如下：1.可沟通" + buy.getPackageItemB1() + "个求职者；<br/>" +
                    "&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;2.所发布的职位可成为最热置顶" + buy.getPackageItemB2() + "天；<br/>" +
                    "&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;3.可直接拨打求职者电话" + buy.getPackageItemB3() + "个"));
            hodler.text_item_2.setText(StringUtils.formatDouble(buy.getPackageItemPrice()));
            // Only the row at index gets the selected image and writes the shared selection
            // fields; every other row gets the unselected image.
            if (index == position) {
                hodler.imChoose.setImageResource(R.mipmap.img_tc_selected);
                tv_re_money.setText("￥" + StringUtils.formatDouble(buy.getPackageItemPrice()));
                id = buy.getPackageItemId();
                price= StringUtils.formatDouble(buy.getPackageItemPrice());
            } else {
                hodler.imChoose.setImageResource(R.mipmap.img_tc_unselect);
            }

            return convertView;
        }

    }

    /**
     * Holds the views of one package row, stored as the row view's tag.
     */
    class MealHodler {
        View llBottom;
        TextView tvUp;
        TextView tvDetile;
        TextView tv_meal_name;
        ImageView imChoose;
        TextView txt_see_resume; //可沟通份数
        TextView txt_top; //可置顶
        TextView txt_tel;
        TextView txt1, text_item_2;

    }
}
