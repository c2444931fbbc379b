/*
 * Shows one chat conversation as a list of sent and received rows, built from the SDK conversation
 * looked up once by username. refresh copies the conversation's messages into the messages array,
 * marks them read, starts sending any outgoing message still in CREATE state and redraws; getView
 * renders each row from that copy. A send moves a message through INPROGRESS to SUCCESS or FAIL,
 * and each callback redraws on the UI thread. Tapping the failure icon sets the message back to
 * CREATE and refreshes, so it is sent again. Received text rows handle contact-exchange and
 * interview-invite messages by calling into ChatActivity, and voice rows hand playback to
 * VoicePlayClickListener.
 */
package hainan.com.cn.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.squareup.picasso.Picasso;

import hainan.com.cn.R;
import hainan.com.cn.common.chat.SmileUtils;
import hainan.com.cn.common.util.DateUtils;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.user.activity.ChatActivity;
import hainan.com.cn.user.activity.InterViewActivity;
import hainan.com.cn.user.activity.PhotoPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息列表：文字、图片、语音、位置；新加入的待发送消息(CREATE)在刷新时调用sdk发送
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * View type ids returned by getItemViewType; they must stay within 0..getViewTypeCount()-1 so
	 * the list only hands a recycled send row to a send row and a receive row to a receive row.
	 */
	private static final int MESSAGE_TYPE_SEND = 0;
	private static final int MESSAGE_TYPE_RECV = 1;
	// 两条消息间隔超过5分钟显示时间
	private static final long TIME_INTERVAL = 5 * 60 * 1000;

	private Context mContext;
	/**
	 * The same object as mContext cast to Activity, so constructing with a non-Activity context
	 * throws ClassCastException.
	 */
	private Activity activity;
	private String username;
	/**
	 * Compared with "fromPos" in setHead to decide whether a received avatar opens the other
	 * party's page.
	 */
	private String type;
	private EMConversation conversation;
	/**
	 * Snapshot that getView, getCount and isAnswered index; it starts empty, so the list shows
	 * nothing until the first refresh.
	 */
	private EMMessage[] messages = new EMMessage[0];

	public ChatMsgViewAdapter(Context mContext, String username, String type) {
		this.mContext = mContext;
		this.activity = (Activity) mContext;
		this.username = username;
		this.type = type;
		conversation = EMChatManager.getInstance().getConversationByType(username, EMConversation.EMConversationType.Chat);
	}

	/**
	 * 重新读取会话消息，发送还没发出的消息
	 */
	public void refresh() {
		List<EMMessage> list = conversation.getAllMessages();
		// The copy is made while holding the list's monitor, so it cannot interleave with other
		// code that locks the same list; rows are then drawn from this array, not the live list.
		synchronized (list) {
			messages = list.toArray(new EMMessage[list.size()]);
		}
		conversation.markAllMessagesAsRead();
		// Each outgoing CREATE message is switched to INPROGRESS by sendMsgInBackground before the
		// redraw, so the spinner shows at once and a later refresh does not send it a second time.
		for (EMMessage message : messages) {
			if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE) {
				sendMsgInBackground(message);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 刷新并滚到最后一条
	 */
	public void refreshSelectLast() {
		refresh();
		// The length check skips scrolling on an empty chat; getCount() - 1 of the ListView
		// includes header rows, so it lands on the last message.
		if (activity instanceof ChatActivity && messages.length > 0) {
			ListView listView = ((ChatActivity) activity).getListView();
			listView.setSelection(listView.getCount() - 1);
		}
	}

	/**
	 * 刷新并滚到指定位置
	 */
	public void refreshSeekTo(int position) {
		refresh();
		if (activity instanceof ChatActivity) {
			// 列表有一个头部
			ListView listView = ((ChatActivity) activity).getListView();
			// position indexes messages while setSelection takes a list row, so the header count
			// is added: with one header, message 0 is list row 1.
			listView.setSelection(position + listView.getHeaderViewsCount());
		}
	}

	@Override
	public int getCount() {
		return messages.length;
	}

	@Override
	public EMMessage getItem(int position) {
		return messages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Received messages use the receive layout; every other direction uses the send layout.
		return messages[position].direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV : MESSAGE_TYPE_SEND;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EMMessage message = getItem(position);
		final boolean receive = message.direct == EMMessage.Direct.RECEIVE;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Reusing convertView without checking its layout is sound only because
			// getItemViewType gives send and receive rows separate recycling pools.
			convertView = LayoutInflater.from(mContext).inflate(receive ? R.layout.chat_row_receive : R.layout.chat_row_send, null);
			holder.chat_time = (TextView) convertView.findViewById(R.id.chat_time);
			holder.chat_head = (CircleImageView) convertView.findViewById(R.id.chat_head);
			holder.chat_content = (TextView) convertView.findViewById(R.id.chat_content);
			holder.chat_picture = (ImageView) convertView.findViewById(R.id.chat_picture);
			holder.chat_voice_lay = (LinearLayout) convertView.findViewById(R.id.chat_voice_lay);
			holder.chat_voice = (ImageView) convertView.findViewById(R.id.chat_voice);
			holder.chat_voice_length = (TextView) convertView.findViewById(R.id.chat_voice_length);
			holder.chat_sending = (ProgressBar) convertView.findViewById(R.id.chat_sending);
			holder.chat_status = (ImageView) convertView.findViewById(R.id.chat_status);
			holder.chat_exchange_lay = (LinearLayout) convertView.findViewById(R.id.chat_exchange_lay);
			holder.chat_agree = (TextView) convertView.findViewById(R.id.chat_agree);
			holder.chat_refuse = (TextView) convertView.findViewById(R.id.chat_refuse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 时间
		if (position == 0 || message.getMsgTime() - messages[position - 1].getMsgTime() > TIME_INTERVAL) {
			holder.chat_time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			holder.chat_time.setVisibility(View.VISIBLE);
		} else {
			holder.chat_time.setVisibility(View.GONE);
		}

		setHead(message, receive, holder.chat_head);

		// Every optional part is hidden and the text click cleared first, because a recycled view
		// keeps the last row's visibility and listeners; each handler below turns on only what its
		// type needs.
		holder.chat_content.setVisibility(View.GONE);
		holder.chat_content.setOnClickListener(null);
		holder.chat_picture.setVisibility(View.GONE);
		holder.chat_voice_lay.setVisibility(View.GONE);
		// findViewById returns null when a layout has no such id, so this null check lets a row
		// layout without the exchange area work.
		if (holder.chat_exchange_lay != null) {
			holder.chat_exchange_lay.setVisibility(View.GONE);
		}
		switch (message.getType()) {
			case TXT:
				handleTextMessage(message, position, receive, holder);
				break;
			case IMAGE:
				handleImageMessage(message, holder);
				break;
			case VOICE:
				handleVoiceMessage(message, receive, holder);
				break;
			case LOCATION:
				handleLocationMessage(message, holder);
				break;
			case VIDEO:
				holder.chat_content.setText("[视频]");
				holder.chat_content.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

		// 发送状态
		if (!receive) {
			// Only send rows have a status: spinner while INPROGRESS, retry icon on FAIL, neither
			// on CREATE or SUCCESS.
			holder.chat_sending.setVisibility(message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
			if (message.status == EMMessage.Status.FAIL) {
				holder.chat_status.setVisibility(View.VISIBLE);
				holder.chat_status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 重发
						message.status = EMMessage.Status.CREATE;
						refresh();
					}
				});
			} else {
				holder.chat_status.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 当前登录的是求职者
	 */
	private boolean isUser() {
		// Compares the stored value under key 5 with "1"; the result picks whether the other
		// party's data is read from the boss* or personal* message attributes.
		return "1".equals(SharedPreferencesKeeper.readInfomation(mContext, 5));
	}

	/**
	 * 头像：自己的取本地保存的头像，对方的取消息扩展属性
	 */
	private void setHead(EMMessage message, boolean receive, CircleImageView head) {
		String photo;
		if (receive) {
			// The other party's photo comes from a message attribute, with "" when it is missing.
			// The click listener is set or cleared on every bind so a recycled avatar never keeps
			// the previous row's action.
			photo = message.getStringAttribute(isUser() ? "bossPhoto" : "personalPhoto", "");
			if (isUser() && "fromPos".equals(type)) {
				head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ChatActivity) activity).toBoss();
					}
				});
			} else {
				head.setOnClickListener(null);
			}
		} else {
			// Own rows take the photo stored under key 13 and are never clickable.
			photo = SharedPreferencesKeeper.readInfomation(mContext, 13);
			head.setOnClickListener(null);
		}
		// null, empty and the literal string "null" all count as no photo and show the default
		// avatar; a failed load falls back to the same image.
		if (photo != null && !"".equals(photo) && !"null".equals(photo)) {
			Picasso.with(mContext).load(photo).placeholder(R.mipmap.user_default)
					.error(R.mipmap.user_default).into(head);
		} else {
			head.setImageResource(R.mipmap.user_default);
		}
	}

	/**
	 * Shows the text with emoticon spans; for received rows inside ChatActivity it then compares
	 * the whole text with ChatActivity's fixed request and reply strings to add actions or
	 * details.
	 */
	private void handleTextMessage(final EMMessage message, int position, boolean receive, ViewHolder holder) {
		final String text = ((TextMessageBody) message.getBody()).getMessage();
		holder.chat_content.setText(SmileUtils.getSmiledText(mContext, text), TextView.BufferType.SPANNABLE);
		holder.chat_content.setVisibility(View.VISIBLE);
		// Sent rows and rows in any other host activity only show the text.
		if (!receive || !(activity instanceof ChatActivity)) {
			return;
		}
		final ChatActivity chatActivity = (ChatActivity) activity;
		if (ChatActivity.REQUEST_EXCHANGE_PHONE.equals(text) || ChatActivity.REQUEST_EXCHANGE_WECHAT.equals(text)) {
			// 对方请求交换电话/微信，未答复时显示同意、拒绝
			final boolean phone = ChatActivity.REQUEST_EXCHANGE_PHONE.equals(text);
			// Agree and refuse appear only until isAnswered finds a reply of the same kind after
			// this row. Phone agree calls sendText with 1, WeChat agree calls sendWechat with 2,
			// and refuse calls sendText with 1 or 2 and false.
			if (holder.chat_exchange_lay != null && !isAnswered(position, phone)) {
				holder.chat_exchange_lay.setVisibility(View.VISIBLE);
				holder.chat_agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (phone) {
							chatActivity.sendText(ChatActivity.AGREE_EXCHANGE_PHONE, 1, true);
						} else {
							chatActivity.sendWechat(ChatActivity.AGREE_EXCHANGE_WECHAT, 2, true);
						}
					}
				});
				holder.chat_refuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chatActivity.sendText(phone ? ChatActivity.REFUSE_EXCHANGE_PHONE : ChatActivity.REFUSE_EXCHANGE_WECHAT, phone ? 1 : 2, false);
					}
				});
			}
		} else if (ChatActivity.AGREE_EXCHANGE_PHONE.equals(text)) {
			// 对方同意交换电话，显示对方的电话
			String tel = message.getStringAttribute(isUser() ? "bossPhone" : "personalPhone", "");
			// The number is appended only when the attribute is present, but showTel is called
			// either way.
			if (!"".equals(tel)) {
				holder.chat_content.setText(text + "\n电话：" + tel);
			}
			chatActivity.showTel();
		} else if (ChatActivity.AGREE_EXCHANGE_WECHAT.equals(text)) {
			String wechat = message.getStringAttribute(isUser() ? "bossWechat" : "personalWechat", "");
			if (!"".equals(wechat)) {
				holder.chat_content.setText(text + "\n微信：" + wechat);
			}
			chatActivity.showWechat();
		} else if (ChatActivity.REQUEST_SEND_INVITE.equals(text) && isUser()) {
			// 求职者查看面试邀请
			final int inviteId = message.getIntAttribute("invite_id", 0);
			// invite_id defaults to 0 when missing, and 0 leaves the row with no click action,
			// since getView cleared it.
			if (inviteId != 0) {
				holder.chat_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, InterViewActivity.class);
						intent.putExtra("interview_id", String.valueOf(inviteId));
						mContext.startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * 请求之后自己是否已回复过同意或拒绝
	 */
	private boolean isAnswered(int position, boolean phone) {
		// Scans from the row after the request to the end, counting only sent text messages. With
		// a phone request at 3 and an own phone refusal at 7 it returns true; WeChat replies do
		// not answer a phone request.
		for (int i = position + 1; i < messages.length; i++) {
			EMMessage m = messages[i];
			if (m.direct == EMMessage.Direct.SEND && m.getType() == EMMessage.Type.TXT) {
				String t = ((TextMessageBody) m.getBody()).getMessage();
				if (phone && (ChatActivity.AGREE_EXCHANGE_PHONE.equals(t) || ChatActivity.REFUSE_EXCHANGE_PHONE.equals(t))) {
					return true;
				}
				if (!phone && (ChatActivity.AGREE_EXCHANGE_WECHAT.equals(t) || ChatActivity.REFUSE_EXCHANGE_WECHAT.equals(t))) {
					return true;
				}
			}
		}
		return false;
	}

	private void handleImageMessage(EMMessage message, ViewHolder holder) {
		ImageMessageBody body = (ImageMessageBody) message.getBody();
		holder.chat_picture.setVisibility(View.VISIBLE);
		final String path;
		if (body.getLocalUrl() != null && new File(body.getLocalUrl()).exists()) {
			Picasso.with(mContext).load(new File(body.getLocalUrl())).resize(300, 300).centerInside()
					.placeholder(R.mipmap.user_default).error(R.mipmap.user_default).into(holder.chat_picture);
			path = "file://" + body.getLocalUrl();
		} else if (body.getRemoteUrl() != null && !"".equals(body.getRemoteUrl())) {
			Picasso.with(mContext).load(body.getRemoteUrl()).resize(300, 300).centerInside()
					.placeholder(R.mipmap.user_default).error(R.mipmap.user_default).into(holder.chat_picture);
			path = body.getRemoteUrl();
		} else {
			holder.chat_picture.setImageResource(R.mipmap.user_default);
			path = null;
		}
		holder.chat_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (path == null) {
					return;
				}
				ArrayList<String> pathList = new ArrayList<String>();
				pathList.add(path);
				Intent intent = new Intent(mContext, PhotoPreview.class);
				// The preview gets a one-item pathList and starts at index 0.
				intent.putExtra("type", 0);
				intent.putExtra("pos", 0);
				intent.putStringArrayListExtra("pathList", pathList);
				mContext.startActivity(intent);
			}
		});
	}

	private void handleVoiceMessage(EMMessage message, boolean receive, ViewHolder holder) {
		VoiceMessageBody body = (VoiceMessageBody) message.getBody();
		holder.chat_voice_lay.setVisibility(View.VISIBLE);
		// Length followed by a double quote, so 5 shows as 5".
		holder.chat_voice_length.setText(body.getLength() + "\"");
		// 正在播放的消息显示播放中图标
		if (activity instanceof ChatActivity && message.getMsgId().equals(((ChatActivity) activity).playMsgId)
				&& VoicePlayClickListener.isPlaying) {
			holder.chat_voice.setImageResource(R.mipmap.chat_voice_playing);
		} else {
			holder.chat_voice.setImageResource(R.mipmap.chat_voice);
		}
		// A new listener is made on every bind, tied to this row's icon view and message.
		holder.chat_voice_lay.setOnClickListener(new VoicePlayClickListener(message, holder.chat_voice, this, activity));
	}

	private void handleLocationMessage(EMMessage message, ViewHolder holder) {
		LocationMessageBody body = (LocationMessageBody) message.getBody();
		holder.chat_content.setText("[位置] " + body.getAddress());
		holder.chat_content.setVisibility(View.VISIBLE);
	}

	/**
	 * 调用sdk发送消息，结果回来后刷新状态
	 */
	private void sendMsgInBackground(final EMMessage message) {
		// INPROGRESS is set before the call so refresh's CREATE check cannot start a second send
		// of the same message.
		message.status = EMMessage.Status.INPROGRESS;
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				message.status = EMMessage.Status.SUCCESS;
				updateSendedView();
			}

			@Override
			public void onError(int code, String error) {
				message.status = EMMessage.Status.FAIL;
				updateSendedView();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void updateSendedView() {
		// notifyDataSetChanged has to run on the UI thread, so the send callbacks post it there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Caches the row's child views; it is stored as the view tag so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView chat_time, chat_content, chat_voice_length, chat_agree, chat_refuse;
		CircleImageView chat_head;
		ImageView chat_picture, chat_voice, chat_status;
		LinearLayout chat_voice_lay, chat_exchange_lay;
		ProgressBar chat_sending;
	}
}
