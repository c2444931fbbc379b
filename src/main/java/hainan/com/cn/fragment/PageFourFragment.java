/*
 * Last page of the guide flow. Its image button either closes the guide and opens the login
 * screen, or only closes the guide, depending on the host GuideActivity's type.
 */
package hainan.com.cn.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hainan.com.cn.GuideActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.user.activity.LoginActivity;

public class PageFourFragment extends Fragment {

	protected Context mContext;
	protected ImageView begin_app_img;
	protected GuideActivity ngc;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is cast here, so this fragment can only be attached to a GuideActivity.
		ngc = (GuideActivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mContext = getActivity().getApplicationContext();
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.what_new_four, null);
		ImageView img_go = (ImageView) rootView.findViewById(R.id.img_go);
		img_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭引导页
				if (ngc.getType() == 0) {
					// Type 0 records "false" under key 4 before moving to LoginActivity. Any other
					// type only finishes the guide.
					SharedPreferencesKeeper.writeInfomation(ngc, 4, "false");
					startActivity(new Intent(ngc, LoginActivity.class));
					ngc.finish();
				} else {
					ngc.finish();
				}
			}
		});
		return rootView;
	}
}
