/*
 * Lists a company's published positions in a ListView, one row per PostEntity with name, salary
 * range, city, work years and degree. Views are recycled through a tag-held ViewHolder, so every
 * bind sets each field again. The salary text and the degree's visibility depend on the entity's
 * values.
 */
package hainan.com.cn.company.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.user.entity.PostEntity;

import java.util.List;

/**
 * 企业已发布的职位(挑选职位时 type 为0)
 */
public class PublishPosAdapter extends BaseAdapter {
    private List<PostEntity> list;
    private Context context;
    private int type;

    public PublishPosAdapter(List<PostEntity> list, Context context, int type) {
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
        // Inflates and caches the row's five TextViews only when there is no recycled view to
        // reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_pos_item, null);
            holder.item_pos_name = (TextView) convertView.findViewById(R.id.item_pos_name);
            holder.item_salary = (TextView) convertView.findViewById(R.id.item_salary);
            holder.item_pos_city = (TextView) convertView.findViewById(R.id.item_pos_city);
            holder.item_pos_year = (TextView) convertView.findViewById(R.id.item_pos_year);
            holder.item_pos_degree = (TextView) convertView.findViewById(R.id.item_pos_degree);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PostEntity entity = list.get(position);
        // The position name goes through Html.fromHtml, so markup inside it is rendered rather
        // than shown as text.
        holder.item_pos_name.setText(Html.fromHtml(entity.getPosName()));
        // If either bound is the string "0", the salary shows as 面议. For example, "5" and "8" give
        // "5k-8k", but "0" and "8" give 面议.
        if ("0".equals(entity.getLatestSalary()) || "0".equals(entity.getHighestSalary())) {
            holder.item_salary.setText("面议");
        } else {
            holder.item_salary.setText(entity.getLatestSalary() + "k" + "-" + entity.getHighestSalary() + "k");
        }
        holder.item_pos_city.setText(entity.getCityName());
        holder.item_pos_year.setText(entity.getWorkYear());
        // An empty degree or the literal text "null" hides the field. The else branch sets it
        // visible again because a recycled row may have been hidden for an earlier item.
        if ("".equals(entity.getDegreeName()) || "null".equals(entity.getDegreeName())) {
            holder.item_pos_degree.setVisibility(View.GONE);
        } else {
            holder.item_pos_degree.setText(entity.getDegreeName());
            holder.item_pos_degree.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView item_pos_name, item_salary, item_pos_city, item_pos_year, item_pos_degree;
    }
}
