/*
 * Lets the user switch the greeting message on or off and pick which greeting to send. initData
 * fetches the greeting list from a URL chosen by the stored value under key 5, and WenHouAdapter
 * renders it, marking as checked the entry whose id matches key 38. The toggle and a row tap both
 * post to the same save endpoint through saveGreet. Only a success with code 0 writes isOpen,
 * greetId and greetValue to keys 37, 38 and 39, and a failure restores the toggle and the list
 * from those keys, so the stored preferences decide what the screen shows after each request.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.CommentListView;
import hainan.com.cn.dao.GetDicGreetDao;
import hainan.com.cn.dao.SavaGreetDao;
import hainan.com.cn.user.entity.GreetEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招呼语设置
 */
public class ChatWenHouActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Greeting list shown by WenHouAdapter. initData replaces the reference, and the adapter reads
     * this field on every call, so notifyDataSetChanged picks up the new list.
     */
    private List<GreetEntity> greetEntities;

    private Context context;
    private ToggleButton tb;
    /**
     * Text, id and type of the greeting last picked in onItemClick or bound as checked in getView.
     */
    private String value;
    private String greetid;
    private String greettype;
    private WenHouAdapter adapter;
    private View llWenhou;
    private TextView tvTiShi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_wenhou);
        greetEntities = new ArrayList<>();
        context = this;
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        //这是防止listView自动获取焦点
        RelativeLayout parrent = (RelativeLayout) findViewById(R.id.rl_wenhouyu);
        parrent.setFocusable(true);
        parrent.setFocusableInTouchMode(true);
        parrent.requestFocus();
        CommentListView listView = (CommentListView) findViewById(R.id.listview);
        tb = (ToggleButton) findViewById(R.id.tb_toggle);
        llWenhou = findViewById(R.id.ll_wenhou);
        tvTiShi = (TextView) findViewById(R.id.text_tishi);
        //读取状态 是否开启还是关闭（"1" 关闭，"2" 开启）
        String isOpen = SharedPreferencesKeeper.readInfomation(context, 37);


        // Only the stored value "2" shows the greeting section. A value of "1", a missing value or
        // any other value shows the hint text instead.
        if ("2".equals(isOpen)) {
            tb.setChecked(true);//点击开启
            llWenhou.setVisibility(View.VISIBLE);
            tvTiShi.setVisibility(View.GONE);
        } else {
            tb.setChecked(false);//点击关闭
            llWenhou.setVisibility(View.GONE);
            tvTiShi.setVisibility(View.VISIBLE);
        }

        TextView tvCenter = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        tvCenter.setText("打招呼语");
        tb.setOnClickListener(this);
        adapter = new WenHouAdapter();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 读取招呼语列表集合
     * 设置标记
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        String url = "";
        String job = SharedPreferencesKeeper.readInfomation(context, 5);
        // A stored value of "1" under key 5 uses getDicGreetList; every other value, including
        // none, uses getBossDicGreetList.
        if ("1".equals(job)) {
            url = "http://api.recruit.example/dic/getDicGreetList.do";
        } else {
            url = "http://api.recruit.example/dic/getBossDicGreetList.do";
        }
        GetDicGreetDao.getDicGreet(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // The callback can report success with the timeout text in place of a list, and in
                // that case the current list is kept.
                if (!data.toString().equals("网络请求超时")) {
                    greetEntities = (List<GreetEntity>) data;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Object data) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comm_top_bar_left_btn) {
            finish();
        } else {

            // The toggle has already flipped when onClick runs, so isChecked gives the new state.
            // The layout is switched before the request, and the failure path in saveGreet
            // switches it back from key 37.
            showProgressDialog(context, "");
            String open;
            if (tb.isChecked()) {
                open = "2"; //开启按钮
                llWenhou.setVisibility(View.VISIBLE);
                tvTiShi.setVisibility(View.GONE);
            } else {
                open = "1";
                llWenhou.setVisibility(View.GONE);//关闭按钮
                tvTiShi.setVisibility(View.VISIBLE);

            }
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("isOpen", open);
            parmas.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
            parmas.put("greetType", SharedPreferencesKeeper.readInfomation(context, 5));
            // The current greeting id and text are resent from keys 38 and 39, so switching on or
            // off keeps the selected greeting.
            parmas.put("greetId", SharedPreferencesKeeper.readInfomation(context, 38));
            parmas.put("greetValue", SharedPreferencesKeeper.readInfomation(context, 39));
            String url = "http://api.recruit.example/greet/saveOrUpdateUserGreet.do";
            saveGreet(url, parmas);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Taps are ignored while the list is empty, because there is no entry for get(position) to
        // return before data arrives.
        if (greetEntities.size() != 0) {

            GreetEntity greetEntity = greetEntities.get(position);
            for (GreetEntity en : greetEntities) {
                en.setIsCheck(false);
            }
            showProgressDialog(context, "");
            // This check mark is temporary. getView recomputes every row's check from key 38, so
            // the new choice stays shown only after a successful save has written its id there.
            greetEntity.setIsCheck(true);
            value = greetEntity.getGreetValue();
            greettype = "" + greetEntity.getGreetType();
            greetid = "" + greetEntity.getId();

            String url = "http://api.recruit.example/greet/saveOrUpdateUserGreet.do";
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
            parmas.put("greetType", SharedPreferencesKeeper.readInfomation(context, 5));
            parmas.put("greetId", "" + greetEntity.getId());
            parmas.put("greetValue", greetEntity.getGreetValue());
            // Choosing a greeting always sends isOpen as "2", so a successful save also stores the
            // greeting as switched on.
            parmas.put("isOpen", "2");

            saveGreet(url, parmas);
        }


    }

    /**
     * Posts parmas to the save endpoint. parmas is final so the callback can store exactly the
     * values that were sent, without reading the UI again.
     */
    private void saveGreet(String url, final HashMap<String, String> parmas) {
        SavaGreetDao.save(1, url, parmas, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString());
                    int code = object.getInt("code");
                    // Only code 0 stores the new values and hides the progress dialog. The writes
                    // come before notifyDataSetChanged, so getView already sees the new key 38.
                    if (code == 0) {
                        hideProgressDialog();
                        SharedPreferencesKeeper.writeInfomation(context, 39, parmas.get("greetValue"));
                        SharedPreferencesKeeper.writeInfomation(context, 37, parmas.get("isOpen"));
                        SharedPreferencesKeeper.writeInfomation(context, 38, parmas.get("greetId"));
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Object data) {
                hideProgressDialog();
                // Rebuilds the toggle and section visibility from the last saved state under key
                // 37, which undoes the change onClick made before the request.
                boolean open = "2".equals(SharedPreferencesKeeper.readInfomation(context, 37));
                tb.setChecked(open);
                llWenhou.setVisibility(open ? View.VISIBLE : View.GONE);
                tvTiShi.setVisibility(open ? View.GONE : View.VISIBLE);
                // Redraws the rows so the check mark returns to the greeting stored under key 38.
                adapter.notifyDataSetChanged();
            }
        });
    }


    private class WenHouAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return greetEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return greetEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler;
            GreetEntity greetEntity = greetEntities.get(position);
            if (convertView == null) {
                viewHodler = new ViewHodler();
                convertView = View.inflate(context, R.layout.item_greeet, null);
                viewHodler.itemTv = (TextView) convertView.findViewById(R.id.item_tv);
                viewHodler.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }

            viewHodler.itemTv.setText(greetEntity.getGreetValue());
            // Compares the row's id, as text, with the id stored under key 38. A match checks the
            // row and records its value, id and type; any other row is unchecked.
            if (String.valueOf(greetEntity.getId()).equals(SharedPreferencesKeeper.readInfomation(context, 38))) {
                greetEntity.setIsCheck(true);
                value = greetEntity.getGreetValue();
                greetid = "" + greetEntity.getId();
                greettype = "" + greetEntity.getGreetType();

            }else {
                greetEntity.setIsCheck(false);
            }


            if (greetEntity.isCheck()) {
                viewHodler.image.setImageResource(R.mipmap.greet_focused);
            } else {
                viewHodler.image.setImageResource(R.mipmap.greet_unfocused);
            }
            return convertView;

        }


    }


    /**
     * Holds the row's text and icon views in the recycled row's tag, so getView skips findViewById
     * when a row is reused.
     */
    class ViewHodler {
        private TextView itemTv;
        private ImageView image;

    }
}
