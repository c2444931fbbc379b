/*
 * Lists the prop packages for sale, lets the user select one, and opens payment for the selected
 * package. onCreateView binds the list (with a call-service footer), the total label and the pay
 * button, then requests the packages; the callback refills the list the adapter reads and
 * refreshes it. The selected position, index, is shared by the click handler and the adapter. When
 * getView binds the selected row, it writes the total label and stores the package id and price in
 * fields, and the pay button sends those values to PayActivity. So the values sent are those from
 * the last time the selected row was bound.
 */
package hainan.com.cn.company.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.StringUtils;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.company.pay.PayActivity;
import hainan.com.cn.dao.BuyDao;
import hainan.com.cn.user.entity.BuyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：道具商店
 */

public class PropStoreFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private View footer_view;
    private TextView tv_re_money;
    private ListView listView;
    private PropAdapter propAdapter;
    /**
     * Position of the selected package; 0 preselects the first row once data arrive.
     */
    private int index = 0;
    /**
     * The same instance is handed to PropAdapter, so changing it in place changes what the adapter
     * shows.
     */
    private List<BuyEntity> list = new ArrayList();

    /**
     * Row images, indexed by row position.
     */
    private int[] imgs;

    /**
     * Filled by getView when the selected row is bound; until then id is 0 and price null, and
     * those are the values the pay button sends.
     */
    private int id;
    private String price;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_prop, container, false);

        context = getActivity();
        initView(rootView);
        initData();

        return rootView;
    }

    private void initData() {

        // Assigned before the request so the images exist by the time the adapter draws rows.
        imgs = new int[]{R.mipmap.prop_jingdian, R.mipmap.prop_haohua, R.mipmap.prop_zunxiang};

        HashMap<String, String> params = new HashMap<>();
        BuyDao.getPayListInfo(1, "http://boss.example/package/getPayPackageListForBoss", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    // BuyDao hands over the parsed list; a failed cast or any other exception is
                    // caught and printed, leaving the list as it was.
                    List<BuyEntity> temp = (List<BuyEntity>) data;

                    // Clearing and refilling instead of reassigning matters because PropAdapter
                    // holds a reference to this list object.
                    list.clear();
                    list.addAll(temp);
                    propAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {
                ToastDialog.showToast(context, getString(R.string.app_get_fail));
            }
        });
    }


    private void initView(View rootView) {

        // The footer's call button is handled by this fragment's onClick under tv_call_kefu.
        footer_view = LayoutInflater.from(context).inflate(R.layout.footerview_callkefu, null);
        footer_view.findViewById(R.id.tv_call_kefu).setOnClickListener(this);
        tv_re_money = (TextView) rootView.findViewById(R.id.tv_re_money);
        rootView.findViewById(R.id.tv_go_pay).setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.listview);
        // The footer is added before setAdapter, because older platform versions reject a footer
        // added after the adapter is set.
        listView.addFooterView(footer_view);
        propAdapter = new PropAdapter(list);
        listView.setAdapter(propAdapter);

        listView.setOnItemClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A tap on the footer also arrives here, at position equal to the list size; returning
        // keeps index on a real package.
        if (view == footer_view) return;
        index = position;
        // Redrawing rebinds the rows, which moves the selected mark and, through getView, updates
        // the total label and the id and price fields.
        propAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_go_pay:

                SharedPreferencesKeeper.writeInfomation(context, 43, "2");

                // The id and money extras come from the fields that getView set.
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("id", this.id);
                intent.putExtra("money", this.price);
                startActivity(intent);

                break;

            case R.id.tv_call_kefu:

                // Same dial behaviour as in MyPropFragment: the dialer opens with the number
                // filled in.
                Uri uri = Uri.parse("tel: 0000-55550100");
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(dialIntent);

                break;
        }
    }

/**
 * Adapter over the shared package list; the item id is just the position.
 */
private  class PropAdapter extends BaseAdapter{

    private List<BuyEntity> list;

    public PropAdapter(List<BuyEntity> list) {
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

    /**
     * Reuses row views through a PropHodler stored as the view's tag. The detail and up listeners
     * are set again on each bind, so they act on the holder of the row now using the view. Detail
     * shows llBottom and hides llBottom2; up does the reverse.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PropHodler hodler;
        if (convertView == null) {

            hodler = new PropHodler();
            convertView = View.inflate(context, R.layout.item_prop, null);
            hodler.imgProp = (ImageView) convertView.findViewById(R.id.img_prop);
            hodler.tvDetile = (TextView) convertView.findViewById(R.id.tv_detile);
            hodler.tv_meal_name = (TextView) convertView.findViewById(R.id.tv_meal_name);
            hodler.llBottom = convertView.findViewById(R.id.ll_bottom);
            hodler.llBottom2 = convertView.findViewById(R.id.ll_bottom2);
            hodler.tvUp = (TextView) convertView.findViewById(R.id.tv_up);
            hodler.imChoose = (ImageView) convertView.findViewById(R.id.img_choose);
            hodler.txt_see_resume = (TextView) convertView.findViewById(R.id.txt_see_resume);
            hodler.txt_top = (TextView) convertView.findViewById(R.id.txt_top);
            hodler.txt_tel = (TextView) convertView.findViewById(R.id.txt_tel);
            hodler.txt1 = (TextView) convertView.findViewById(R.id.txt1);
            hodler.text_item_2 = (TextView) convertView.findViewById(R.id.text_item_2);

            convertView.setTag(hodler);
        } else {
            hodler = (PropHodler) convertView.getTag();
        }

        // The anonymous listeners need a final variable, and hodler itself is assigned in two
        // branches.
        final PropHodler hodlerFinal = hodler;

        hodler.tvDetile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hodlerFinal.llBottom.setVisibility(View.VISIBLE);
                hodlerFinal.llBottom2.setVisibility(View.GONE);
            }
        });

        hodler.tvUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hodlerFinal.llBottom.setVisibility(View.GONE);
                hodlerFinal.llBottom2.setVisibility(View.VISIBLE);
            }
        });

        hodler.imgProp.setImageResource(imgs[position]);

        BuyEntity buy = list.get(position);

        hodler.tv_meal_name.setText(buy.getPackageItemName());
        // Html.fromHtml shows the number at normal size followed by a smaller unit, e.g. B1 = 10
        // shows "10" then a small "份"; the next two lines do the same with "天" and "个".
        hodler.txt_see_resume.setText(Html.fromHtml(buy.getPackageItemB1() + "<small><font>" + "份" + "</font></small>"));
        hodler.txt_top.setText(Html.fromHtml(buy.getPackageItemB2() + "<small><font>" + "天" + "</font></small>"));
        hodler.txt_tel.setText(Html.fromHtml(buy.getPackageItemB3() + "<small><font>" + "个" + "</font></small>"));
        // The run of seven em spaces indents items 2 and 3 in the description text.
        hodler.txt1.setText(Html.fromHtml("套餐内容如下：1.可沟通" + buy.getPackageItemB1() + "个求职者；<br/>" +
                "&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;2.所发布的职位可成为最热置顶" + buy.getPackageItemB2() + "天；<br/>" +
                "&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;3.可直接拨打求职者电话" + buy.getPackageItemB3() + "个"));
        hodler.text_item_2.setText("\uffe5" + StringUtils.formatDouble(buy.getPackageItemPrice()));

        // Binding the selected row has side effects. For example, with index 1, binding row 1 sets
        // the selected image, puts "￥" plus that package's price in tv_re_money, and stores its
        // package id and formatted price in the fragment.
        if (index == position) {
            hodler.imChoose.setImageResource(R.mipmap.img_tc_selected);
            tv_re_money.setText("\uffe5" + StringUtils.formatDouble(buy.getPackageItemPrice()));
            PropStoreFragment.this.id = buy.getPackageItemId();
            PropStoreFragment.this.price = StringUtils.formatDouble(buy.getPackageItemPrice());
        } else {
            hodler.imChoose.setImageResource(R.mipmap.img_tc_unselect);
        }

        return convertView;
    }
}

    /**
     * Caches one row's subviews so a recycled row view is not searched again with findViewById.
     */
    class PropHodler {
        ImageView imgProp;
        TextView tvDetile;
        TextView tv_meal_name;

        View llBottom;
        View llBottom2;
        TextView tvUp;

        ImageView imChoose;
        TextView txt_see_resume;
        TextView txt_top;
        TextView txt_tel;
        TextView txt1;

        TextView text_item_2;
    }
}
