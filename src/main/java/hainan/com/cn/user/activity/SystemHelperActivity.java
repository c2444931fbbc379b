/*
 * Hosts three tabbed sections, each backed by its own fragment inside its own FrameLayout. A
 * fragment is added to its container only the first time its tab is opened. After that, switching
 * tabs only changes the containers' layout params, so the chosen one fills the parent and the
 * others get zero width, and earlier fragments stay attached. The starting tab comes from the
 * intent's "type" extra, and both that path and the tab-label clicks go through the same toXView
 * methods. Those methods end in setLayout, which records currentIndex and recolours the labels.
 */
package hainan.com.cn.user.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.user.fragment.AdviceFragment;
import hainan.com.cn.user.fragment.NomalQuesFragment;
import hainan.com.cn.user.fragment.SystemMsgFragment;

/**
 * 系统助手
 * 
 */
public class SystemHelperActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView comm_top_bar_mid_text;
	private Button comm_top_bar_left_btn;
	
	/**
	 * Filled from ids in the same order, so textViews[i] is the label for tab index i and
	 * setLayout can highlight it by comparing i with the tab index.
	 */
	private TextView[] textViews;
	private FrameLayout one_fragment_container,two_fragment_container,three_fragment_container;
	private FragmentManager mFragmentManager;
	private SystemMsgFragment msgFragment;
	private AdviceFragment adviceFragment;
	private NomalQuesFragment quesFragment;
	
	/**
	 * The three tab indexes must match the positions of the buttons in ids and the case order in
	 * setLayout.
	 */
	protected final int TAB_ONE_INDEX = 0;
	protected final int TAB_TWO_INDEX = 1;
	protected final int TAB_THREE_INDEX = 2;
	
	private int[] ids = new int[]{ R.id.one_btn, R.id.two_btn, R.id.three_btn};
	/**
	 * Written by setLayout on every switch; on start it holds the "type" extra until the first
	 * toXView call overwrites it.
	 */
	protected int currentIndex = 0;
	
	/**
	 * A single instance is assigned to both hidden containers at once; zero width with full height
	 * collapses a container without removing it or its fragment.
	 */
	protected final LinearLayout.LayoutParams LINEARLAYOUT_ZERO_WIDTH_PARAMS = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
	protected final LinearLayout.LayoutParams LINEARLAYOUT_MATCH_PARENT_PARAMS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_helper_ui);
		initViews();
	}

	/**
	 * View初始化方法
	 */
	private void initViews() {
		// The array is sized from ids, so a new tab needs its button id added there and a matching
		// case in setLayout.
		textViews = new TextView[ids.length];
		for(int i = 0; i < ids.length; i++){
			textViews[i] = (TextView) findViewById(ids[i]);
			textViews[i].setOnClickListener(this);
		}
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.sys_helper);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		
		// Must be set before the switch below, because each toXView call uses it to add its
		// fragment.
		mFragmentManager = getSupportFragmentManager();
		
		one_fragment_container = (FrameLayout) findViewById(R.id.one_fragment_container);
		two_fragment_container = (FrameLayout) findViewById(R.id.two_fragment_container);
		three_fragment_container = (FrameLayout) findViewById(R.id.three_fragment_container);
		try{
			// getIntExtra gives 0 when the extra is absent, so the first tab opens by default.
			currentIndex = getIntent().getIntExtra("type", 0);
		}catch(Exception e){
		}
		// Any value outside 0 to 2 takes the default branch; for example, type 5 opens the third
		// tab, not the first.
		switch (currentIndex) {
		case TAB_ONE_INDEX:
			toOneView();
			break;
		case TAB_TWO_INDEX:
			toTwoView();
			break;
		case TAB_THREE_INDEX:
			toThreeView();
			break;
		default:
			toThreeView();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The back button and all three tab labels use this activity as their listener, so their
		// clicks are told apart by view id.
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.one_btn:
			toOneView();			
			break;
		case R.id.two_btn:
			toTwoView();
			break;
		case R.id.three_btn:
			toThreeView();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * 跳转第一个模块
	 */
	private void toOneView(){
		//第1次初始化fragment
		if(null == msgFragment){
			// The fragment is created and added only while the field is null, so opening the tab
			// again never adds a second copy to the container.
			msgFragment = new SystemMsgFragment();
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();//初始化一个FragmentTransaction来添加，替换或者移除一个fragment
			fragmentTransaction.add(R.id.one_fragment_container, msgFragment);//向container中添加一个tab1内容的fragment																	
			fragmentTransaction.commit();
			mFragmentManager.executePendingTransactions();//保证在执行下一步前，集合事务中的事务已经提交
		}
		setLayout(TAB_ONE_INDEX);
	}
	
	/**
	 * 跳转第二个模块
	 */
	private void toTwoView(){
		// Same lazy add as the first tab, into the second container.
		if(null == adviceFragment){
			adviceFragment = new AdviceFragment();
			FragmentTransaction fragmentTransaction =mFragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.two_fragment_container, adviceFragment);
			fragmentTransaction.commit();
			mFragmentManager.executePendingTransactions();
		}
		setLayout(TAB_TWO_INDEX);
	}

	/**
	 * 跳转第三个模块
	 */
	private void toThreeView(){
		// Same lazy add as the first tab, into the third container.
		if(null == quesFragment){
			quesFragment = new NomalQuesFragment();
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.three_fragment_container, quesFragment);
			fragmentTransaction.commit();
			mFragmentManager.executePendingTransactions();
		}
		setLayout(TAB_THREE_INDEX);
	}
	
	/**
	 * 根据模块位置设置控件长度
	 * @param index
	 */
	private void setLayout(int index){
		currentIndex = index;
		// For example, index 1 gives the second container MATCH_PARENT and zero width to the first
		// and third.
		switch (index) {
		case TAB_ONE_INDEX:
			one_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
			two_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			three_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			break;
		case TAB_TWO_INDEX:
			one_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			two_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
			three_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			break;
		case TAB_THREE_INDEX:
			one_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			two_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			three_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
			break;
		// An unknown index leaves every container as it was, but it is still stored in
		// currentIndex and all labels turn grey in the loop below.
		default:
			break;
		}
		for(int i = 0; i < textViews.length; i++){
			// Only the label whose position equals index gets the focus colour.
			textViews[i].setTextColor(i == index ? getResources().getColor(R.color.tab_focus) : getResources().getColor(R.color.new_text_gray));
		}
	}
	
	
}
