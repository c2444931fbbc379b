/*
 * Binds a list of PostEntity job posts to pos_near_item rows: publisher avatar and name, position
 * title, salary range, city, work years, degree, company and post, a badge and the distance.
 * getView reads each entity straight from the list given to the constructor and treats empty
 * strings and the literal "null" as missing before display. Distances are turned into short ranged
 * texts by distanceText, and recycled rows are reset by setting every view's text or visibility on
 * each bind.
 */
package hainan.com.cn.user.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.R;
import hainan.com.cn.user.entity.PostEntity;

import java.util.List;

/**
 * 附近职位
 */
public class NearPosAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes show up after notifyDataSetChanged.
     */
    private List<PostEntity> list;
    private Context context;

    public NearPosAdapter(List<PostEntity> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.pos_near_item, null);
            holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.item_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
            holder.item_pos_name = (TextView) convertView.findViewById(R.id.item_pos_name);
            holder.item_salary = (TextView) convertView.findViewById(R.id.item_salary);
            holder.item_pos_puber = (TextView) convertView.findViewById(R.id.item_pos_puber);
            holder.item_pos_city = (TextView) convertView.findViewById(R.id.item_pos_city);
            holder.item_pos_year = (TextView) convertView.findViewById(R.id.item_pos_year);
            holder.item_pos_degree = (TextView) convertView.findViewById(R.id.item_pos_degree);
            holder.item_distance = (TextView) convertView.findViewById(R.id.item_distance);
            holder.check_img = (ImageView) convertView.findViewById(R.id.check_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PostEntity entity = list.get(position);
        // A null or empty photo shows the default avatar without loading; fit().centerCrop() fills
        // the image view, cropping any overflow.
        if (entity.getPublisherPhoto() != null && !"".equals(entity.getPublisherPhoto())) {
            Picasso.with(context).load(entity.getPublisherPhoto()).fit().centerCrop().placeholder(R.mipmap.user_default)
                    .error(R.mipmap.user_default).into(holder.item_img);
        } else {
            holder.item_img.setImageResource(R.mipmap.user_default);
        }
        // The literal string "null" is shown as a blank name.
        if (!"null".equals(entity.getPublisherName())) {
            holder.item_user_name.setText(entity.getPublisherName());
        } else {
            holder.item_user_name.setText("");
        }
        // Html.fromHtml renders any markup in the position name as styled text.
        holder.item_pos_name.setText(Html.fromHtml(entity.getPosName()));
        // If either bound is "0" the salary shows as negotiable; otherwise latest "5" and highest
        // "8" read "5k-8k".
        if ("0".equals(entity.getLatestSalary()) || "0".equals(entity.getHighestSalary())) {
            holder.item_salary.setText("面议");
        } else {
            holder.item_salary.setText(entity.getLatestSalary() + "k" + "-" + entity.getHighestSalary() + "k");
        }
        holder.item_pos_city.setText(entity.getCityName());
        holder.item_pos_year.setText(entity.getWorkYear());
        // Setting VISIBLE in the else branch undoes hiding left on a recycled row.
        if ("".equals(entity.getDegreeName()) || "null".equals(entity.getDegreeName())) {
            holder.item_pos_degree.setVisibility(View.GONE);
        } else {
            holder.item_pos_degree.setText(entity.getDegreeName());
            holder.item_pos_degree.setVisibility(View.VISIBLE);
        }
        //公司 | 职务
        StringBuilder myPuber = new StringBuilder();
        // Builds "company | post", adding the separator only when both are present; only a post
        // gives just the post.
        if (!"".equals(entity.getCompanyName()) && !"null".equals(entity.getCompanyName())) {
            myPuber.append(entity.getCompanyName());
        }
        if (!"".equals(entity.getPublisherPost()) && !"null".equals(entity.getPublisherPost())) {
            if (myPuber.length() > 0) {
                myPuber.append(" | ");
            }
            myPuber.append(entity.getPublisherPost());
        }
        holder.item_pos_puber.setText(Html.fromHtml(myPuber.toString()));

        // The badge shows only when bossStatus equals 2.
        if (entity.getBossStatus() == 2) {
            holder.check_img.setVisibility(View.VISIBLE);
        } else {
            holder.check_img.setVisibility(View.GONE);
        }

        // 距离(公里)
        holder.item_distance.setText(distanceText(entity.getDistance()));
        return convertView;
    }

    /**
     * Maps a kilometre string to a label: "0.8" and exactly "1" give the within-1-km text, "3.5"
     * gives 距您3.5公里 using the original string, "20" still shows the number, and "25" gives the
     * over-20 text. null, empty, "null" or unparsable text gives "".
     */
    private String distanceText(String distance) {
        if (distance == null || "".equals(distance) || "null".equals(distance)) {
            return "";
        }
        try {
            double km = Double.parseDouble(distance);
            if (km > 20) {
                return "大于20公里";
            } else if (km > 1) {
                return "距您" + distance + "公里";
            } else {
                return "1公里以内";
            }
        } catch (NumberFormatException e) {
            return "";
        }
    }

    class ViewHolder {
        ImageView item_img, check_img;
        TextView item_user_name, item_pos_name, item_salary, item_pos_puber, item_pos_city, item_pos_year, item_pos_degree, item_distance;
    }
}
