/*
 * Shows a wrapping grid of company highlight tags and lets the user pick up to eight, including
 * custom ones typed in another screen. onCreate builds the views, then initBrightList reads the
 * preselected "tag" string and "type" from the intent. It either fetches the tag dictionary
 * through GetTagTask or reuses the copy cached in CompanyConfig, and both paths end in
 * initWelData, which draws the tiles. Tile clicks add or remove texts in checkList, and the
 * trailing "+" tile opens AddTagActivity, whose result onActivityResult turns into a selected
 * tile. Save joins checkList with commas and either posts it to the server (type 0) or hands it
 * back to the calling screen.
 */
package hainan.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.common.view.AutomaticWrapLayout;
import hainan.com.cn.dao.CompanyTagDao;
import hainan.com.cn.user.activity.AddTagActivity;
import hainan.com.cn.user.entity.CompanyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyTagActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private View wel_item;
    /**
     * Request code for AddTagActivity, matched again in onActivityResult.
     */
    private final int REQUEST_ADD_TAG = 0;
    /**
     * The "+" tile that launched AddTagActivity; onActivityResult relabels this exact view, so it
     * is set just before startActivityForResult.
     */
    private TextView clickTextView;
    private String addTagString;

    /**
     * Comma-separated selection: read from the intent on entry, then rebuilt from checkList on
     * save and either sent as companyLables or returned to the caller.
     */
    private String tag = "";
    /**
     * Tiles in display order: dictionary tags not selected, then selected tags, then the "+"
     * placeholder.
     */
    private List<String> allList = new ArrayList<String>();
    /**
     * Texts of the selected tiles; its size drives the eight-tag limit in onClick and the checks
     * on save.
     */
    private List<String> checkList = new ArrayList<String>();
    private CompanyConfig company;
    private Button comm_top_bar_left_btn, comm_top_bar_right_btn, save;
    private TextView comm_top_bar_mid_text;
    private AutomaticWrapLayout wel;
    /**
     * 0 means the selection is saved to the server; any other value returns it to the caller
     * instead.
     */
    private int type = 0;// 从哪个类型的地方点击过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bright_tag);
        mContext = CompanyTagActivity.this;
        company = CompanyConfig.getInstance();
        initView();
        initBrightList();
    }

    private void initBrightList() {
        try {
            // initWelData calls tag.equals, so callers are expected to pass a non-null "tag"
            // extra, using an empty string for no selection.
            tag = getIntent().getStringExtra("tag");
            type = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // CompanyConfig is a shared instance, so once the dictionary has been fetched, later
        // openings of this screen skip the network call.
        if (company.getTagList() == null) {
            // The progress dialog is only shown when online, but GetTagTask runs either way and
            // its callbacks hide the dialog.
            if (AppManager.isNetworkConnected(mContext)) {
                showProgressDialog(mContext, "加载中。。");
            }
            GetTagTask();
        } else {
            initWelData();
        }
    }

    private void initView() {
        wel = (AutomaticWrapLayout) findViewById(R.id.wel);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(R.string.bright_tag);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        // The top-bar button is hidden; saving goes through the separate save button below.
        comm_top_bar_right_btn.setVisibility(View.GONE);
        comm_top_bar_right_btn.setText(getString(R.string.save));
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
    }

    /**
     * 初始化扩展属性标签
     */
    private void initWelData() {
        if (!tag.equals("")) {
            // A string with commas is split into several entries, e.g. "A,B" gives [A, B]; a
            // single tag without a comma is added as is.
            if (tag.contains(",")) {
                String[] tags = tag.split(",");
                for (int i = 0; i < tags.length; i++) {
                    checkList.add(tags[i]);
                }
            } else {
                checkList.add(tag);
            }
        }
        // removeAll then addAll moves selected tags to the end and also brings in preselected tags
        // missing from the dictionary: dictionary [A, B, C] with tag "B,X" gives [A, C, B, X],
        // then "+" is appended.
        allList.addAll(company.getTagList());
        allList.removeAll(checkList);
        allList.addAll(checkList);
        allList.add("+");
        // Existing tiles are cleared so the grid is rebuilt from allList.
        wel.removeAllViews();
        // 将所有的标签展现在页面上
        for (int i = 0; i < allList.size(); i++) {
            wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
            TextView textView = (TextView) wel_item
                    .findViewById(R.id.text_left_title);
            textView.setClickable(true);
            textView.setOnClickListener(this);
            textView.setText(allList.get(i));
            textView.setBackgroundResource(R.drawable.item_tag_white);
            textView.setTextColor(getResources().getColor(R.color.top_bg));
            // The Boolean view tag holds each tile's selected state; onClick reads and flips it.
            textView.setTag(false);
            // 若在已选择中，则赋初值。
            for (int j = 0; j < checkList.size(); j++) {
                if (allList.get(i).equals(checkList.get(j))) {
                    textView.setBackgroundResource(R.drawable.item_tag_bg);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setTag(true);
                    break;
                }
            }
            // The "+" tile always comes last and is reset to unselected with a fixed narrow width.
            if ("+".equals(allList.get(i))) {
                setAdd(textView);
            }
            wel.addView(wel_item);
        }
    }

    /**
     * 设置添加按钮布局
     *
     * @param textView
     */
    private void setAdd(TextView textView) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // The "+" tile takes one seventh of the display width, e.g. 1080 px gives 154 px.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.width = width / 7;
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.item_tag_white);
        textView.setTag(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.save:
                // A save needs between one and eight selected tags.
                if (checkList.size() == 0) {
                    showToastMsg("请至少选择一个标签");
                    return;
                } else if (checkList.size() > 8) {
                    showToastMsg("最多可选8个标签");
                    return;
                }

                // Each tag is prefixed with a comma and the first comma is then dropped, so [A, B]
                // becomes ",A,B" and then "A,B".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < checkList.size(); i++) {
                    sb.append(",").append(checkList.get(i));
                }
                tag = sb.toString().replaceFirst(",", "");

                if (type == 0) {// 是否需要保存
                    saveData();
                } else {// 返回上一页面。
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("num", checkList.size() + "");
                    bundle.putString("tag", tag);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.text_left_title:
                TextView textView = (TextView) v;
                // The stored state is flipped first, so the branch below sees the new value: true
                // means the tile has just been selected.
                Boolean isChecked = (Boolean)textView.getTag();
                textView.setTag(!isChecked);
                if ("+".equals(textView.getText().toString())) {
                    // Seven or fewer selected leaves room for one more under the limit of eight.
                    if (checkList.size() <= 7) {
                        Intent intent = new Intent(mContext,
                                AddTagActivity.class);
                        clickTextView = textView;
                        startActivityForResult(intent, REQUEST_ADD_TAG);
                    } else {
                        showToastMsg("最多可选8个标签");
                    }
                } else {
                    Boolean checked = (Boolean)textView.getTag();
                    if (checked) {
                        // With eight already chosen, the tile is neither restyled nor added to
                        // checkList; only the toast is shown.
                        if (checkList.size() <= 7) {
                            textView.setBackgroundResource(R.drawable.item_tag_bg);
                            textView.setTextColor(getResources().getColor(R.color.white));
                            checkList.add(textView.getText().toString());
                        }else
                            showToastMsg("最多可选8个标签");
                    } else {
                        textView.setBackgroundResource(R.drawable.item_tag_white);
                        textView.setTextColor(getResources().getColor(R.color.tag_text));
                        // Removal is by text and drops the first matching entry.
                        checkList.remove(textView.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void saveDataInner() {
        final String url = "http://api.example/company/updateMyCompany.do";
        HashMap<String, String> param = new HashMap<String, String>();
        // The user id comes from SharedPreferencesKeeper slot 2; companyLables carries the joined
        // tag string.
        param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        param.put("companyLables", tag);
        CompanyTagDao.saveDataInner(1,url,param,new BaseCallBack() {
            @Override
            public void success(Object object) {
                String json = object.toString();
                // A body equal to "0" is treated as a failed call and shows a busy message;
                // anything else is parsed as JSON.
                if (!"0".equals(json)) {

                } else {
                    ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Code "0" means success: the tag string is stored in CompanyConfig,
                    // SharedPreferences slot 17 is set to "true", and the screen closes; otherwise
                    // the server's msg is shown.
                    if (jsonObject.getString("code").equals("0")) {
                        company.setTag(tag);
                        showToastMsg("保存成功");
                        SharedPreferencesKeeper.writeInfomation(mContext, 17, "true");
                        finish();
                    } else {
                        showToastMsg(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object o) {

            }
        });
    }

    /**
     * 保存信息，并退回到页面。
     */
    private void saveData() {
        saveDataInner();
    }


    /**
     * 获取公司亮点标签列表
     */
    private void GetTagTask() {
        // The dictionary request carries no parameters.
        final String url = "http://api.example/dic/getCompanyDicHighLightsList.do";
        HashMap<String, String> param = new HashMap<String, String>();
        CompanyTagDao.GetTagTask(1,url, param, new BaseCallBack() {
            @Override
            public void success(Object object) {
                String json = object.toString();
                hideProgressDialog();
                if (!"0".equals(json)) {

                } else {
                    ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Each entry of "data" contributes its highLightsValue; the list is cached in
                    // CompanyConfig and then drawn by initWelData.
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray listDic = jsonObject.getJSONArray("data");
                        List<String> cList = new ArrayList<String>();
                        for (int i = 0; i < listDic.length(); i++) {
                            JSONObject object2 = listDic.getJSONObject(i);
                            cList.add(object2.getString("highLightsValue"));
                        }
                        company.setTagList(cList);
                        initWelData();
                    } else {
                        ToastDialog.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response leaves the grid empty and shows a parse-failure
                    // message.
                    ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
                }
            }

            @Override
            public void failed(Object o) {
                // The dialog is hidden on failure too, so it never stays up after the request
                // ends.
                hideProgressDialog();
                ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_TAG:
                if (resultCode == RESULT_OK) {
                    // AddTagActivity returns the typed text under the "addTagString" extra.
                    addTagString = data.getExtras().getString("addTagString");
                    // The clicked "+" tile becomes the new tag: its width goes back to
                    // WRAP_CONTENT, replacing the fixed width from setAdd, and it is marked
                    // selected and added to checkList.
                    clickTextView.setText(addTagString);
                    ViewGroup.LayoutParams layoutParams2 = clickTextView.getLayoutParams();
                    layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    clickTextView.setLayoutParams(layoutParams2);
                    clickTextView.setTag(true);
                    clickTextView.setBackgroundResource(R.drawable.item_tag_bg);
                    clickTextView.setTextColor(getResources().getColor(R.color.white));
                    checkList.add(addTagString);
                    // A fresh "+" tile is appended after the new tag, so "+" stays last and more
                    // custom tags can be added.
                    View wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
                    TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
                    textView.setText("+");
                    textView.setTextColor(getResources().getColor(R.color.tag_text));
                    textView.setClickable(true);
                    textView.setOnClickListener(this);
                    setAdd(textView);

                    wel.addView(wel_item);
                }
                break;
        }
    }

}
