/*
 * Binds a list of company entities to list rows. The caller supplies the list and a context, and
 * the list widget calls getCount and getView for each visible position. getView inflates a row or
 * reuses a recycled one, caching its child views in a ViewHolder, then fills in a name, a combined
 * category line, two images loaded through Picasso and a hot-position line. The list is kept by
 * reference, so changes to it appear only after the widget redraws or is notified.
 */
package hainan.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.R;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.user.entity.ZpCompanyEntity;

import java.util.List;

public class ZpCompanyListAdapter extends BaseAdapter {
    private List<ZpCompanyEntity> list;
    private Context context;

    public ZpCompanyListAdapter(List<ZpCompanyEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the list size on every call, so the list passed to the constructor must not be
        // null.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // A null view means there is no recycled row; otherwise the tag set below already holds
        // the cached child views, which skips the findViewById lookups.
        if(view==null){
            holder=new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied.
            view= LayoutInflater.from(context).inflate(R.layout.zp_company_item,null);
            holder.company_name=(TextView)view.findViewById(R.id.company_name);
            holder.item_img=(ImageView)view.findViewById(R.id.item_img);
            holder.company_cate=(TextView)view.findViewById(R.id.company_cate);
            holder.company_img=(CircleImageView)view.findViewById(R.id.company_img);
            holder.company_pos=(TextView)view.findViewById(R.id.company_pos);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        holder.company_name.setText(list.get(i).getUserName());
        StringBuilder builder=new StringBuilder();
        // An empty string or the literal text "null" counts as no short name. In that case the
        // line shows only the calling name, or is hidden when that is missing too.
        if("".equals(list.get(i).getCompanyShortName())||"null".equals(list.get(i).getCompanyShortName())){
            if(!"".equals(list.get(i).getCallingName())&&!"null".equals(list.get(i).getCallingName())){
                builder.append(list.get(i).getCallingName());
                // Visibility is set in every branch because a recycled row may still carry the
                // previous item's state.
                holder.company_cate.setVisibility(View.VISIBLE);
            }else{
                holder.company_cate.setVisibility(View.GONE);
            }
        }else{
            builder.append(list.get(i).getCompanyShortName());
            // With both values present the line reads short name, a bar, then calling name, so
            // "ABC" and "IT" give "ABC|IT". A missing calling name hides the line even when a
            // short name exists.
            if(!"".equals(list.get(i).getCallingName())&&!"null".equals(list.get(i).getCallingName())){
                builder.append("|").append(list.get(i).getCallingName());
                holder.company_cate.setVisibility(View.VISIBLE);
            }else{
                holder.company_cate.setVisibility(View.GONE);
            }
        }
        holder.company_cate.setText(builder.toString());
        //加载头像和图标
        if(list.get(i).getHeadPhoto()!=null){
            // On error Picasso falls back to a default image. The null branch sets the default
            // directly so that a recycled row does not keep the previous item's picture.
            Picasso.with(context).load(list.get(i).getHeadPhoto()).error(R.mipmap.sys_helper_default).into(holder.item_img);
        }else{
            holder.item_img.setImageResource(R.mipmap.sys_helper_default);
        }

        if(list.get(i).getUserPhoto()!=null){
            Picasso.with(context).load(list.get(i).getUserPhoto()).error(R.mipmap.user_default).into(holder.company_img);
        }else{
            holder.company_img.setImageResource(R.mipmap.user_default);
        }

        // Builds the text from the name and the count, so "Java" and 3 give "热招：Java等3个职位". It is
        // hidden when the name is empty or the text "null".
        if(!"".equals(list.get(i).getHotPosName())&&!"null".equals(list.get(i).getHotPosName())){
            holder.company_pos.setText("热招："+list.get(i).getHotPosName()+"等"+list.get(i).getHotPosCount()+"个职位");
            holder.company_pos.setVisibility(View.VISIBLE);
        }else{
            holder.company_pos.setVisibility(View.GONE);
        }

        return view;
    }
    class ViewHolder{
        TextView company_name;
        ImageView item_img;
        TextView company_cate;
        CircleImageView company_img;
        TextView company_pos;
    }
}
