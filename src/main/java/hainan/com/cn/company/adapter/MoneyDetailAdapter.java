/*
 * Shows purchase-record rows for a ListView, each with a name, a time and a price, and formats the
 * price by the type passed to the constructor. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag.
 */
package hainan.com.cn.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.user.entity.BuyRecordsEnity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 直币明细(type 0，人民币充值) / 购买记录(其他，直币购买的套餐)
 */
public class MoneyDetailAdapter extends BaseAdapter {
    private List<BuyRecordsEnity> list;
    private Context context;
    /**
     * Chooses the price format: 0 shows a yuan amount, and any other value shows a deduction in
     * 直币.
     */
    private int type;

    public MoneyDetailAdapter(List<BuyRecordsEnity> list, Context context, int type) {
        this.list = list;
        this.context = context;
        this.type = type;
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
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // TextViews are cached in the tag; reused rows take the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.money_detail_item, null);
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            holder.item_price = (TextView) convertView.findViewById(R.id.item_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BuyRecordsEnity entity = list.get(position);
        holder.item_name.setText(entity.getRecordsName());
        holder.item_time.setText(entity.getRecordsTime());
        // At most two decimals, with trailing zeros dropped: 12.5 shows as "12.5", 10.0 as "10"
        // and 3.456 as "3.46".
        String price = new DecimalFormat("0.##").format(entity.getPrice());
        if (type == 0) {
            holder.item_price.setText("￥" + price);
        } else {
            // For example, a price of 30 shows as "-30直币".
            holder.item_price.setText("-" + price + "直币");
        }
        return convertView;
    }

    class ViewHolder {
        TextView item_name, item_time, item_price;
    }
}
