/*
 * Shows a full-screen popup over a dimmed background with one of three preview images picked by
 * index, and closes it on a tap anywhere in its view. The constructor builds the popup. show()
 * needs the context to be an Activity because it anchors to that activity's decor view.
 */
package hainan.com.cn.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import hainan.com.cn.R;

/**
 * 积分兑换的道具预览：全屏弹出一张图，点一下关闭
 */
public class ImagePopupUtil {

	/** 三个兑换项的预览图 */
	private static final int[] imgs = {R.mipmap.prop_jingdian, R.mipmap.prop_haohua, R.mipmap.prop_zunxiang};

	private Context mContext;
	private PopupWindow popupWindow;

	public ImagePopupUtil(Context context, int index) {
		this.mContext = context;
		View view = View.inflate(context, R.layout.popup_image_preview, null);
		ImageView popup_img = (ImageView) view.findViewById(R.id.popup_img);
		// An out-of-range index leaves whatever image the layout itself sets.
		if (index >= 0 && index < imgs.length) {
			popup_img.setImageResource(imgs[index]);
		}
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Black at 0x99 alpha, about 60% opaque.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
		popupWindow.setOutsideTouchable(true);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public boolean isShow() {
		return popupWindow.isShowing();
	}

	public void show() {
		View parent = ((Activity) mContext).getWindow().getDecorView();
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		// The guard makes dismiss a no-op when the popup is already hidden.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
