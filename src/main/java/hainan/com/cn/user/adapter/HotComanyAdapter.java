/*
 * Builds rows for a list of companies: an image, a short name, a category-and-scale line, a
 * highlighted hot-position summary and a hot badge. getView inflates item_hot_commany only when no
 * recycled row is given, stores the found views in a HotComanyHolder tag, and then sets each view
 * from the ZpCompanyEntity at that position. Each text is set together with its view's visibility,
 * so a reused row does not keep an earlier company's data.
 */
package hainan.com.cn.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.R;
import hainan.com.cn.common.view.RoundImageView2;
import hainan.com.cn.user.entity.ZpCompanyEntity;

import java.util.List;

public class HotComanyAdapter extends BaseAdapter {
    private Context context;
    private List<ZpCompanyEntity> list;
    public HotComanyAdapter(List<ZpCompanyEntity> list,Context context){
        this.context=context;
        this.list=list;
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
        HotComanyHolder holder;
        if (convertView==null){
        holder=new HotComanyHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_hot_commany,null);
            holder.company_name=(TextView)convertView.findViewById(R.id.item_commany_name);
            holder.company_cate=(TextView)convertView.findViewById(R.id.item_commany_cate);
            holder.company_pos=(TextView)convertView.findViewById(R.id.item_comany_pos);
            holder.company_img=(RoundImageView2)convertView.findViewById(R.id.item_img);
            holder.img_hot=(ImageView)convertView.findViewById(R.id.img_hot);
            convertView.setTag(holder);
        }
        else {
        holder=(HotComanyHolder)convertView.getTag();
        }
        ZpCompanyEntity entity=list.get(position);
        // The logo is tried first and then the user photo, each loaded by Picasso with the default
        // logo shown on error. If both are null, the default logo is set directly.
        if (list.get(position).getLogo()!=null){
        Picasso.with(context).load(entity.getLogo()).error(R.mipmap.logo_default)
                .into(holder.company_img);
        }else if (list.get(position).getUserPhoto()!=null){
        Picasso.with(context).load(entity.getUserPhoto()).error(R.mipmap.logo_default)
                .into(holder.company_img);
        }else{
        holder.company_img.setImageResource(R.mipmap.logo_default);
        }
        if (list.get(position).getHeadPhoto()!=null){
            Picasso.with(context).load(entity.getHeadPhoto()).error(R.mipmap.sys_helper_default)
                    .into(holder.company_img);
        }else{
            holder.company_img.setImageResource(R.mipmap.sys_helper_default);
        }
        // An empty short name clears the text, so a recycled row shows no other company's name.
        if (!TextUtils.isEmpty(entity.getCompanyShortName())){
        holder.company_name.setText(entity.getCompanyShortName());
        }else{
        holder.company_name.setText("");
        }

        StringBuilder builder1=new StringBuilder();
        //公司类别
        //字符串拼接
        //公司性质
        if (!"".equals(list.get(position).getCallingName())&&!"null".equals(list.get(position).getCallingName())){
            builder1.append(list.get(position).getCallingName());
            if (list.get(position).getCompanyScale()!=null&&!"".equals(list.get(position).getCompanyScale())){
                builder1.append("|").append(list.get(position).getCompanyScale());
                holder.company_cate.setVisibility(View.VISIBLE);
            }else {
                holder.company_cate.setVisibility(View.INVISIBLE);
            }
        }
        // 公司规模
        else if (list.get(position).getCompanyScale()!=null&&!"".equals(list.get(position).getCompanyScale())){
            builder1.append(list.get(position).getCompanyScale());
            holder.company_cate.setVisibility(View.VISIBLE);
        }
        else {
            holder.company_cate.setVisibility(View.INVISIBLE);
        }
        holder.company_cate.setText(builder1.toString());
        // The hot position name is colored by a font tag and followed by the hot position count,
        // so a name of "Sales" with count 3 reads 热招：Sales等3个职位. An empty or "null" name hides the
        // line and frees its space.
        if (!"".equals(list.get(position).getHotPosName())&&!"null".equals(list.get(position).getHotPosName())){
            holder.company_pos.setText(Html.fromHtml("热招：<font color='#47bbe6'>" + list.get(position).getHotPosName()
                    + "</font>等" + list.get(position).getHotPosCount() + "个职位"));
            holder.company_pos.setVisibility(View.VISIBLE);
        }else {
        holder.company_pos.setVisibility(View.GONE);
        }
        //是否显示热招
        if (list.get(position).getHotFlag()>0){
        holder.img_hot.setVisibility(View.VISIBLE);
        }else {
        holder.img_hot.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Holds the views looked up once per inflated row, so later binds of that row reuse them
     * without searching the layout again.
     */
    class HotComanyHolder{
        RoundImageView2 company_img;
        TextView company_name,company_cate,company_pos;
        ImageView img_hot;
    }
}
