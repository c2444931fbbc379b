/*
 * Binds PersonEntity rows to the user_near_item layout, with ViewHolder reuse and the same field
 * rules as a candidate card. It adds a distance label built from the entity's distance in
 * kilometres. Rows are filled in only when type is 1; for any other type getView returns the
 * inflated or recycled row unchanged. Unlike CommUserAdapter, names are shown in full and there is
 * no hot mark.
 */
package hainan.com.cn.company.adapter;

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
import hainan.com.cn.common.view.AutomaticWrapLayout;
import hainan.com.cn.user.entity.PersonEntity;

import java.util.List;

public class NearUserAdapter extends BaseAdapter {

    private List<PersonEntity> list;
    private Context context;
    /**
     * Only 1 makes getView fill in the row.
     */
    private  int type;

    public NearUserAdapter(List<PersonEntity> list, Context context,int type) {
        this.list = list;
        this.context = context;
        this.type=type;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row is inflated and its views are looked up once. A recycled row reuses the holder
        // stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.user_near_item, null);
            holder.item_user_wel= (AutomaticWrapLayout) view.findViewById(R.id.item_user_wel);
            holder.item_img = (ImageView) view.findViewById(R.id.item_img);
            holder.item_user_name = (TextView) view.findViewById(R.id.item_user_name);
            holder.item_salary = (TextView) view.findViewById(R.id.item_salary);
            holder.item_city = (TextView) view.findViewById(R.id.item_city);
            holder.item_pos_name = (TextView) view.findViewById(R.id.item_pos_name);
            holder.item_work_year = (TextView) view.findViewById(R.id.item_work_year);
            holder.degree_txt = (TextView) view.findViewById(R.id.degree_txt);
            holder.describe = (TextView) view.findViewById(R.id.describe);
            holder.item_distance=(TextView) view.findViewById(R.id.item_distance);

            holder.item_user_sex= (ImageView) view.findViewById(R.id.item_user_sex);
            holder.dash_line2= view.findViewById(R.id.dash_line2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

       // Rows for any other type come back without data, so a recycled row keeps what it last
       // showed.
       if(type==1)
            {
                PersonEntity enity = list.get(i);

                if (!"null".equals(enity.getUserName())) {
                    holder.item_user_name.setText(Html.fromHtml(enity.getUserName()));
                } else {
                    holder.item_user_name.setText("");
                }

                // 男 shows the male icon, 女 the female icon, and any other value hides it.
                if (enity.getSex().equals("男")) {
                    holder.item_user_sex.setVisibility(View.VISIBLE);
                    holder.item_user_sex.setImageResource(R.mipmap.sex_male);
                } else if (enity.getSex().equals("女")) {
                    holder.item_user_sex.setVisibility(View.VISIBLE);
                    holder.item_user_sex.setImageResource(R.mipmap.sex_female);
                } else {
                    holder.item_user_sex.setVisibility(View.GONE);
                }

                String point="";
                String distance=enity.getDistance();
                // distance is a number of kilometres, whole or decimal. When distance is null or
                // "null", point stays empty, which clears old text in a recycled row.
                if(distance!=null && !"null".equals(distance)) {
                    // Text that is not a number makes parseDouble throw NumberFormatException.
                    double km = Double.parseDouble(distance);
                    // The middle band is 1 < km ≤ 20. So "25" gives 大于20公里, "20" and "3.5" give
                    // 距您…公里, and "1", "0.4" and negative values give 1公里以内.
                    if (km > 20) {
                        point = "大于20公里";
                    } else if (km <= 20 && km > 1) {
                        // The distance string is shown as sent, not the parsed number, so "3.50"
                        // stays "3.50".
                        point = "距您" + distance + "公里";
                    } else {
                        point = "1公里以内";
                    }
                }
                holder.item_distance.setText(point);
                if (!"".equals(enity.getCityName())&&!"null".equals(enity.getCityName())) {
                    holder.item_city.setText("期望城市  "+enity.getCityName());
                    holder.item_city.setVisibility(View.GONE);
                } else {
                    holder.item_city.setVisibility(View.GONE);
                }

                // When the wanted job is "null", the text is cleared.
                if(!"null".equals( enity.getUserWantJob()))
                {
                    holder.item_pos_name.setText(Html.fromHtml(enity.getUserWantJob()));
                } else {
                    holder.item_pos_name.setText("");
                }
                holder.item_salary.setVisibility(View.VISIBLE);
                // "-1" and "0" show the negotiable label; any other value is shown with a "k"
                // suffix, for example "12k".
                if(enity.getSalary().equals("-1")||enity.getSalary().equals("0"))
                {
                    holder.item_salary.setText("面议");
                }else {
                    holder.item_salary.setText(enity.getSalary()+"k");
                }

                // Work years are hidden only for the empty string.
                if("".equals(enity.getWork_year()))
                {
                    holder.item_work_year.setVisibility(View.GONE);
                }else
                {
                    holder.item_work_year.setVisibility(View.VISIBLE);
                    holder.item_work_year.setText(enity.getWork_year());
                }

                if(!"".equals(enity.getDegree())&&!"null".equals(enity.getDegree()))
                {
                    holder.degree_txt.setText(enity.getDegree());
                    holder.degree_txt.setVisibility(View.VISIBLE);
                }else {
                    holder.degree_txt.setVisibility(View.GONE);
                }

                //自我介绍
                if(!"".equals(enity.getSelf_desc())&&!"null".equals(enity.getSelf_desc())) {
                    holder.describe.setText(Html.fromHtml(enity.getSelf_desc()));
                    holder.describe.setVisibility(View.VISIBLE);
                    holder.dash_line2.setVisibility(View.VISIBLE);
                }else {
                    holder.describe.setVisibility(View.GONE);
                    holder.dash_line2.setVisibility(View.GONE);
                }

                // Picasso shows user_default while loading and on error. An empty URL sets
                // user_default directly.
                if(!"".equals(enity.getUserPhoto())){
                    Picasso.with(context)
                            .load(enity.getUserPhoto())
                            .fit()
                            .centerCrop()
                            .placeholder(R.mipmap.user_default)
                            .error(R.mipmap.user_default)
                            .into(holder.item_img);
                }else {
                    holder.item_img.setImageResource(R.mipmap.user_default);
                }
            }

        return view;
    }

    /**
     * Cached child views of one row, including the distance label that CommUserAdapter's holder
     * lacks.
     */
    class ViewHolder {
        TextView item_user_name,item_salary,item_city,item_pos_name,degree_txt,item_work_year,describe;
        ImageView item_img;
        View dash_line2;
        ImageView item_user_sex;
        AutomaticWrapLayout item_user_wel;
        TextView item_distance;
    }
}
