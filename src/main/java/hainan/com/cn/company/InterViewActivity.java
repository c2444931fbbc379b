/*
 * Shows an employer's interview-invitation screen for one job seeker and either creates a new
 * invitation or shows and cancels an existing one. The intent extras choose the mode: with flag 0
 * it loads the position detail, lets the user edit the time, place and remark, then posts them.
 * With any other flag it loads the saved invitation, locks the fields and turns the button into a
 * cancel action. Cancelling takes a reason from a bottom wheel and posts it, then sendText sends
 * the seeker an Easemob chat text whose attributes carry the invitation details. sendText reads
 * companyShortName, bossPhoto, bossName, personalPhoto and easemobUserName, which only
 * loadInterData fills, so a cancel message depends on that load having succeeded first.
 */
package hainan.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.squareup.picasso.Picasso;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.common.view.WheelViews;
import hainan.com.cn.company.rili.ShowTimeActivity;
import hainan.com.cn.dao.ChatActivityDao;
import hainan.com.cn.dao.EditInputDao;
import hainan.com.cn.user.entity.ChatEntity;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.ItemEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterViewActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private View text_time_view;
	private TextView textTime;
	private TextView textTitle;
	private TextView textContent;
	private EditText textAddr;
	private EditText textDescrtion;
	/**
	 * Its checked state is mirrored into is_send_msg, which sendInterView sends as isSendMessage
	 * "1" or "0".
	 */
	private CheckBox cheked_send_msg;

	
	private TextView pos_name;
	private TextView salary;
	private TextView pos_city;
	private TextView pos_year ;
	private TextView pos_degree;
	private CircleImageView img;
	private TextView user_name;
	private TextView pos_puber;
	
	private TextView text_count;
	private TextView send_invite_btn;
	
	private boolean is_send_msg = false;
	
	/**
	 * Company address returned by the position detail; it stays "" when the server has none, and
	 * then sending an invitation also saves the typed address to the company profile.
	 */
	private String com_addr = "";

	private BottomView bottomView;

	private CompanyConfig config = null;
	private String userName;
	private int userId;
	/**
	 * 0 selects the compose mode; any other value selects the view-and-cancel mode for the
	 * invitation named by id.
	 */
	private int flag = 0;
	/**
	 * Invitation id as text; sendText parses it with Integer.parseInt, so in cancel mode it must
	 * be numeric.
	 */
	private String id = "";
	/**
	 * Position id, 0 when the extra is missing; sendText leaves the bossPosId attribute out when
	 * it is 0.
	 */
	private int bossPosId ;
	private String cancelReason;
	
	/**
	 * These four are filled by the loaders and later read as chat message attributes by sendText.
	 */
	private String companyShortName;
	private String bossPhoto;
	private String bossName;
	private String personalPhoto;
	/**
	 * Stays "" unless loadInterData finds an easemobUserList entry with userType 1; it is the chat
	 * receiver for the cancel notice.
	 */
	private String easemobUserName = "";
	
	private EMConversation conversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_company_interview);
		context = this;
		config = CompanyConfig.getInstance();
		// initView must run first because initData writes into the views it looks up; in the other
		// order those fields would still be null.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// With no extras, every field keeps its default: userName stays null and shows as "null"
		// in the texts below, and flag 0 picks compose mode.
		if(getIntent().getExtras()!=null){
			this.userName = getIntent().getStringExtra("userName");
			this.userId = getIntent().getIntExtra("userId", 0);
			this.bossPosId = getIntent().getIntExtra("bossPosId", 0);
			this.flag = getIntent().getIntExtra("flag", 0);
			this.id = getIntent().getStringExtra("id");
		}
		
		// htmlEncode escapes the name before it goes into the HTML, so characters such as < in a
		// name show literally and add no markup.
		String context = "亲爱的<font color='#47bbe6'>"+TextUtils.htmlEncode(String.valueOf(userName))+"</font>，感谢您对我司信任，现诚邀您来面试";
		textContent.setText(Html.fromHtml(context));
		cheked_send_msg.setText("同时免费发送面试邀请短信给"+userName);
		// flag 0 loads position data for a fresh invitation; otherwise the saved invitation is
		// loaded and the SMS option is hidden.
		if(flag==0){
			send_invite_btn.setText("发送邀请");
			cheked_send_msg.setVisibility(View.VISIBLE);
			loadDataAsy();
		}else{
			loadInterData();
			send_invite_btn.setText("取消邀请");
			cheked_send_msg.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		TextView title = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		title.setText("面试邀请");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.send_invite_btn).setOnClickListener(this);
		text_time_view = findViewById(R.id.text_time_view);
		text_time_view.setOnClickListener(this);
		// 标题
		textTitle = (TextView) findViewById(R.id.text_title);
		// 内容
		textContent = (TextView) findViewById(R.id.text_content);
		// 面试时间
		textTime = (TextView) findViewById(R.id.text_time);
		// 面试地点
		textAddr = (EditText) findViewById(R.id.text_addr);
		// 公司说明
		textDescrtion = (EditText) findViewById(R.id.text_descrtion);

		cheked_send_msg = (CheckBox) findViewById(R.id.cheked_send_msg);

		pos_name = (TextView) findViewById(R.id.item_pos_name);
		salary = (TextView) findViewById(R.id.item_salary);
		pos_city = (TextView) findViewById(R.id.item_pos_city);
		pos_year = (TextView) findViewById(R.id.item_pos_year);
		pos_degree = (TextView) findViewById(R.id.item_pos_degree);
		img = (CircleImageView)findViewById(R.id.item_img);
		user_name = (TextView) findViewById(R.id.item_user_name);
		pos_puber = (TextView) findViewById(R.id.item_pos_puber);

		text_count = (TextView) findViewById(R.id.text_count);
		send_invite_btn = (TextView) findViewById(R.id.send_invite_btn);
		send_invite_btn.setOnClickListener(this);

		cheked_send_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// is_send_msg follows the box, so the value sent later is the last state the user
				// chose.
				if (isChecked) {
					is_send_msg = true;
					cheked_send_msg.setChecked(true);
				} else {
					is_send_msg = false;
					cheked_send_msg.setChecked(false);
				}
			}
		});

		// The counter starts at 0 out of 140; the watcher below recounts the whole text after each
		// change, e.g. typing "abc" shows 3/140.
		String cc = "<font color='#47bbe6'>0</font>/140";
		text_count.setText(Html.fromHtml(cc));
		textDescrtion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String cc = "<font color='#47bbe6'>" + textDescrtion.getText().toString().length() + "</font>/140";
				text_count.setText(Html.fromHtml(cc));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 默认面试时间为当前时间两小时后
		Date curDate = new Date(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
		// The pattern keeps one space and two dashes with unpadded month and day, e.g. "2024-3-5
		// 14:30"; sendInterView relies on that shape when it splits the text.
		textTime.setText(new SimpleDateFormat("yyyy-M-d HH:mm").format(curDate));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_time_view:// 面试时间
			Intent intent1 = new Intent(this, ShowTimeActivity.class);
			// The picker's answer comes back through onActivityResult, which only accepts
			// resultCode 100.
			startActivityForResult(intent1, 0);
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.send_invite_btn:
			if (flag == 0) {
				// initView always fills a default time, so this is empty only if the picker
				// returned an empty string.
				if (textTime.getText().toString().equals("")) {
					showToastMsg("请选择面试时间");
					return;
				}
				if (textAddr.getText().toString().equals("")) {
					showToastMsg("请填写面试地点");
					return;
				}
				// The address save runs asynchronously alongside the invitation; sendInterView
				// does not wait for it or check its outcome.
				if (com_addr.equals("")) {
					saveCompanyData(textAddr.getText().toString().trim());
				}

				sendInterView();// 发表面试邀请
			} else {
				// The cancel sheet is rebuilt on each tap, with one wheel row per entry in
				// BottomView.cancle_reasons, in that order.
				View view_a = View.inflate(context, R.layout.wheel_listview_1, null);
				bottomView = new BottomView(context, R.style.BottomViewTheme_Defalut, view_a);
				TextView cancel_title = (TextView) bottomView.getView().findViewById(R.id.dialog_title_text);
				cancel_title.setText("请选择取消原因");

				ArrayList<ItemEntity> cc = new ArrayList<ItemEntity>();
				for (int i = 0; i < BottomView.cancle_reasons.length; i++) {
					ItemEntity ee = new ItemEntity();
					ee.setName(BottomView.cancle_reasons[i]);
					cc.add(ee);
				}
				bottomView.getView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomView.dismiss();
					}
				});

				final WheelViews view = ((WheelViews) bottomView.getView().findViewById(R.id.dialog_content_listview));
				view.setData(cc);
				// Save closes the sheet, takes the wheel's current row as cancelReason, and then
				// posts the cancellation that uses it.
				bottomView.getView().findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomView.dismiss();
						cancelReason = view.getSelectedText();
						canceInterView();
					}

				});
				bottomView.show();
			}

			break;
		default:
			break;
		}
	}

	private void loadInterData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// A response body of exactly "0" is treated as a request failure and shows the generic
		// error toast.
		ChatActivityDao.loadDataInfo(1, "http://boss.recruit.example/interview/getBossInterviewDetail.do",params , new BaseCallBack() {
			@Override
			public void success(Object data) {
				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("code");
						if (code == 0) {
							JSONObject obj = object.getJSONObject("data");
							textAddr.setText(obj.getString("interViewAddress"));
							textAddr.setEnabled(false);
							// Rebuilds the time as year-month-day hour, the same shape
							// sendInterView splits, e.g. 2024, 3, 5, "14:30" gives "2024-3-5
							// 14:30".
							textTime.setText(obj.getString("interViewYear")+"-"+obj.getString("interViewMonth")+"-"+obj.getString("interViewDay")+" "+obj.getString("interViewHour"));
							text_time_view.setEnabled(false);
							// An empty remark shows as 无 so the locked field is not blank.
							if("".equals(obj.getString("interViewRemark"))){
								textDescrtion.setText("无");
							}else{
								textDescrtion.setText(obj.getString("interViewRemark"));
							}
							textDescrtion.setEnabled(false);
							// Photo paths from the server are relative; the image host is prefixed
							// here and for the boss photo below.
							personalPhoto = "http://img.recruit.example/"+obj.getString("userPhoto");
							JSONObject data1 = obj.getJSONObject("positionDTO");
							String postName = data1.getString("postName");
							String latestSalary = data1.getString("latestSalary");
							String highestSalary = data1.getString("highestSalary");
							String workYear = data1.getString("workYear");
							String degreeName = data1.getString("degreeName");
							String cityName = data1.getString("cityName");
							data1.getInt("posStatus");
							JSONObject myCompanyDTO = data1.getJSONObject("myCompanyDTO");
							companyShortName = myCompanyDTO.getString("companyShortName");
							textTitle.setText(companyShortName+"  面试邀请计划");
							String companyUserPosition = myCompanyDTO.getString("companyUserPosition");
							JSONObject myUsers = myCompanyDTO.getJSONObject("myUsers");
							bossPhoto = "http://img.recruit.example/"+myUsers.getString("userPhoto");
							bossName = myUsers.getString("userName");
							pos_name.setText(postName);
							// Either bound equal to "0" shows 面议 (negotiable); otherwise, e.g. "8"
							// and "15", it shows "8k-15k".
							if (latestSalary.equals("0") || highestSalary.equals("0")) {
								salary.setText("面议");
							} else {
								salary.setText(latestSalary + "k" + "-" + highestSalary + "k");
							}
							pos_city.setText(cityName);
							pos_year.setText(CommonUtils.initWorkYearByPos(workYear));
							pos_degree.setText(degreeName);
							pos_puber.setText(companyShortName +" | " + companyUserPosition);
							// 公司地址
							com_addr = myCompanyDTO.getString("companyAddress");
							user_name.setText(bossName);
							Picasso.with(context)
							.load(bossPhoto)
							.error(R.mipmap.user_default).into(img);
							// When several entries have userType 1, the last one wins; with none,
							// easemobUserName stays "".
							JSONArray array = obj.getJSONArray("easemobUserList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj1 = array.getJSONObject(i);
								if(obj1.getInt("userType")==1){
									easemobUserName = obj1.getString("easemobUserName").toLowerCase();
								}
							}
						}else{
							showToastMsg(getString(R.string.http_exception_error));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					showToastMsg(getString(R.string.http_exception_error));
				}

			}

			@Override
			public void failed(Object data) {
				showToastMsg("网络连接错误");
			}
		});
	}

	
	public void loadDataAsy() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The stored value read with key 2 is sent here as userId, and as bossId or userId in the
		// other requests.
		params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		params.put("posId", ""+bossPosId);
		ChatActivityDao.loadDataInfo(1, "http://boss.recruit.example/position/getPositionDetail.do",params , new BaseCallBack() {
			@Override
			public void success(Object data) {
				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// Here code is read as a string, while loadInterData reads it as an int; a
						// non-"0" code shows nothing.
						String code = object.getString("code");
						if (code.equals("0")) {
							if (!object.isNull("data")) {
								JSONObject data1 = object.getJSONObject("data");
								String postName = data1.getString("postName");
								String latestSalary = data1.getString("latestSalary");
								String highestSalary = data1.getString("highestSalary");
								String workYear = data1.getString("workYear");
								String degreeName = data1.getString("degreeName");
								String cityName = data1.getString("cityName");
								data1.getInt("posStatus");
								JSONObject myCompanyDTO = data1.getJSONObject("myCompanyDTO");
								companyShortName = myCompanyDTO.getString("companyShortName");
								textTitle.setText(companyShortName+"  面试邀请计划");
								String companyUserPosition = myCompanyDTO.getString("companyUserPosition");
								JSONObject myUsers = myCompanyDTO.getJSONObject("myUsers");
								String userPhoto = "http://img.recruit.example/" + myUsers.getString("userPhoto");
								// This local userName hides the field, so the seeker name set from
								// the intent is not overwritten.
								String userName = myUsers.getString("userName");

								pos_name.setText(postName);
								if (latestSalary.equals("0") || highestSalary.equals("0")) {
									salary.setText("面议");
								} else {
									salary.setText(latestSalary + "k" + "-" + highestSalary + "k");
								}
								pos_city.setText(cityName);
								pos_year.setText(CommonUtils.initWorkYearByPos(workYear));
								pos_degree.setText(degreeName);
								pos_puber.setText(companyShortName + " | " + companyUserPosition);
								// 公司地址
								com_addr = myCompanyDTO.getString("companyAddress");
								// getString gives "null" for a JSON null, so empty, null or the
								// text "null" all count as no address; the address box is then
								// left for the user to fill.
								if (com_addr == "" || "".equals(com_addr) || com_addr == null || "null".equals(com_addr)) {
									com_addr = "";
								}else{
									textAddr.setText(com_addr);
								}
								user_name.setText(userName);
								Picasso.with(context)
								.load(userPhoto)
								.error(R.mipmap.user_default).into(img);
								
							}else{
								showToastMsg(getString(R.string.http_exception_error));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showToastMsg(getString(R.string.http_exception_error));
				}


			}

			@Override
			public void failed(Object data) {
				showToastMsg("网络连接错误");
			}
		});
	}
	
	private void sendInterView() {
		String url = "http://boss.recruit.example/interview/saveBossInterview.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("personId", ""+userId);
		param.put("posId", ""+bossPosId);
		param.put("interViewAddress", "" + textAddr.getText().toString());
		param.put("interViewRemark", "" + textDescrtion.getText().toString());
		
		param.put("interViewTime", "" + textTime.getText().toString());
		// The time text must contain a space and two dashes; "2024-3-5 14:30" gives hour "14:30",
		// year "2024", month "3", day "5". Other text throws ArrayIndexOutOfBoundsException.
		String[] sss = textTime.getText().toString().split(" ");
		param.put("interViewHour", sss[1]);
		String[] ss = sss[0].split("-");
		param.put("interViewYear", ss[0]);
		param.put("interViewMonth", ss[1]);
		param.put("interViewDay", ss[2]);

		if (is_send_msg) {
			param.put("isSendMessage", "1");
		} else {
			param.put("isSendMessage", "0");
		}

		EditInputDao.saveCompanyData(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {

				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						if (code.equals("0")) {
							JSONObject data1 = obj.getJSONObject("data");
						// The new invitation id goes out on EventBus in a ChatEntity with address,
						// time, company name and position id, and then the screen closes.
						int id = 	data1.getInt("id");
						EventBus.getDefault().post(new ChatEntity(textAddr.getText().toString(), textTime.getText().toString(),companyShortName,id,bossPosId));
							finish();

						}else{
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	private void canceInterView() {
		String url = "http://boss.recruit.example/interview/updateBossInterview.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("personId", ""+userId);
		param.put("id", id);
		param.put("operateType", "cancel");
		// cancelReason is set by the wheel's save button just before this method runs.
		param.put("cancelReason", cancelReason);
		
		EditInputDao.saveCompanyData(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {

				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						if (code.equals("0")) {
							// The chat notice is sent only after the server confirms the cancel.
							sendText("面试邀请已取消");
							
							// Stores "true" under preference key 41 and hides the button, so the
							// same invitation can't be cancelled again from this screen.
							SharedPreferencesKeeper.writeInfomation(context, 41, "true");
							send_invite_btn.setVisibility(View.GONE);
							CompanyConfig config = CompanyConfig.getInstance();
							// The waiting-interview count drops by one but never goes below zero:
							// a count of 0 gives -1, which is not stored.
							int c = config.getWaitviewCount() - 1;
							if (c >= 0) {
								config.setWaitviewCount(c);
							}
							
						}else{
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
				}
			}

			@Override
			public void failed(Object data) {
			}
		});
	}
	
	/**
	 * 更新公司地址
	 */
	private void saveCompanyData(final String content) {
		String url = "http://boss.recruit.example/company/updateMyCompany.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("companyAddress", content);

		EditInputDao.saveCompanyData(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {

				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						if (code.equals("0")) {
							// Only the shared config is updated on success; com_addr stays "", so
							// another send from this screen would post the address again.
							config.setCom_address(content);
						}else{
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
				}

			}

			@Override
			public void failed(Object data) {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 100 is handled, and in that case the picker's Intent is expected to
		// carry a "result" string that keeps the date-space-hour shape.
		if (resultCode == 100) {
			String time = data.getStringExtra("result");
			textTime.setText(time);
		}
	}
	
	public void sendText(String content) {
		 // The conversation is looked up by the lowercased chat name; that name is "" if the
		 // detail load did not set it.
		 conversation = EMChatManager.getInstance().getConversationByType(easemobUserName.toLowerCase(), EMConversation.EMConversationType.Chat);
		
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setAttribute("invite_company_name", companyShortName);
			// Integer.parseInt throws NumberFormatException if id is null or not numeric, and the
			// message is then not sent.
			message.setAttribute("invite_id", Integer.parseInt(id));
			message.setAttribute("invite_reason", cancelReason);
			message.setAttribute("personalName", userName);
			message.setAttribute("personalPhoto", personalPhoto);
			message.setAttribute("personalUserid", userId);
			if (bossPosId!= 0) {
				message.setAttribute("bossPosId", bossPosId);
			}
			message.setAttribute("bossPhoto", bossPhoto);
			message.setAttribute("bossName", bossName);
			// The stored user id read with key 2 must also parse as an int here.
			message.setAttribute("bossUserId", Integer.parseInt(SharedPreferencesKeeper.readInfomation(context, 2)));
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(easemobUserName.toLowerCase());
			// 把messgage加到conversation中
			conversation.addMessage(message);
			// 发送消息
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}
}
