/*
 * Callback that fills in the SwipeMenu passed to create.
 */
package hainan.com.cn.common.view.swipmenulist;

/**
 * SwipeMenuCreator, create SwipeMenu
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
