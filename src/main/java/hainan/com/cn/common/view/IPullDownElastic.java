package hainan.com.cn.common.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 下拉刷新
 *
 */
public interface IPullDownElastic {
    /**
     * Refresh states passed to changeElasticState; the values are plain ints, so callers must use
     * these constants rather than their own numbers.
     */
    public static final int RELEASE_To_REFRESH = 0;
    public static final int PULL_To_REFRESH = 1;
    public static final int REFRESHING = 2;
    /**
     * DONE is the resting state after a refresh has finished or been cancelled.
     */
    public static final int DONE = 3;


    /**
     * 开始刷新动画
     *
     * @param animation
     */
    public void startAnimation(Animation animation);

    /**
     * 清除刷新动画
     */
    public void clearAnimation();

    /**
     * 设置上次刷新日期
     *
     * @param string
     */
    public void setLastUpdateText(String string);


    /**
     * 返回布局文件
     *
     * @return
     */
    public View getElasticLayout();

    /**
     * 箭头是否可见
     *
     * @param visibility
     */
    public void showArrow(int visibility);

    /**
     * 最后刷新日期是否可见
     *
     * @param visibility
     */
    public void showLastUpdate(int visibility);

    /**
     * 更新提示内容
     *
     * @param tips
     */
    public void setTips(String tips);

    /**
     * 进度条是否可见
     *
     * @param visibility
     */
    public void showProgressBar(int visibility);

    /**
     * 改变弹性布局状态
     *
     * @param state
     * @param isBackUp
     */
    public void changeElasticState(int state, boolean isBackUp);

    /**
     * 获取弹性布局的高度
     */
    public int getElasticHeight();
}
