package hainan.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.util.FacePageUtil;
import hainan.com.cn.common.util.Util;
import hainan.com.cn.common.view.CirclePageIndicator;
import hainan.com.cn.common.view.PullToRefreshListView;
import hainan.com.cn.user.adapter.ShuoShuoDetailAdapter;

//说说详情
public class ShuoShuoDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private PullToRefreshListView listView;
    private EditText msg_edit;
    private ImageView emoj_view;
    private View headView;

    private ViewPager vp_contains;
    //表情包列表
    private RelativeLayout emoj_layout;
    private CirclePageIndicator indicator;
    private Context mContext;
    private FacePageUtil facePageUtil;
    private TextView send_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuoshuo_detail);
        mContext = this;
        initView();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        msg_edit = (EditText) findViewById(R.id.msg_edit);
        emoj_view = (ImageView) findViewById(R.id.emoj_view);
        send_btn = (TextView) findViewById(R.id.send_btn);
        comm_top_bar_mid_text.setText("说说详情");

        headView = View.inflate(mContext, R.layout.shuoshuo_detail_head, null);
        listView.addHeaderView(headView);
        listView.setAdapter(new ShuoShuoDetailAdapter(this));
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        vp_contains = (ViewPager) findViewById(R.id.vp_contains);
        emoj_layout = (RelativeLayout) findViewById(R.id.emoj_layout);
        facePageUtil = new FacePageUtil(mContext, emoj_layout, vp_contains, indicator, msg_edit);
        facePageUtil.initFacePage();
        comm_top_bar_left_btn.setOnClickListener(this);
        emoj_view.setOnClickListener(this);
        listView.setOnScrollListener(this);
        send_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.emoj_view:
                if (emoj_layout.getVisibility() == View.GONE) {
                    emoj_layout.setVisibility(View.VISIBLE);
                    Util.hideSoftKeyboard(mContext, msg_edit);
                } else {
                    emoj_layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Util.hideSoftKeyboard(mContext, msg_edit);
        emoj_layout.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
