/*
 * Lists chat conversations whose last message belongs to the job position passed in as "posId",
 * newest first, and opens ChatActivity when one is tapped. loadConversationsWithRecentChat keeps
 * conversations whose last message has a matching "bossPosId" attribute, sorts them by last
 * message time and drops two service accounts. refresh reruns it in each onResume, refilling the
 * list instance that was handed to PersonAdapter. A tap on someone else's conversation marks that
 * position's log row for the user in the local database, then opens the chat.
 */
package hainan.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.db.DatabaseService;
import hainan.com.cn.user.activity.ChatActivity;
import hainan.com.cn.user.adapter.PersonAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ContactUserListActivity extends BaseActivity{
    private TextView left_btn,mid_txt;
    private ListView mlv_contact;
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    /**
     * Compared as a string with the last message's bossPosId attribute; the intent extra replaces
     * the empty default.
     */
    private String posId = "";
    private String posName = "";
	private PersonAdapter adapter;
	private EMConversation emConversation;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_contact_user_list);
	    activity = this;
		initView();
	    initData();
	}

	private void initView() {
		left_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
		left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mid_txt = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
	}
	
	private void initData(){
		try{
			posId = getIntent().getStringExtra("posId");
			posName = getIntent().getStringExtra("posName");
		}catch(Exception e){}
		mid_txt.setText(posName);
		// onResume runs right after onCreate, so this first load is cleared and reloaded by
		// refresh before the list is shown.
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter = new PersonAdapter(activity,1, conversationList,1);
		mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String selfChatTip = "不能和自己聊天";
				EMConversation conversation = (EMConversation) adapter.getItem(position);
				String username = conversation.getUserName();
				// Duration 0 is Toast.LENGTH_SHORT.
				if (username.equals(WuerbaApplication.getInstance().getUserName()))
					Toast.makeText(activity, selfChatTip, 0).show();
				else {
					EMMessage message = conversation.getLastMessage();
					try {
						DatabaseService db = new DatabaseService(activity);
						// Only conversations with unread messages touch the database: the row
						// keyed by the last message's bossPosId and the user name is set to "0" if
						// it exists.
						if(conversation.getUnreadMsgCount() > 0){
							String posId = message.getIntAttribute("bossPosId")+"";
							if(db.isExit(posId, username))
								db.updateUserLog("0", posId, username);
						}
						// The database is closed again after each tap.
						db.closeDatabase("hainan.db");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 进入聊天页面
					Intent intent = new Intent(activity, ChatActivity.class);
					intent.putExtra("userid", username);
					intent.putExtra("type", "");
					startActivity(intent);
				}
			}
		});
		mlv_contact.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	public void refresh() {
		// The list is cleared and refilled rather than replaced, so the instance passed to
		// PersonAdapter receives the new contents before notifyDataSetChanged.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	
	@SuppressWarnings("unchecked")
	private List<EMConversation> loadConversationsWithRecentChat() {

		Hashtable<String, EMConversation> conversations = EMChatManager
					.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Iteration over the Hashtable's values is done while holding its lock.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
				    try {
                        // 若不是当前岗位的消息，则不进行显示。
						EMMessage message = conversation.getLastMessage();
						// Any exception while reading the attribute is logged and that
						// conversation is left out.
						if(posId.equals(message.getIntAttribute("bossPosId")+""))
							sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
				}
			}
		}
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			// The "admin" and "528kefu" accounts are filtered out after sorting, so they never
			// appear.
			if (!"admin".equals(sortItem.second.getUserName()) && !"528kefu".equals(sortItem.second.getUserName()))
				list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						// Sorts by time in descending order: for times 5 and 9, compare returns 1,
						// so 9 comes first; equal times return 0 and keep their order, since
						// Collections.sort is stable.
						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

}
