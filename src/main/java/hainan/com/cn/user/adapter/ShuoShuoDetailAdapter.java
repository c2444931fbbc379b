/*
 * Binds a CommentEntity list to shuoshuo_detail_item rows showing the name line, the comment text
 * and the reply date. A comment whose secondId is 0 shows only its author; any other comment shows
 * author 回复 target.
 */
package hainan.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.user.entity.CommentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说详情的评论列表
 */
public class ShuoShuoDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The default empty list is replaced by the constructor argument.
	 */
	private List<CommentEntity> list = new ArrayList<CommentEntity>();

	public ShuoShuoDetailAdapter(Context mContext, List<CommentEntity> list) {
		this.mContext = mContext;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shuoshuo_detail_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentEntity entity = list.get(position);
		// secondId 为0是直接评论，否则是回复某人
		if (entity.secondId == 0) {
			holder.name.setText(entity.firstName);
		} else {
			// With firstName "A" and secondName "B" the line reads "A 回复 B".
			holder.name.setText(entity.firstName + " 回复 " + entity.secondName);
		}
		holder.comment_content.setText(entity.commentContent);
		// replyDate is shown exactly as stored, with no formatting.
		holder.tv_time.setText(entity.replyDate);
		return convertView;
	}

	class ViewHolder {
		TextView name, comment_content, tv_time;
	}
}
