/*
 * Shows the user's interviews one per row: position, person name, time and address text, a round
 * photo loaded with Picasso, and a status tag image and background chosen from the interview
 * status. Rows are recycled through a holder stored in the view's tag.
 */
package hainan.com.cn.user.adapter;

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

/**我的面试列表显示的Adapter
 */
public class UserInterviewAdapter extends BaseAdapter{
	
	private Context context;
	private List<InterViewEnity> list;
	
	public UserInterviewAdapter(Context context, List<InterViewEnity> list) {
		super();
		this.context = context;
		this.list = list;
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
		
		InterViewEnity interViewEnity = list.get(position);
		
		UserInterViewHolder viewHolder = null;
		// Inflates and caches child views only for new rows; a recycled row reuses its holder, so
		// every field below is reset on each bind.
		if(convertView==null){
			viewHolder = new UserInterViewHolder();
			convertView = View.inflate(context, R.layout.item_wait_interview, null);
			viewHolder.itemLinar = (LinearLayout) convertView.findViewById(R.id.item_linea);
			viewHolder.itemAddr = (TextView) convertView.findViewById(R.id.item_addr);
			viewHolder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.item_nam);
			viewHolder.itemPos = (TextView) convertView.findViewById(R.id.item_pos);
			viewHolder.itemTag = (ImageView) convertView.findViewById(R.id.item_tag);
			viewHolder.itemImage = (CircleImageView) convertView.findViewById(R.id.item_img);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (UserInterViewHolder) convertView.getTag();
		}
		//按照请求的面试状态：(1-待回复；2-已同意；3-已拒绝；4-已取消;5-企业已面试)
		int interViewStatus = interViewEnity.getInterViewStatus();
		
		viewHolder.itemPos.setText(interViewEnity.getPos_name());
		viewHolder.itemName.setText(interViewEnity.getUser_name());
		// Joined as month-day hour; month 3, day 15 and hour 14:00 give 面试时间：3-15 14:00.
		viewHolder.itemTime.setText("面试时间："+interViewEnity.getInterViewMonth()+"-"+interViewEnity.getInterViewDay()+" "+interViewEnity.getInterViewHour());
		viewHolder.itemAddr.setText("面试地址："+interViewEnity.getInterViewAddress());
		// Picasso shows user_default when the photo fails to load.
		Picasso.with(context).load(interViewEnity.getUser_photo()).error(R.mipmap.user_default).into(viewHolder.itemImage);
		// Statuses 1 and 2 use the light background, 3 to 5 the gray one. Any other value sets
		// neither, so a recycled row keeps the tag and background of the item it last showed.
		switch (interViewStatus) {
		case 1://待回复
			viewHolder.itemTag.setImageResource(R.mipmap.item_wait_answer);
			viewHolder.itemLinar.setBackgroundResource(R.drawable.interview_shape_light);
			break;
		case 2://已同意（待面试）
			viewHolder.itemTag.setImageResource(R.mipmap.item_wait_interview);
			viewHolder.itemLinar.setBackgroundResource(R.drawable.interview_shape_light);
			break;
		case 3://已拒绝
			viewHolder.itemTag.setImageResource(R.mipmap.item_already_refuse);
			viewHolder.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
			break;
		case 4://已取消
			viewHolder.itemTag.setImageResource(R.mipmap.item_already_cancel);
			viewHolder.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
			break;
		case 5://企业已面试
			viewHolder.itemTag.setImageResource(R.mipmap.item_already_interview);
			viewHolder.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	class UserInterViewHolder{
		private LinearLayout itemLinar;//面试时间地址的大背景颜色
		private TextView itemAddr;//面试地址
		private TextView itemTime;//面试时间
		private TextView itemName;//面试人名称
		private TextView itemPos;//面试职位
		private ImageView itemTag;//已拒绝等标签
		private CircleImageView itemImage;//面试人头像
	}

}
