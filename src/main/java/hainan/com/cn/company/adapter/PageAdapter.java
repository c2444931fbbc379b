/*
 * Feeds a FragmentPagerAdapter from a fixed list of CertificationFragment pages, returning the
 * stored fragment for each index and the list size as the page count. The constructor also stores
 * the screen width in pixels in width.
 */
package hainan.com.cn.company.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;

import hainan.com.cn.company.fragment.CertificationFragment;

import java.util.ArrayList;

public class PageAdapter extends FragmentPagerAdapter {
	private Context context;
	private ArrayList<CertificationFragment> subjectsInfos;
	private int width;
	public PageAdapter(FragmentManager fm,Context context,ArrayList<CertificationFragment> subjectsInfos) {
		super(fm);
		this.context = context;
		this.subjectsInfos = subjectsInfos;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();  
		width = dm.widthPixels;
	}

	@Override
	public Fragment getItem(int index) {
		// Returns the stored instance. FragmentPagerAdapter calls getItem only when its
		// FragmentManager holds no fragment for that position yet.
		return subjectsInfos.get(index);
	}

	@Override
	public int getCount() {
		return subjectsInfos.size();
	}
	
}
