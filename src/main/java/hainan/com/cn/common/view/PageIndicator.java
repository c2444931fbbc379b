/*
 * Indicator contract that listens to a ViewPager's page changes, binds to one at an optional start
 * page, and can forward page events to another listener.
 */
package hainan.com.cn.common.view;

import android.support.v4.view.ViewPager;

/**
 * 页面焦点
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();

}
