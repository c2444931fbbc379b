/*
 * Binds a TrendEntity list to trend_list_item rows: a round avatar, a name, a description line and
 * a time. getView reads each entity from the list given to the constructor on every bind and sets
 * every view, so recycled rows show no leftover data. The avatar and name fall back to the default
 * image and a blank name when the data is missing.
 */
package hainan.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.R;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.user.entity.TrendEntity;

import java.util.List;

/**
 * 动态列表：谁对我的简历感兴趣/查看了简历/发布了新职位
 */
public class TrendsListAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes by the caller appear after notifyDataSetChanged.
     */
    private List<TrendEntity> list;
    private Context context;

    public TrendsListAdapter(List<TrendEntity> list, Context context) {
        this.list = list;
        this.context = context;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.trend_list_item, null);
            holder.item_img = (CircleImageView) convertView.findViewById(R.id.item_img);
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_desc = (TextView) convertView.findViewById(R.id.item_desc);
            holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TrendEntity entity = list.get(position);
        // A null or empty head image shows the default avatar; otherwise it loads with the default
        // as placeholder and as error image.
        if (entity.getHead_img() != null && !"".equals(entity.getHead_img())) {
            Picasso.with(context).load(entity.getHead_img()).placeholder(R.mipmap.user_default)
                    .error(R.mipmap.user_default).into(holder.item_img);
        } else {
            holder.item_img.setImageResource(R.mipmap.user_default);
        }
        // The literal string "null" is shown as an empty name.
        if (!"null".equals(entity.getName())) {
            holder.item_name.setText(entity.getName());
        } else {
            holder.item_name.setText("");
        }
        // Description and time are shown as stored, with no formatting.
        holder.item_desc.setText(entity.getDesc());
        holder.item_time.setText(entity.getTime());
        return convertView;
    }

    class ViewHolder {
        CircleImageView item_img;
        TextView item_name, item_desc, item_time;
    }
}
