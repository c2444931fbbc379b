/*
 * Landing screen with two buttons: login replaces this screen with LoginActivity, while register
 * opens RegisterActivity on top of it.
 */
package hainan.com.cn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import hainan.com.cn.user.activity.LoginActivity;
import hainan.com.cn.user.activity.RegisterActivity;

/**
 * 未登录（退出或账号被冻结）时的首页：登录或注册
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private Button home_login_btn, home_register_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		home_login_btn = (Button) findViewById(R.id.home_login_btn);
		home_register_btn = (Button) findViewById(R.id.home_register_btn);
		home_login_btn.setOnClickListener(this);
		home_register_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_login_btn:
			startActivity(new Intent(this, LoginActivity.class));
			// Finishing here means back from the login screen does not return to this page, unlike
			// the register branch below.
			finish();
			break;
		case R.id.home_register_btn:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}
}
