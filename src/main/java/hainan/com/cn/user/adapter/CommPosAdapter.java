/*
 * Fills job-posting rows from a list of PostEntity: the publisher's photo and name, a post count,
 * the position title, a salary range, city, experience, degree, a company-and-post line, a check
 * mark, an optional hot badge and the latest reply time. getView inflates pos_comm_item only when
 * no row is recycled, keeps the found views in a ViewHolder tag, and then sets each field from the
 * entity at that position. The type given to the three-argument constructor only decides whether
 * the hot badge is touched.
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

public class CommPosAdapter extends BaseAdapter {
    private List<PostEntity> list;
    private Context context;
    /**
     * Stays 0 when the two-argument constructor is used; only the value 2 turns on the hot-badge
     * step in getView.
     */
    private int type;

    public CommPosAdapter(List<PostEntity> list,Context context){
    this.list=list;
        this.context=context;
        }
        public CommPosAdapter(List<PostEntity> list,Context context,int type){
        this.list=list;
        this.context=context;
        this.type=type;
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
        if (convertView==null){
        holder=new ViewHolder();
        convertView= LayoutInflater.from(context).inflate(R.layout.pos_comm_item,null);
        holder.item_img=(ImageView)convertView.findViewById(R.id.item_img);
        holder.item_user_name=(TextView)convertView.findViewById(R.id.item_user_name);
        holder.item_pos_number=(TextView)convertView.findViewById(R.id.item_pos_number);
            holder.item_pos_name=(TextView)convertView.findViewById(R.id.item_pos_name);
            holder.item_salary=(TextView)convertView.findViewById(R.id.item_salary);
            holder.item_pos_puber=(TextView)convertView.findViewById(R.id.item_pos_puber);
            holder.item_pos_city=(TextView)convertView.findViewById(R.id.item_pos_city);
            holder.item_pos_year=(TextView)convertView.findViewById(R.id.item_pos_year);
            holder.item_pos_degree=(TextView)convertView.findViewById(R.id.item_pos_degree);
            holder.check_img=(ImageView)convertView.findViewById(R.id.check_img);
            holder.dateDiffVal=(TextView)convertView.findViewById(R.id.dateDiffVal);
            holder.line=(ImageView)convertView.findViewById(R.id.line);
            holder.item_hot=(ImageView)convertView.findViewById(R.id.item_hot);
            convertView.setTag(holder);
        }
        else {
        holder=(ViewHolder) convertView.getTag();
        }

       PostEntity entity=list.get(position);
        // A non-empty photo URL is loaded by Picasso, scaled to fill the view and center-cropped,
        // with the default avatar shown while loading and on error. Otherwise the default avatar
        // is set directly, which also replaces a recycled row's old picture.
        if (entity.getPublisherPhoto()!=null&&!"".equals(entity.getPublisherPhoto())){
            Picasso.with(context).load(entity.getPublisherPhoto()).fit().centerCrop().placeholder(R.mipmap.user_default)
                    .error(R.mipmap.user_default).into(holder.item_img);
        }else {
        holder.item_img.setImageResource(R.mipmap.user_default);
        }
// The literal text "null" is shown as an empty name.
if (!"null".equals(entity.getPublisherName())){
    holder.item_user_name.setText(entity.getPublisherName());
}else {
    holder.item_user_name.setText("");
}
        holder.item_pos_number.setText(entity.getAllPosts()+"个职位");
        // The title and the publisher line go through Html.fromHtml, so markup in them is rendered
        // rather than shown as tags.
        holder.item_pos_name.setText(Html.fromHtml(entity.getPosName()));
        // If either salary bound is the text "0", the salary reads as negotiable. Otherwise both
        // bounds get a k suffix, so "8" and "12" give "8k-12k".
        if ("0".equals(entity.getLatestSalary())||"0".equals(entity.getHighestSalary())){
            holder.item_salary.setText("面议");
        }else {
            holder.item_salary.setText(entity.getLatestSalary()+"k"+"-"+entity.getHighestSalary()+"k");
        }
        holder.item_pos_city.setText(entity.getCityName());
        holder.item_pos_year.setText(entity.getWorkYear());
        // An empty degree hides the view. Anything else, including the text "null", is shown.
        if ("".equals(entity.getDegreeName())){
        holder.item_pos_degree.setVisibility(View.GONE);
            holder.item_pos_degree.setText(entity.getDegreeName());
        }else {
        holder.item_pos_degree.setText(entity.getDegreeName());
        holder.item_pos_degree.setVisibility(View.VISIBLE);
        }
        //实现字符串拼接
        StringBuilder myPuber=new StringBuilder();
        //进行判断处理
        //1.判断公司名称，公司名称不为空则拼接
        if (!"".equals(entity.getCompanyName())&&!"null".equals(entity.getCompanyName())){
            myPuber.append(entity.getCompanyName());
        }
        //职位信息不为空则拼接
        if (!"".equals(entity.getPublisherPost())&&!"null".equals(entity.getPublisherPost())){
            // The company name and the post are joined with " | ". When only the post is present
            // the line starts with the separator, as in " | Manager", and when both are missing it
            // is empty.
            myPuber.append(" | ").append(entity.getPublisherPost());
        }
        holder.item_pos_puber.setText(Html.fromHtml(myPuber.toString()));

        // Only a boss status of 2 shows the check mark; every other value hides it.
        if (entity.getBossStatus()==2){
        holder.check_img.setVisibility(View.VISIBLE);
        }else {
        holder.check_img.setVisibility(View.GONE);
        }
        //热聘
        if (type==2){
            if (entity.getHotFlag()==0){
                holder.item_hot.setVisibility(View.GONE);
            }else {
                holder.item_hot.setVisibility(View.VISIBLE);
            }
        }
// An empty or "null" reply time hides both the text and the divider line, so the two always appear
// or vanish together.
if ("".equals(entity.getDateDiffVal())||"null".equals(entity.getDateDiffVal())){
    holder.dateDiffVal.setVisibility(View.GONE);
    holder.line.setVisibility(View.GONE);
}else{
    holder.dateDiffVal.setText("最近回复:    "+entity.getDateDiffVal());
    holder.dateDiffVal.setVisibility(View.VISIBLE);
    holder.line.setVisibility(View.VISIBLE);
}
        return convertView;
        }
class ViewHolder{
    ImageView item_img,check_img,line,item_hot;
    TextView item_user_name,item_pos_number,item_pos_name,item_salary,item_pos_puber,item_pos_city,item_pos_year,item_pos_degree,dateDiffVal;

}
}
