/*
 * Shows one post, passed in as the Serializable "entity" extra, with its text in a list header and
 * its comments in the rows below. The adapter is built on the entity's own commentList. A
 * successful send therefore appends a local CommentEntity to that list and refreshes the adapter,
 * without reloading from the server. An emoji panel driven by FacePageUtil sits next to the input
 * field. Scrolling the list hides both the keyboard and that panel.
 */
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
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.FacePageUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.common.util.Util;
import hainan.com.cn.common.view.CirclePageIndicator;
import hainan.com.cn.common.view.PullToRefreshListView;
import hainan.com.cn.dao.ShuoShuoAdapterDao;
import hainan.com.cn.user.adapter.ShuoShuoDetailAdapter;
import hainan.com.cn.user.entity.CommentEntity;
import hainan.com.cn.user.entity.FriendCircleItemEntity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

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
    /**
     * Post being shown; its commentList is the same list the adapter displays.
     */
    private FriendCircleItemEntity entity;
    private ShuoShuoDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuoshuo_detail);
        mContext = this;
        // The entity must be read before initView, which dereferences entity.content and
        // entity.commentList.
        entity = (FriendCircleItemEntity) getIntent().getSerializableExtra("entity");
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
        ((TextView) headView.findViewById(R.id.content)).setText(entity.content);
        listView.addHeaderView(headView);
        adapter = new ShuoShuoDetailAdapter(this, entity.commentList);
        listView.setAdapter(adapter);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        vp_contains = (ViewPager) findViewById(R.id.vp_contains);
        emoj_layout = (RelativeLayout) findViewById(R.id.emoj_layout);
        // FacePageUtil is given the panel, pager, indicator and msg_edit, and initFacePage must
        // run before the panel is first shown.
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
                // Opening the panel also hides the soft keyboard; closing it leaves the keyboard
                // as it is.
                if (emoj_layout.getVisibility() == View.GONE) {
                    emoj_layout.setVisibility(View.VISIBLE);
                    Util.hideSoftKeyboard(mContext, msg_edit);
                } else {
                    emoj_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.send_btn:
                // Only an exactly empty string is rejected, so text made only of spaces is still
                // sent.
                if ("".equals(msg_edit.getText().toString())) {
                    ToastDialog.showToast(mContext, "不能发送空内容");
                } else {
                    comment();
                }
                break;
        }
    }

    //评论这条说说，成功后加进列表；返回说说列表时(256)列表重新加载
    private void comment() {
        // The progress dialog is hidden in both callbacks.
        showProgressDialog(mContext, "正在发送");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        params.put("talkId", entity.talkId + "");
        // receiveUserId is fixed at "0", and replyUserId repeats the sender's own id from slot 2.
        params.put("receiveUserId", "0");
        params.put("replyUserId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        params.put("replyContent", msg_edit.getText().toString());
        ShuoShuoAdapterDao.comment(1, HttpUrlConstants.URL_28, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                hideProgressDialog();
                try {
                    // Only code 0 adds the comment. For any other code the dialog just closes and
                    // the typed text stays in the input.
                    if (new JSONObject(result.toString()).getInt("code") == 0) {
                        CommentEntity commentEntity = new CommentEntity();
                        // The local copy takes the name from slot 10 and the text from the input,
                        // which must be read before the input is cleared below.
                        commentEntity.firstName = SharedPreferencesKeeper.readInfomation(mContext, 10);
                        commentEntity.commentContent = msg_edit.getText().toString();
                        entity.commentList.add(commentEntity);
                        adapter.notifyDataSetChanged();
                        msg_edit.setText("");
                        setResult(256);
                    }
                } catch (JSONException e) {
                    ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
                }
            }

            @Override
            public void failed(Object data) {
                hideProgressDialog();
                ToastDialog.showToast(mContext, "网络连接错误");
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll-state change, including the return to idle, hides the keyboard and closes
        // the emoji panel.
        Util.hideSoftKeyboard(mContext, msg_edit);
        emoj_layout.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
