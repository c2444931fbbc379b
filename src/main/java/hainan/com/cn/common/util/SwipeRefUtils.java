/*
 * Shared SwipeRefreshLayout setup: gives the spinner its three colours and stops refreshing
 * without failing on null.
 */
package hainan.com.cn.common.util;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout 的统一设置
 */
public class SwipeRefUtils {

	/**
	 * 设置刷新圈的颜色
	 */
	public static void srlSetting(SwipeRefreshLayout srl) {
		srl.setColorSchemeColors(0xFF3F8FE8, 0xFF2A6FC0, 0xFFFF8800);
	}

	/**
	 * 停止刷新
	 */
	public static void setStopRefreshing(SwipeRefreshLayout srl) {
		// A null layout, or one that is not refreshing, is left as it is.
		if (srl != null && srl.isRefreshing()) {
			srl.setRefreshing(false);
		}
	}
}
