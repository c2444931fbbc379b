/*
 * Builds the company-side feed of posts: each row shows the author, the text, the pictures, the
 * like and comment counts, and up to five comments. Row clicks use the fragment's shared input bar
 * and send button, the host activity's tab bar, and the detail screen, which is started for a
 * result. Likes and comments go to the server through ShuoShuoAdapterDao. On success the item in
 * the list is changed in place and the adapter is refreshed, so the counts update without a
 * reload. A progress dialog held in one field is shown before each request and hidden in its
 * callbacks.
 */
package hainan.com.cn.company.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.ImgLoader;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.TextParser;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.common.util.Util;
import hainan.com.cn.common.view.CommentGridView;
import hainan.com.cn.common.view.CustomProgressDlg;
import hainan.com.cn.common.view.RoundImageView;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.fragment.CompanyTabFourFragment;
import hainan.com.cn.dao.ShuoShuoAdapterDao;
import hainan.com.cn.user.activity.MyTrendsActivity;
import hainan.com.cn.user.activity.PhotoPreview;
import hainan.com.cn.user.activity.ShuoShuoDetailActivity;
import hainan.com.cn.user.adapter.ShuoShuoImageAdapter;
import hainan.com.cn.user.entity.CommentEntity;
import hainan.com.cn.user.entity.FriendCircleItemEntity;
import hainan.com.cn.user.entity.SupportEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业端说说列表(CompanyTabFourFragment)
 */
public class ShuoshuoAdapter extends BaseAdapter implements OnClickListener {
	private LayoutInflater inflater;
	private Context mContext;

	private ArrayList<FriendCircleItemEntity> list;

	/**
	 * Refers to this adapter so that the network callbacks can call notifyDataSetChanged after
	 * they change an entity.
	 */
	private ShuoshuoAdapter adapter;

	private String[] stringArray;

	/**
	 * Supplies bottom_input and send_btn, which all rows share, and starts the detail screen so
	 * that the fragment receives its result.
	 */
	private CompanyTabFourFragment fragment;

	/**
	 * Holds the one dialog in use. Each showProgressDialog call replaces it, and
	 * hideProgressDialog dismisses it and clears it.
	 */
	CustomProgressDlg dialog;

	/**
	 * mContext must be a CompanyMainActivity, because the click handlers cast it to that type to
	 * hide or show tab_lay.
	 */
	public ShuoshuoAdapter(Context mContext,CompanyTabFourFragment fragment,ArrayList<FriendCircleItemEntity> list,String[] str) {
		this.mContext = mContext;
		inflater =  LayoutInflater.from(mContext);
		this.fragment = fragment;
		this.list = list;
		adapter = this;
		stringArray = str;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Looks up all child views once per inflated row. Reused rows get them from the tag, so
		// everything below must be set again on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_main_item, null);

			viewHolder.name = (TextView) convertView.findViewById(R.id.name);

			viewHolder.headPic = (RoundImageView) convertView.findViewById(R.id.headpic);

			viewHolder.gridView = (CommentGridView) convertView.findViewById(R.id.image_gridView);

			viewHolder.comment_list_lay = (LinearLayout) convertView.findViewById(R.id.comment_list_lay);

			viewHolder.lay_support = (LinearLayout) convertView.findViewById(R.id.lay_support);

			viewHolder.tv_support = (TextView) convertView.findViewById(R.id.tv_support);

			viewHolder.lay_comment = (LinearLayout) convertView.findViewById(R.id.lay_comment);

			viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);

			viewHolder.content = (TextView) convertView.findViewById(R.id.content);

			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			viewHolder.comment_number = (TextView) convertView.findViewById(R.id.comment_number);

			viewHolder.support_number = (TextView) convertView.findViewById(R.id.support_number);

			viewHolder.more_comment = (TextView) convertView.findViewById(R.id.more_comment);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// Final, so that the anonymous listeners below capture the entity of this position and not
		// whatever item the recycled row showed earlier.
		final FriendCircleItemEntity entity = list.get(position);

		// Set in both branches because a recycled row may still carry another item's liked state.
		if(entity.isSupport) {
			viewHolder.tv_support.setSelected(true);
		}else {
			viewHolder.tv_support.setSelected(false);
		}

		viewHolder.lay_support.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeat likes are blocked by the local isSupport flag only, and support() sets
				// that flag once the server accepts a like.
				if(entity.isSupport) {
					ToastDialog.showToast(mContext, "不能重复点赞");
				}else {
					support(entity);
				}	
			}
		});

		// Opens the shared input bar with the keyboard and hides the tab bar. It then rebinds
		// send_btn, so the row tapped last decides where the next message goes.
		viewHolder.lay_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				fragment.bottom_input.setVisibility(View.VISIBLE);
				final EditText msg_edit = (EditText) fragment.bottom_input.findViewById(R.id.msg_edit);				//键盘自动弹出
				msg_edit.requestFocus();
				Util.showSoftKeyboard(mContext, msg_edit);
				((CompanyMainActivity)mContext).tab_lay.setVisibility(View.GONE);

				fragment.send_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only an exactly empty text is refused, so text made only of spaces is
						// still sent.
						if("".equals(msg_edit.getText().toString())) {
							ToastDialog.showToast(mContext, "不能发送空内容");
						}else {
							showProgressDialog(mContext, "正在发送");
							// Type 0 with firstId 0 sends a top-level comment (receiveUserId "0").
							// The local copy later gets secondId 0 and renders as a plain comment.
							comment(list.get(position), msg_edit, 0,0, SharedPreferencesKeeper.readInfomation(mContext, 10));
						}

					}
				});
			}
		});

		// A new image adapter is set on every bind, so a recycled grid always shows this entity's
		// pictures.
		viewHolder.gridView.setAdapter(new ShuoShuoImageAdapter(mContext, entity.pictures));
		viewHolder.gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Builds full image URLs by putting the image host before each stored photo path,
				// and passes the tapped index as "pos" so the preview opens at that picture.
				ArrayList<String> pathList = new ArrayList<String>();
				for (int i = 0; i < entity.pictures.size(); i++) {
					pathList.add("http://api.example/img" + entity.pictures.get(i).photo);
				}
				Intent intent = new Intent(mContext,PhotoPreview.class);
				intent.putExtra("type", 0);
				intent.putExtra("pos", pos);
				intent.putStringArrayListExtra("pathList", pathList);
				mContext.startActivity(intent);
			}
		});

		ImgLoader.getInstance().displayImg("http://api.example/img" + entity.user.headPic, viewHolder.headPic, R.mipmap.user_default);

		viewHolder.content.setText(entity.content);
		viewHolder.tv_time.setText(entity.time);
		viewHolder.name.setText(entity.user.userName);
		// Both counts are the current list sizes, so the local appends in support() and comment()
		// show up after notifyDataSetChanged.
		viewHolder.comment_number.setText(entity.commentList.size()+"");
		viewHolder.support_number.setText(entity.supportName.size()+"");

		// Clears comment rows left by a recycled item and hides the more link before the loop
		// decides again.
		viewHolder.comment_list_lay.removeAllViews();
		viewHolder.more_comment.setVisibility(View.GONE);
		// 说说详情：带上这条说说，在详情里回复过(256)回来时列表重新加载
		final Intent detail = new Intent(mContext, ShuoShuoDetailActivity.class);
		detail.putExtra("entity", entity);
		for (int i = 0; i < entity.commentList.size(); i++) {
			// Caps the shown comments at five: with 7 comments, rows 0 to 4 are added, and at i =
			// 5 the count is 5 > 4, so the more link appears and the loop stops. With exactly 5
			// comments the loop ends first, and the link stays hidden.
			if (viewHolder.comment_list_lay.getChildCount() > 4) {
				viewHolder.more_comment.setVisibility(View.VISIBLE);
				viewHolder.more_comment.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request code 1000 goes to the fragment's onActivityResult, not to the
						// activity's.
						fragment.startActivityForResult(detail, 1000);
					}
				});
				break;
			}
			View view = View.inflate(mContext, R.layout.comment_item, null);
			TextView comment_content = (TextView) view.findViewById(R.id.comment_content);
			String firstName = list.get(position).commentList.get(i).firstName;
			final int firstId = list.get(position).commentList.get(i).firstId;
			final String content = list.get(position).commentList.get(i).commentContent;
			// secondId 0 marks a direct comment, shown as "name：content". A non-zero secondId is
			// shown as "first回复second：content".
			if(entity.commentList.get(i).secondId == 0) {
				TextParser parse = new TextParser();
				// The blue name opens that user's MyTrendsActivity, with the id passed as a string
				// extra.
				parse.append(firstName, 14, mContext.getResources().getColor(R.color.text_blue), new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, MyTrendsActivity.class);
						intent.putExtra("userId", firstId + "");
						mContext.startActivity(intent);
					}
				});
				parse.append("："+content, 14, mContext.getResources().getColor(R.color.text_black), new OnClickListener() {

					@Override
					public void onClick(View v) {
						fragment.bottom_input.setVisibility(View.VISIBLE);
						final EditText msg_edit = (EditText) fragment.bottom_input.findViewById(R.id.msg_edit);				//键盘自动弹出
						msg_edit.requestFocus();
						Util.showSoftKeyboard(mContext, msg_edit);
						((CompanyMainActivity)mContext).tab_lay.setVisibility(View.GONE);

						fragment.send_btn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if("".equals(msg_edit.getText().toString())) {
									ToastDialog.showToast(mContext, "不能发送空内容");
								}else {
									showProgressDialog(mContext, "正在发送");
									// Type 1 replies to this comment's author: firstId is sent as
									// receiveUserId and is stored as the new comment's secondId.
									comment(list.get(position), msg_edit, 1, firstId, firstName);
								}
							}
						});
					}
				});
				parse.parse(mContext, comment_content);
			}else if(entity.commentList.get(i).secondId != 0){
				TextParser parse = new TextParser();
				String secondName = list.get(position).commentList.get(i).secondName;
				final int secondId = list.get(position).commentList.get(i).secondId;
				parse.append(firstName, 14, mContext.getResources().getColor(R.color.text_blue), new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, MyTrendsActivity.class);
						intent.putExtra("userId", firstId + "");
						mContext.startActivity(intent);
					}
				});
				// The word 回复 is plain black text with no click handler.
				parse.append("回复", 14, mContext.getResources().getColor(R.color.text_black));
				parse.append(secondName, 14, mContext.getResources().getColor(R.color.text_blue), new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, MyTrendsActivity.class);
						intent.putExtra("userId", secondId + "");
						mContext.startActivity(intent);
					}
				});
				parse.append("："+content, 14, mContext.getResources().getColor(R.color.text_black), new OnClickListener() {

					@Override
					public void onClick(View v) {

						fragment.bottom_input.setVisibility(View.VISIBLE);

						final EditText msg_edit = (EditText) fragment.bottom_input.findViewById(R.id.msg_edit);				//键盘自动弹出
						msg_edit.requestFocus();
						Util.showSoftKeyboard(mContext, msg_edit);
						((CompanyMainActivity)mContext).tab_lay.setVisibility(View.GONE);

						fragment.send_btn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if("".equals(msg_edit.getText().toString())) {
									ToastDialog.showToast(mContext, "不能发送空内容");
								}else {
									showProgressDialog(mContext, "正在发送");
									// Even inside a reply thread, the new reply goes to the
									// comment's first user (firstId), not to secondId.
									comment(list.get(position), msg_edit, 1, firstId, firstName);
								}

							}
						});
					}
				});
				parse.parse(mContext, comment_content);
			}
			viewHolder.comment_list_lay.addView(view);
		}

		// Tapping the post text opens the same detail intent with request code 1000.
		viewHolder.content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.startActivityForResult(detail, 1000);
			}
		});

		viewHolder.headPic.setOnClickListener(this);
		viewHolder.name.setOnClickListener(this);

		return convertView;
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}

	class ViewHolder {
		private RoundImageView headPic;
		private TextView name;
		private TextView content;
		private TextView comment_number;
		private TextView support_number;
		private TextView more_comment;
		private TextView tv_time;
		private LinearLayout comment_list_lay;
		private CommentGridView  gridView;
		private LinearLayout lay_support;
		private TextView tv_support;
		private LinearLayout lay_comment;
		private TextView tv_comment;
	}


	/**进行点赞
	 * @param entity
	 */
	private void support(final FriendCircleItemEntity entity) {
		// Sends the current user's id (preference key 2) as both userId and praiseUserId, with the
		// post's talkId.
		showProgressDialog(mContext, "请稍后");
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("talkId", entity.talkId+"");
		params.put("praiseUserId", SharedPreferencesKeeper.readInfomation(mContext, 2)+"");
		ShuoShuoAdapterDao.support(1, "http://api.example/talkPraise/saveTalkPraise.do", params, new BaseCallBack() {
			@Override
			public void success(Object result) {
				hideProgressDialog();
				// A raw "0" result is treated as a busy network. Any other result is parsed as
				// JSON, and only code 0 counts as success.
				if("0".equals(result.toString())) {
					ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
				}else {
					try {
						int code = new JSONObject(result.toString()).getInt("code");
						if(code == 0) {
							// Marks the post as liked and adds a like entry built from the stored
							// user id and name (key 10). The refresh then raises support_number by
							// one without a reload.
							entity.isSupport = true;
							SupportEntity s = new SupportEntity();
							s.talkId = entity.talkId;
							s.praiseUserId = Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2));
							s.praiseUserName = SharedPreferencesKeeper.readInfomation(mContext, 10);
							s.userId = Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2));
							entity.supportName.add(s);
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");
					}
				}
			}
			@Override
			public void failed(Object data) {
				hideProgressDialog();
				ToastDialog.showToast(mContext, "网络连接错误");
			}
		});
	}

	/**评论
	 * @param entity
	 */
	private void comment(final FriendCircleItemEntity entity,final EditText msg_edit,int type,int firstId,final String firstName) {
		// replyUserId is always the current user. receiveUserId is firstId for type 1 and "0" for
		// any other type.
		HashMap<String, String> params = new HashMap<>();
		// This text is what is sent. The local copy made on success reads the field again before
		// clearing it.
		final String replyContent = msg_edit.getText().toString();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("talkId", entity.talkId+"");
		if(type == 1) {
			params.put("replyUserId", SharedPreferencesKeeper.readInfomation(mContext, 2));
			params.put("receiveUserId", firstId+"");
		}else {
			params.put("receiveUserId", 0+"");
			params.put("replyUserId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		}
		params.put("replyContent", replyContent);
		ShuoShuoAdapterDao.comment(1, "http://api.example/talkReply/saveTalkReply.do", params, new BaseCallBack() {
			@Override
			public void success(Object result) {
				hideProgressDialog();
				if("0".equals(result.toString())) {
					ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
				}else {
					try {
						JSONObject json =  new JSONObject(result.toString());
						int code = json.getInt("code");
						// On success, adds a CommentEntity with the current user as first and the
						// target as second. With type 0 the target id is 0, so the row renders as
						// a plain comment.
						if(code == 0) {
							CommentEntity commentEntity = new CommentEntity();
							commentEntity.firstName = SharedPreferencesKeeper.readInfomation(mContext, 10);
							commentEntity.firstId =  Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2));
							commentEntity.commentContent = msg_edit.getText().toString();
							commentEntity.secondId = firstId;
							commentEntity.secondName = firstName;
							entity.commentList.add(commentEntity);
							msg_edit.setText("");
							adapter.notifyDataSetChanged();
							// After a posted comment, hides the input bar and the keyboard and
							// shows the tab bar again, undoing what the comment click handlers
							// did.
							if(fragment.bottom_input.getVisibility() == View.VISIBLE) {
								fragment.bottom_input.setVisibility(View.GONE);
							}
							Util.hideSoftKeyboard(mContext, msg_edit);
							((CompanyMainActivity)mContext).tab_lay.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");

					}
				}

			}
			@Override
			public void failed(Object data) {
				hideProgressDialog();
				ToastDialog.showToast(mContext, "网络连接错误");
			}
		});
	}

	/**
	 * Creates a new dialog on every call and overwrites the field. Errors from show(), such as a
	 * window that no longer exists, are caught and printed.
	 */
	private void showProgressDialog(Context context,String msg) {
		dialog =  new CustomProgressDlg(context, R.style.MyDialog,msg);
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the field only after a successful dismiss of a showing dialog. A dialog that is not
	 * showing stays referenced.
	 */
	private void hideProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
