/*
 * Callbacks that WheelView sends when a drag begins and when the finger lifts or the gesture is
 * cancelled.
 */
package hainan.com.cn.common.picker;

/**
 * 滚轮滚动开始/结束的监听
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
