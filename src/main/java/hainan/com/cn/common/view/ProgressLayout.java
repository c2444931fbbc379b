/*
 * Layout that switches between its content children and one progress view showing either a spinner
 * or a message with an icon, driven by the state codes given to setProgress. Every child other
 * than the progress view is recorded in mContentViews; setProgress hides them while the progress
 * view shows, and shows them on success. Tapping the message in a failed or offline state checks
 * connectivity before asking the registered callback to retry.
 */
package hainan.com.cn.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hainan.com.cn.AppManager;
import hainan.com.cn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressLayout extends RelativeLayout {

	/**
	 * Tag that marks the progress view so addView does not count it as content.
	 */
	private static final String TAG_PROGRESS = "ProgressLayout.TAG_PROGRESS";
	private List<View> mContentViews;

	private View mProgressView,progressview_rel;
	private TextView progressview_text;

	private ImageOnclickCallBack callback;

	public static final int NETWORK_UNAVAILABLE = 4;
	public static final int DATA_LOADING = 0;
	public static final int DATA_LOAD_FAIL = 1;
	public static final int DATA_LOAD_SUCCESS = 2;
	public static final int DATA_LOAD_EMPTY = 3;
	/**
	 * Last state recorded by setProgress(int); the click listener retries only in the failed or
	 * offline states.
	 */
	protected int currentState;

	public ProgressLayout(Context context) {
		super(context);
		mContentViews = new ArrayList<View>();
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContentViews = new ArrayList<View>();
		init(attrs);
	}

	public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContentViews = new ArrayList<View>();
		init(attrs);
	}

	private void init(AttributeSet attrs) {

		TypedArray custom = getContext().obtainStyledAttributes(attrs,
				R.styleable.ProgressLayout);
		custom.getColor(0, 0x00000000);
		// Attribute index 1 decides whether the progress view starts visible, defaulting to true
		// when absent.
		boolean startFromProgress = custom.getBoolean(1, true);
		custom.recycle();
		initProgressView();

		if (!startFromProgress) {
			mProgressView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化加载进度条
	 */
	public void  initProgressView() {
		mProgressView = LayoutInflater.from(getContext()).inflate(
				R.layout.progress_layout, null);

		progressview_rel = mProgressView.findViewById(R.id.progressview_rel);
		progressview_text = (TextView) mProgressView.findViewById(R.id.progressview_text);

		mProgressView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null && (currentState==DATA_LOAD_FAIL || currentState==NETWORK_UNAVAILABLE)){
					// When still offline the user gets a toast and the offline icon instead of a
					// retry call.
					if(!AppManager.isNetworkConnected(getContext())){
						Toast.makeText(getContext(),"请检查网络连接",Toast.LENGTH_SHORT).show();
						setDrowableTop(progressview_text,R.mipmap.icon_network_unvailable);
					}else{
						callback.onClick();
					}
				}
			}
		});

		LayoutParams param = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		param.addRule(CENTER_IN_PARENT);
		// The tag must be set before addView, since the override reads it to keep this view out of
		// mContentViews.
		mProgressView.setTag(TAG_PROGRESS);
		this.addView(mProgressView, param);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child.getTag() == null || !child.getTag().equals(TAG_PROGRESS))
			mContentViews.add(child);
	}

	public boolean isProgress() {
		return mProgressView.getVisibility() == View.VISIBLE;
	}

	public void setProgress(int type) {
		currentState = type;
		// Calls the two-argument form with no skipped views; only this overload stores
		// currentState.
		setProgress(type, Collections.<Integer> emptyList());
	}

	public void setProgress(int type, List<Integer> skipIds) {

		if(type==NETWORK_UNAVAILABLE){
			progressview_text.setText("点击屏幕刷新");
			setDrowableTop(progressview_text,R.mipmap.icon_network_unvailable);
		} else if(type==DATA_LOAD_EMPTY) {
			progressview_text.setText("暂无数据");
			setDrowableTop(progressview_text,R.mipmap.icon_load_data_error);
		}else{
			progressview_text.setText("点击屏幕刷新");
			setDrowableTop(progressview_text,R.mipmap.icon_load_data_error);
		}

		// Example: DATA_LOAD_EMPTY (3) shows the no-data text with the error icon, hides the
		// spinner, keeps the overlay visible and hides content; DATA_LOADING (0) shows only the
		// spinner with its text hidden.
		progressview_rel.setVisibility((type == ProgressLayout.DATA_LOADING)?View.VISIBLE:View.GONE);
		progressview_text.setVisibility((type==DATA_LOAD_FAIL || type==DATA_LOAD_EMPTY || type==NETWORK_UNAVAILABLE)?View.VISIBLE:View.GONE);
		mProgressView.setVisibility((type == ProgressLayout.DATA_LOAD_SUCCESS)?View.GONE:View.VISIBLE);

		for (View v : mContentViews) {
			// Views whose ids are in skipIds keep their current visibility whatever the state.
			if (!skipIds.contains(v.getId())) {
				v.setVisibility((type == ProgressLayout.DATA_LOAD_SUCCESS)?View.VISIBLE: View.GONE);
			}

		}
	}

	public void setDrowableTop(TextView textView, int resourceId){
		Drawable drawable= getContext().getResources().getDrawable(resourceId);
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
	}

	public void setCallBack(ImageOnclickCallBack cb){
		this.callback = cb;
	}

	public interface ImageOnclickCallBack {
		public void onClick();
	}
}
