/*
 * Binds PersonEntity rows to the user_comm_item layout for a ListView, reusing row views through a
 * ViewHolder kept in each view's tag. Each getView call sets the row's fields from the entity at
 * that position. Views whose value is empty or the text "null" are hidden or cleared. The type
 * given at construction only decides whether the hot mark is driven by the entity's hotFlag.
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

public class CommUserAdapter extends BaseAdapter {

    private List<PersonEntity> list;
    private Context context;
    /**
     * Row style. Only 2 makes getView set the hot mark's visibility; other values leave img_hot as
     * the layout inflated it.
     */
    private  int type;

    public CommUserAdapter(List<PersonEntity> list, Context context,int type) {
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
        // The position doubles as the id, so an id changes whenever rows before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row is inflated and its views are looked up once. A recycled row gets its holder
        // back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.user_comm_item, null);
            holder.item_user_wel= (AutomaticWrapLayout) view.findViewById(R.id.item_user_wel);
            holder.item_img = (ImageView) view.findViewById(R.id.item_img);
            holder.item_user_name = (TextView) view.findViewById(R.id.item_user_name);
            holder.item_salary = (TextView) view.findViewById(R.id.item_salary);
            holder.item_city = (TextView) view.findViewById(R.id.item_city);
            holder.item_pos_name = (TextView) view.findViewById(R.id.item_pos_name);
            holder.item_work_year = (TextView) view.findViewById(R.id.item_work_year);
            holder.degree_txt = (TextView) view.findViewById(R.id.degree_txt);
            holder.describe = (TextView) view.findViewById(R.id.describe);
            holder.item_user_sex= (ImageView) view.findViewById(R.id.item_user_sex);
            holder.dash_line2= view.findViewById(R.id.dash_line2);

            holder.img_hot= (ImageView) view.findViewById(R.id.img_hot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PersonEntity enity = list.get(i);

        // Server nulls arrive as the text "null". Names longer than 5 characters are cut, so
        // "Alexander" becomes "Alexa...". The result is parsed as HTML, so markup in a name is
        // rendered.
        if(!"null".equals(enity.getUserName())) {
            if(enity.getUserName().length()>5) {
                holder.item_user_name.setText(Html.fromHtml(enity.getUserName().substring(0,5)+"..."));
            }else
            {
                holder.item_user_name.setText(Html.fromHtml(enity.getUserName()));
            }
        }else
        {
            holder.item_user_name.setText("");
        }

        // 男 shows the male icon, 女 the female icon, and any other value hides the icon.
        if(enity.getSex().equals("男")) {
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.mipmap.sex_male);
        } else if(enity.getSex().equals("女")) {
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.mipmap.sex_female);
        } else {
            holder.item_user_sex.setVisibility(View.GONE);
        }

        // The city is shown with its prefix only when it is neither empty nor "null".
        if(!"".equals(enity.getCityName())&&!"null".equals(enity.getCityName()))
        {
            holder.item_city.setText("期望城市  "+enity.getCityName());
            holder.item_city.setVisibility(View.VISIBLE);
        }else {
            holder.item_city.setVisibility(View.GONE);
        }

        if(type==2)
        {
            // Any non-zero hotFlag shows the mark.
            if (enity.getHotFlag()!=0) {
                holder.img_hot.setVisibility(View.VISIBLE);
            }else {
                holder.img_hot.setVisibility(View.GONE);
            }
        }

        // When the wanted job is "null", the text is cleared, so a recycled row does not show the
        // previous person's job.
        if(!"null".equals( enity.getUserWantJob()))
        {
            holder.item_pos_name.setText(Html.fromHtml(enity.getUserWantJob()));
        }else
        {
            holder.item_pos_name.setText("");
        }
        holder.item_salary.setVisibility(View.VISIBLE);
        // "-1" and "0" both show the negotiable label. Any other value gets a "k" suffix, so "8"
        // shows as "8k".
        if(enity.getSalary().equals("-1")||enity.getSalary().equals("0"))
        {
            holder.item_salary.setText("面议");
        }else {
            holder.item_salary.setText(enity.getSalary()+"k");
        }


        // Work years are hidden only for the empty string, unlike the fields around it that also
        // test for "null".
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

        // Picasso fits and center-crops the photo into item_img, showing user_default while
        // loading and on error. An empty URL sets user_default directly.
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
        return view;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView item_user_name,item_salary,item_city,item_pos_name,degree_txt,item_work_year,describe;
        ImageView item_img;
        View dash_line2;
        ImageView item_user_sex;
        AutomaticWrapLayout item_user_wel;
        ImageView img_hot;
    }
}
