/*
 * Base adapter letting every row swipe unless a subclass overrides the per-position check.
 */
package hainan.com.cn.common.view.swipmenulist;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position){
		return true;
	}
}
