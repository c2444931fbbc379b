/*
 * Lets the user edit one text value and either return it to the calling screen or post it to the
 * server. The launching intent's "type" extra picks the mode. Types 0 and 2 hand back the trimmed
 * text as the "name" result. Types 1 and 3 send it under the parameter named by "key". On success
 * they copy it into the shared CompanyConfig field picked by "flag" and return the same result.
 * Types 0 and 1 show the single-line field and 2 and 3 the multi-line one, hiding the other, so
 * onClick must read the same field that initData made visible.
 */
package hainan.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.user.entity.CompanyConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInputActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 0 为单行输入并返回结果，1 为单行输入并保存到后台，2 为多行输入并返回结果，3 为多行输入并保存到后台
	 * */
	private int type=0; 
	private Context context;
	private CompanyConfig config;
	private Button comm_top_bar_left_btn, save;
	private TextView text_num, max , comm_top_bar_mid_text;

	/**
	 * key is the request parameter name and is only read for types 1 and 3; value is the starting
	 * text, compared on Save to skip an unchanged edit; mid_txt is both the title and the prefix
	 * of the empty-input toast.
	 */
	private String key = "", value = "", mid_txt = "";
	/**
	 * Picks which CompanyConfig field, and for some cases which preference entry, is updated after
	 * a successful save; 0 updates none, and 9 also turns on the '@' check in type 1.
	 */
	private  int flag = 0;
	private EditText resume_name, resume_name2;
	/**
	 * Any nonzero extra swaps in the position-description hint, and only for type 2.
	 */
	private int hint = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_resume_name_ui);
		config=CompanyConfig.getInstance();
		context = this;
		initView();
		initData();
	}

	private void initView() {
		comm_top_bar_mid_text=(TextView)findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		save=(Button)findViewById(R.id.save);
		save.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);
		
		resume_name = (EditText)findViewById(R.id.resume_name);
		resume_name2 = (EditText)findViewById(R.id.resume_name2);
		text_num = (TextView)findViewById(R.id.text_num);
		max = (TextView)findViewById(R.id.max);
		
		// Both watchers write the same counter, so it shows the length of whichever field is being
		// edited.
		resume_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The count is the whole current length, so with max 50 and 12 characters the two
				// labels read "12" and "/50".
				text_num.setText(resume_name.getText().toString().length()+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		resume_name2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				text_num.setText(resume_name2.getText().toString().length()+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void initData() {
		try {
			// Every setting comes from the launching intent; each mode sets the length filter
			// before setText so the initial text is held to the limit too.
			type=getIntent().getIntExtra("type", 0);
			mid_txt=getIntent().getStringExtra("mid_txt");
			comm_top_bar_mid_text.setText(mid_txt);
			int max_num=getIntent().getIntExtra("max", 0);
			value=getIntent().getStringExtra("value");
			// The watcher fires again on the setText below and rewrites the counter, which matters
			// when the limit truncates the value.
			text_num.setText(value.length()+"");
			max.setText("/"+max_num);
			switch (type) {
			case 0:
				// LengthFilter caps typed, pasted and programmatic text at max_num; a missing
				// "max" extra gives 0, which lets no text in.
				resume_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
				resume_name.setText(value);
				resume_name.setVisibility(View.VISIBLE);
				resume_name2.setVisibility(View.GONE);
				break;
				
			case 1:
				resume_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
				resume_name.setText(value);
				resume_name.setVisibility(View.VISIBLE);
				resume_name2.setVisibility(View.GONE);
				// key and flag are only read in the two saving modes, so types 0 and 2 leave key
				// empty and flag 0.
				key=getIntent().getStringExtra("key");  //网络keyName
				flag=getIntent().getIntExtra("flag", 0); //本地flag
				break;
				
			case 2:
				resume_name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
				resume_name2.setText(value);
				resume_name.setVisibility(View.GONE);
				resume_name2.setVisibility(View.VISIBLE);
				hint=getIntent().getIntExtra("hint", 0);
				if (hint!=0) {
					resume_name2.setHint(getResources().getString(R.string.pos_desc_hint));
				}
				break;
			case 3:
				resume_name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
				resume_name2.setText(value);
				resume_name.setVisibility(View.GONE);
				resume_name2.setVisibility(View.VISIBLE);
				key=getIntent().getStringExtra("key");  //网络keyName
				flag=getIntent().getIntExtra("flag", 0); //本地flag
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn :
			finish();
			break;
		case R.id.save :
			switch (type) {
			case 0 :  //单行，返回结果
				// Trimming makes whitespace-only input count as empty, which shows "<mid_txt>不能为空"
				// and keeps the screen open.
				if (!"".equals(resume_name.getText().toString().trim())) {
				Intent intent = new Intent();
				intent.putExtra("name", resume_name.getText().toString().trim());
				setResult(RESULT_OK,intent );  //返回一个结果值
				finish();
				}else {
					showToastMsg(mid_txt+"不能为空");
				}
				
				break;
			case 1 :   //单行，保存到后台
				if (!"".equals(resume_name.getText().toString().trim())) {
					// The check runs on the untrimmed text and only needs an '@' anywhere: "a@b"
					// passes, "ab" gets the format toast.
					if (flag==9&&!resume_name.getText().toString().contains("@")) {
						showToastMsg("邮箱格式不正确");
					}else {
						// Unchanged text closes without setResult, so the caller gets
						// RESULT_CANCELED and no request is sent.
						if (value.equals(resume_name.getText().toString().trim())) {
							finish();
						} else {
						saveCompanyData(resume_name.getText().toString().trim());
						}
					}
				}else {
					showToastMsg(mid_txt+"不能为空");
				}
				break;

			case 2 : //多行，返回结果
				if (!"".equals(resume_name2.getText().toString().trim())) {
					Intent intent2 = new Intent();
					intent2.putExtra("name", resume_name2.getText().toString().trim());
					setResult(RESULT_OK,intent2);  //返回一个结果值
					finish();
				}else {
					showToastMsg(mid_txt+"不能为空");
				}
				break;
			case 3 :  //多行，保存到后台
				if (!"".equals(resume_name2.getText().toString().trim())) {
					// Same unchanged-text shortcut as type 1, but multi-line input gets no email
					// check.
					if (value.equals(resume_name2.getText().toString().trim())) {
						finish();
					} else {
						saveCompanyData(resume_name2.getText().toString().trim());
					}
				}else {
					showToastMsg(mid_txt+"不能为空");
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the user id from preference 2 plus key=content; the callback decides between updating
	 * local state and showing an error.
	 */
	private void saveCompanyData(final String content) {
		String url = "http://service.hiring.example/company/updateMyCompany.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context,
				2)); // 用户ID
		param.put(key, content);
		
		CommonGetDataDao.saveDataInfo(1, url, param,
				new BaseCallBack() {

					@Override
					public void success(Object data) {
						String result = data.toString();
						 // A raw "0" from the DAO is treated as a network failure; anything else
						 // is parsed as JSON whose "code" must be the string "0".
						 if(!"0".equals(result)){
				               	try {
				               		JSONObject obj = new JSONObject(result);
				       				if(obj.getString("code").equals("0")){  //修改成功
				       					// Mirrors the saved text into the in-memory CompanyConfig
				       					// so other screens see it without a reload.
				       					switch (flag) {
										case 1:
											config.setCom_simple_name(content);
											break;
										case 2:
											config.setHold_post(content);
											break;
										case 3:
											config.setCom_web(content);
											break;
										case 4:
											config.setCom_full_name(content);
											break;
										case 5:
											config.setCom_address(content);
											break;
										case 6:
											config.setCom_shortIntro(content);
											// Flag 6 stores the literal "true" rather than the
											// text, while 7 and 8 store the text itself.
											SharedPreferencesKeeper.writeInfomation(
													context,
													17,
													"true");
											break;
										case 7:
											config.setWechat(content);
											SharedPreferencesKeeper
													.writeInfomation(context,
															19,
															content);
											break;
										case 8:
											config.setUser_name(content);
											SharedPreferencesKeeper
											.writeInfomation(context,
													10,
													content);
											break;
										case 9:
											config.setEmail(content);
											break;

										default:
											break;
										}
				       					showToastMsg("修改成功");
				       					// The saved text goes back under "name", the same extra
				       					// the non-saving modes use, so callers handle all modes
				       					// alike.
				       					Intent intent2 = new Intent();
				       					intent2.putExtra("name", content);
				       					setResult(RESULT_OK,intent2);  //返回一个结果值
				       					finish();
				       				}else{
				       					// When code is not "0", the server's "msg" is shown and
				       					// the screen stays open for another try.
				       					showToastMsg(obj.getString("msg"));
				       				}
				               	} catch (JSONException e) {
				               		// A body that is not valid JSON is only logged; the user sees
				               		// no toast and the screen stays open.
				               		e.printStackTrace();
				               	}
						 }else{
							 ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
						 }
					}
					@Override
					public void failed(Object data) {
							ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
						}
					});
	}
}
