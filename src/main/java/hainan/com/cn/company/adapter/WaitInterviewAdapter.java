/*
 * Binds interview records to rows of a ListView. Each row shows the name, the position with an
 * invitation suffix, the interview month, day and hour, the address, and a photo loaded by Picasso
 * that falls back to a default image. The interview status picks a tag image and a background: a
 * light background for statuses 1 and 2 and a gray one for 3 to 5. Rows are recycled through a
 * holder kept in each row's tag, so findViewById runs only when a new row is inflated.
 */
package hainan.com.cn.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.R;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.user.entity.InterViewEnity;

import java.util.List;

public class WaitInterviewAdapter extends BaseAdapter{
    //this is company item
    private Context context;
    /**
     * The constructor stores the caller's reference as is, and getCount and getView read it
     * directly, so a caller that changes the list must call notifyDataSetChanged before the next
     * layout.
     */
    private List<InterViewEnity> list;

    public WaitInterviewAdapter(Context Context, List<InterViewEnity> List){
        this.context = Context;
        this.list = List;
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
        // The position doubles as the id, so ids change whenever items are inserted or reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final GetHodler hodler;
        // A null view means there is no recycled row to reuse, so a row is inflated and its
        // children are looked up once.
        if(view ==null){
            hodler =new GetHodler();
            view=View.inflate(context, R.layout.item_wait_interview,null);
            hodler.itemLinar= (LinearLayout)view.findViewById(R.id.item_linea);
            hodler.item_img= (CircleImageView) view.findViewById(R.id.item_img);
            hodler.item_nam= (TextView) view.findViewById(R.id.item_nam);
            hodler.item_pos= (TextView) view.findViewById(R.id.item_pos);
            hodler.item_time= (TextView) view.findViewById(R.id.item_time);
            hodler.item_addr= (TextView) view.findViewById(R.id.item_addr);
            hodler.item_tag= (ImageView) view.findViewById(R.id.item_tag);
            // The holder is kept in the tag so the else branch can reuse the looked-up children
            // without searching the row again.
            view.setTag(hodler);
        }else{
            hodler = (GetHodler)view.getTag();
        }

        InterViewEnity enity = list.get(i);

        hodler.item_nam.setText(enity.getUser_name());
        hodler.item_pos.setText(enity.getPos_name() + " 面试邀请");
        hodler.item_time.setText("面试时间："+enity.getInterViewMonth()+"月"+enity.getInterViewDay()+"日 "+enity.getInterViewHour());
        hodler.item_addr.setText("面试地点："+enity.getInterViewAddress());
        // Picasso cancels any earlier request on the same ImageView, so a recycled row does not
        // later receive the photo of the item it showed before.
        Picasso.with(context).load(enity.getUser_photo()).error(R.mipmap.user_default).into(hodler.item_img);

        if(enity.getInterViewStatus()==1){
        }
        // Recycled rows keep their last tag image and background, so these are set on every bind.
        // A status outside 1 to 5 matches no case and leaves the previous item's look in place.
        switch (enity.getInterViewStatus()){
            case 1:
                hodler.item_tag.setImageResource(R.mipmap.item_wait_answer);
                hodler.itemLinar.setBackgroundResource(R.drawable.interview_shape_light);
                break;
            case 2:
                hodler.item_tag.setImageResource(R.mipmap.item_wait_interview);
                hodler.itemLinar.setBackgroundResource(R.drawable.interview_shape_light);
                break;
            case 3:
                hodler.item_tag.setImageResource(R.mipmap.item_already_refuse);
                hodler.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
                break;
            case 4:
                hodler.item_tag.setImageResource(R.mipmap.item_already_cancel);
                hodler.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
                break;
            case 5:
                hodler.item_tag.setImageResource(R.mipmap.item_already_interview);
                hodler.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
                break;
        }

        return view;
    }



    /**
     * Caches one inflated row's child views; it is created once per row and reached again through
     * the row's tag.
     */
    class GetHodler{
        LinearLayout itemLinar;
        CircleImageView item_img;
        TextView item_nam,item_pos,item_time,item_addr;
        ImageView item_tag;
    }


}
