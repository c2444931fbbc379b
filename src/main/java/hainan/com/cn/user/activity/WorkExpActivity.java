/*
 * Shows the work experiences held in the shared UserConfig instance as rows of company name and
 * year range, newest start year first. Tapping a row opens EditOrCreateWorkExpActivity to edit
 * that entry, and the add row opens it to create one. setData sorts user.workExp in place and
 * rebuilds every row, and onResume calls it again so changes made in the editor show on return.
 */
package hainan.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.user.entity.UserConfig;
import hainan.com.cn.user.entity.WorkExpEntity;

/**
 * 功能: 工作经历列表
 */

public class WorkExpActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout work_exp;
	private Button comm_top_bar_left_btn;
	private TextView textview;
	private LinearLayout add_work_view;
	private UserConfig user;
	private final int REQUEST_ADD = 99;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_work_exp);
		user = UserConfig.getInstance();
		initView();
	}
	/**初始化View
	 */
	private void initView(){
		work_exp = (LinearLayout) findViewById(R.id.work_exp);
		add_work_view = (LinearLayout) findViewById(R.id.add_work_view);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		textview = (TextView) findViewById(R.id.textview);
		((TextView)findViewById(R.id.comm_top_bar_mid_text)).setText("工作经历");
		
		textview.setText("添加工作经历");
		setData();
		add_work_view.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);
	}
	private void setData(){
		work_exp.removeAllViews();
		//将集合中的数据进行排序,按年份倒序
		for (int i = 0; i < user.workExp.size()-1; i++) {
			for (int j = i+1; j < user.workExp.size(); j++) {
				if("".equals(user.workExp.get(j).getStart_time()) || "null".equals(user.workExp.get(j).getStart_time())
						|| "".equals(user.workExp.get(i).getStart_time()) || "null".equals(user.workExp.get(i).getStart_time())){
					continue;
				}
				int startYear=Integer.parseInt(user.workExp.get(i).getStart_time().substring(0,4));
				int otherStartYear=Integer.parseInt(user.workExp.get(j).getStart_time().substring(0,4));
				if(startYear < otherStartYear){
					WorkExpEntity temp = user.workExp.get(i);
					user.workExp.set(i, user.workExp.get(j));
					user.workExp.set(j, temp);
				}
			}
		}

		for(int i = 0;i<user.workExp.size();i++){
			final int index = i;
			WorkExpEntity entity = user.workExp.get(i);
			View item_view = View.inflate(mBaseContext, R.layout.exp_item, null);
			TextView name_text = (TextView) item_view.findViewById(R.id.name);
			TextView time_text = (TextView) item_view.findViewById(R.id.time);
			name_text.setText(entity.getCompanyName());
			String startTime = null;
			entity.getStart_time();
			// Start and end are cut to their first four characters, so "2018-07" shows as "2018".
			// Values of four characters or fewer are shown whole.
			if(entity.getStart_time().length()>4){
				startTime = entity.getStart_time().substring(0, 4);
			}else{
				startTime = entity.getStart_time();
			}
			String endTime;
			entity.getEnd_time();
			if(entity.getEnd_time().length()>4){
				endTime = entity.getEnd_time().substring(0, 4);
			}else{
				endTime = entity.getEnd_time();
			}
			time_text.setText(startTime+"-"+endTime);
			item_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext,EditOrCreateWorkExpActivity.class);
					intent.putExtra("type", "0");
					// index follows the sorted order, which is also the current order of
					// user.workExp because the sort swapped entries in the shared list.
					intent.putExtra("index", index);
					startActivityForResult(intent, 0);
				}
			});
			work_exp.addView(item_view);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.add_work_view:
			Intent intent = new Intent(mBaseContext,EditOrCreateWorkExpActivity.class);
			// The add row sends type "1" with no index, while existing rows send type "0" with
			// their index.
			intent.putExtra("type", "1");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rows are rebuilt on every resume, so edits and additions made in the editor appear on
		// return.
		setData();
	}
}
