/*
 * Renders recent conversations: for each EMConversation it shows the other party's name and
 * avatar, read from attributes of the conversation's last message, plus a digest of that message
 * with emoticon spans, its time and an unread badge. The type field picks the attribute keys: 1
 * reads personalName and personalPhoto, anything else bossName and bossPhoto. Conversations
 * without messages fall back to the SDK username with a blank digest and time.
 */
package hainan.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.squareup.picasso.Picasso;

import hainan.com.cn.R;
import hainan.com.cn.common.chat.SmileUtils;
import hainan.com.cn.common.util.DateUtils;
import hainan.com.cn.common.view.CircleImageView;

import java.util.Date;
import java.util.List;

/**
 * 最近联系人(会话列表)
 * type 1: 企业端，对方为求职者(显示 personalName/personalPhoto)；其他: 对方为老板(bossName/bossPhoto)
 */
public class PersonAdapter extends BaseAdapter {
	private Context mContext;
	private List<EMConversation> list;
	private int flag;
	private int type;

	public PersonAdapter(Context mContext, int flag, List<EMConversation> list, int type) {
		this.mContext = mContext;
		this.flag = flag;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EMConversation getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person, null);
			holder.item_img = (CircleImageView) convertView.findViewById(R.id.item_img);
			holder.item_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
			holder.item_message = (TextView) convertView.findViewById(R.id.item_message);
			holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EMConversation conversation = list.get(position);
		String name = conversation.getUserName();
		String photo = "";
		// The last message is fetched only when the conversation holds messages; otherwise the row
		// keeps the username, no photo and blank text.
		EMMessage lastMessage = conversation.getAllMsgCount() > 0 ? conversation.getLastMessage() : null;
		if (lastMessage != null) {
			// 对方的名字和头像保存在消息扩展属性中
			try {
				// getStringAttribute without a default throws when the attribute is missing, so
				// each catch falls back to the username or an empty photo.
				name = lastMessage.getStringAttribute(type == 1 ? "personalName" : "bossName");
			} catch (Exception e) {
				name = conversation.getUserName();
			}
			try {
				photo = lastMessage.getStringAttribute(type == 1 ? "personalPhoto" : "bossPhoto");
			} catch (Exception e) {
				photo = "";
			}
			holder.item_message.setText(SmileUtils.getSmiledText(mContext, getMessageDigest(lastMessage, mContext)), TextView.BufferType.SPANNABLE);
			holder.item_time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
		} else {
			holder.item_message.setText("");
			holder.item_time.setText("");
		}
		// A null or literal "null" name is shown as blank.
		holder.item_user_name.setText(name == null || "null".equals(name) ? "" : name);

		if (photo != null && !"".equals(photo) && !"null".equals(photo)) {
			Picasso.with(mContext).load(photo).placeholder(R.mipmap.user_default)
					.error(R.mipmap.user_default).into(holder.item_img);
		} else {
			holder.item_img.setImageResource(R.mipmap.user_default);
		}

		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			// Counts above 99 are capped, so 150 shows as "99+".
			holder.unread_msg_number.setText(unread > 99 ? "99+" : String.valueOf(unread));
			holder.unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			holder.unread_msg_number.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 消息摘要：文字消息取内容，其他类型显示类型名
	 */
	public String getMessageDigest(EMMessage message, Context context) {
		if (message == null) {
			return "";
		}
		switch (message.getType()) {
			case TXT:
				return ((TextMessageBody) message.getBody()).getMessage();
			case IMAGE:
				return "[图片]";
			case VOICE:
				return "[语音]";
			case LOCATION:
				return "[位置]";
			case VIDEO:
				return "[视频]";
			default:
				return "";
		}
	}

	class ViewHolder {
		CircleImageView item_img;
		TextView item_user_name, item_message, item_time, unread_msg_number;
	}
}
