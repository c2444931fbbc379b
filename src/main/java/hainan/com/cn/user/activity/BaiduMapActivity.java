/*
 * Shows the device's current location so it can be sent back to a chat screen. onCreate builds the
 * screen with the send button disabled and starts a Baidu location request in gcj02 coordinates
 * that asks for a single fix. When a fix arrives, the listener stores latitude, longitude and
 * address in fields, updates the labels on the UI thread and stops the client. The send button is
 * enabled only when a non-empty address came back. Tapping it returns the three values as extras
 * with RESULT_OK.
 */
package hainan.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;

/**
 * 发送位置：定位后显示当前地址，点发送返回给聊天页面
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {
	private TextView map_address_txt, map_latlng_txt;
	private Button comm_top_bar_right_btn;
	private LocationClient mLocClient;
	private double latitude = 0, longitude = 0;
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("位置信息");
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);
		// Stays disabled until a fix with a usable address arrives, so the send button cannot
		// return the initial zero coordinates.
		comm_top_bar_right_btn.setEnabled(false);
		map_address_txt = (TextView) findViewById(R.id.map_address_txt);
		map_latlng_txt = (TextView) findViewById(R.id.map_latlng_txt);
		map_address_txt.setText("正在定位...");
		initLocation();
	}

	private void initLocation() {
		mLocClient = new LocationClient(this);
		// myListener is a field initializer, so it already exists when onCreate runs even though
		// it is declared further down.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setScanSpan(0);// 只定位一次
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Results that arrive after finishing has begun are dropped, so no labels are updated
			// on a closing screen.
			if (location == null || isFinishing())
				return;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			address = location.getAddrStr();
			// A missing address can come back as null or as the literal text "null"; both become
			// "" so run() needs only one check.
			if (address == null || "null".equals(address))
				address = "";
			// The fields are written before the Runnable is posted, so run() shows this fix;
			// posting keeps the view updates on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("".equals(address)) {
						map_address_txt.setText(R.string.unable_to_get_loaction);
					} else {
						map_address_txt.setText(address);
						comm_top_bar_right_btn.setEnabled(true);
					}
					map_latlng_txt.setText("纬度：" + latitude + "  经度：" + longitude);
				}
			});
			// With a scan span of 0 only one fix is requested; stopping here ends the request once
			// that fix has been handled.
			if (mLocClient != null)
				mLocClient.stop();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.comm_top_bar_right_btn:
			Intent intent = new Intent();
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.putExtra("address", address);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Also stops the client when the screen closes before any fix arrived.
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}
}
