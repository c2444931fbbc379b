/*
 * Hosts two fragment pages in a pager with a two-tab strip above it, opening on the second page.
 * Tapping a tab sets the pager page, and each page change restyles the tabs and shows the
 * purchase-record button only on the first page. The adapter adds each fragment to the fragment
 * manager without a container, then puts the fragment's view into the pager itself, so fragments
 * stay added while their views move in and out.
 */
package hainan.com.cn.company.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.R;
import hainan.com.cn.common.view.MainViewPager;
import hainan.com.cn.company.MoneyDetailActivity;
import hainan.com.cn.company.fragment.MyPropFragment;
import hainan.com.cn.company.fragment.PropStoreFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
public class StoreActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Button btRight;
    private TextView tvTitle, tvOne, tvTwo;
    private MainViewPager viewPager;
    private FragmentManager fragmentManager;
    /**
     * Page order is fixed: 0 is MyPropFragment and 1 is PropStoreFragment.
     */
    private List<Fragment> fragmets;
    private View view1, view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    private void initData() {
        fragmets = new ArrayList<>();
        fragmets.add(new MyPropFragment());
        fragmets.add(new PropStoreFragment());
        fragmentManager = getSupportFragmentManager();
        // A limit of 2 covers both pages, so both page views are kept alive while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new MyPagerAdapter());
        // The listener is registered before this call, so moving from page 0 to 1 reaches
        // onPageSelected(1) and applies the second page's tab styling.
        viewPager.setCurrentItem(1);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        tvTitle.setText("套餐");
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        btRight = (Button) findViewById(R.id.comm_top_bar_right_btn);
        btRight.setVisibility(View.INVISIBLE);
        btRight.setTextColor(getResources().getColor(R.color.white_3));
        btRight.setText("购买记录");
        btRight.setOnClickListener(this);
        findViewById(R.id.layout_one).setOnClickListener(this);
        findViewById(R.id.layout_two).setOnClickListener(this);
        tvOne = (TextView) findViewById(R.id.text_one);
        tvTwo = (TextView) findViewById(R.id.text_two);
        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        viewPager = (MainViewPager) findViewById(R.id.viewpager_store);
        // These starting sizes match page 0 until onPageSelected restyles them.
        tvOne.setTextSize(16);
        tvTwo.setTextSize(14);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                startActivity(new Intent(this, MoneyDetailActivity.class).putExtra("type", 1));
                break;
            case R.id.layout_one:
                viewPager.setCurrentItem(0);
                break;
            case R.id.layout_two:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab gets the larger text, the highlight color and a visible underline, and
        // the right button appears only on page 0; any other position changes nothing.
        if (position == 0) {
            btRight.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            tvOne.setTextColor(getResources().getColor(R.color.gray_txt));
            tvTwo.setTextColor(getResources().getColor(R.color.darkgray));
            tvOne.setTextSize(16);
            tvTwo.setTextSize(14);
        } else if (position == 1) {
            btRight.setVisibility(View.INVISIBLE);
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.VISIBLE);
            tvOne.setTextColor(getResources().getColor(R.color.darkgray));
            tvTwo.setTextColor(getResources().getColor(R.color.gray_txt));
            tvOne.setTextSize(14);
            tvTwo.setTextSize(16);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * fragment适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This comparison works because instantiateItem returns the fragment's view and not
            // the fragment.
            return view == object;
        }

        @Override
        public int getCount() {
            return fragmets.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(fragmets.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragmets.get(position);
            if (!fragment.isAdded()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The fragment is added with a tag but no container id, so it builds its view
                // without placing it anywhere. Running the pending transactions at once makes
                // getView non-null on the next line.
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
            // A view can have only one parent, so a view already in the pager is not added a
            // second time.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            return fragment.getView();
        }
    }


}
