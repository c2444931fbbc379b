/*
 * Shows one interview invitation, loaded by the id passed in the interview_id extra, and lets the
 * user accept or refuse it. initData fills the views from the detail reply and keeps the boss,
 * person, position and chat-user values in fields. saveInterView posts the choice using those
 * fields, and when the reply has code "0" it sends a chat text to the boss through sendText, sets
 * preference slot 41 to "true" and closes the screen. sendText reads fields that only initData
 * sets, such as easemobBossName, bossPhoto and companyShortName.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.squareup.picasso.Picasso;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.dao.ChatActivityDao;
import hainan.com.cn.user.entity.UserConfig;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterViewActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView textTitle;
    private TextView textContent;
    private TextView textTine;
    private TextView textAddr;
    private TextView textDescrtion;
    private TextView text_ok;
    private TextView text_no;
    private View lineaBootom;
    private UserConfig config;
    private int flag = 0;
    private TextView tvPosName;
    private TextView tvSalary;
    private TextView tvCity;
    private TextView tvDegree;
    private CircleImageView ivImg;
    private TextView tvUserName;
    private TextView tvPuber;
    private TextView tvPosYear;
    /**
     * Boss photo URL built from the detail reply; it is shown here and also sent as a message
     * attribute.
     */
    private String bossPhoto;
    private String companyShortName;
    private String bossName;
    /**
     * Chat user name, lowercased, taken from the easemobBossList entry with userType 2; if several
     * entries match, the last one wins. sendText addresses both the conversation and the receipt
     * to it.
     */
    private String easemobBossName;
    /**
     * bossId, personId and bossPosId come from the detail reply's bossId, personId and posId. They
     * are sent back in the update request and added to the chat message.
     */
    private int bossId;
    private int personId;
    private EMConversation conversation;
    private int bossPosId;
    private String interview_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_interview);
        context = this;
        config = UserConfig.getInstance();
        initView();
        initData();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        tvTitle.setText("面试邀请");
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        lineaBootom = findViewById(R.id.linea_bottom);
        text_ok = (TextView) findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        text_no = (TextView) findViewById(R.id.text_no);
        text_no.setOnClickListener(this);
        textTitle = (TextView) findViewById(R.id.text_title);
        textContent = (TextView) findViewById(R.id.text_content);
        textTine = (TextView) findViewById(R.id.text_time);
        textAddr = (TextView) findViewById(R.id.text_addr);
        textDescrtion = (TextView) findViewById(R.id.text_descrtion);
        tvPosName = (TextView) findViewById(R.id.item_pos_name);
        tvSalary = (TextView) findViewById(R.id.item_salary);
        tvCity = (TextView) findViewById(R.id.item_pos_city);
        tvDegree = (TextView) findViewById(R.id.item_pos_degree);
        ivImg = (CircleImageView) findViewById(R.id.item_img);
        tvUserName = (TextView) findViewById(R.id.item_user_name);
        tvPuber = (TextView) findViewById(R.id.item_pos_puber);
        tvPosYear = (TextView) findViewById(R.id.item_pos_year);
    }

    private void initData() {
        // The same id serves as the detail request id and the update request id, and sendText
        // parses it as an int for the invite_id attribute.
        interview_id = getIntent().getStringExtra("interview_id");
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("id", interview_id);
        ChatActivityDao.loadDataInfo(1, "http://api.recruit.example/interview/getBossInterviewDetail.do", parmas, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // Here code is compared as a string, so a reply whose code is any value
                        // other than "0" leaves every view unfilled.
                        if (object.getString("code").equals("0")) {
                            if (!"null".equals(object.getJSONObject("data"))) {
                                JSONObject json = object.getJSONObject("data");
                                JSONObject positionDTO = json.getJSONObject("positionDTO");

                                String posname = positionDTO.getString("postName");
                                String latesalary = positionDTO.getString("latestSalary");
                                String highsalar = positionDTO.getString("highestSalary");
                                String cityname = positionDTO.getString("cityName");
                                String degreeName = positionDTO.getString("degreeName");
                                String posYear = positionDTO.getString("workYear");

                                JSONObject myCompanydto = positionDTO.getJSONObject("myCompanyDTO");
                                JSONObject myUsers = myCompanydto.getJSONObject("myUsers");
                                bossPhoto="http://img.recruit.example/"+myUsers.getString("userPhoto");
                                bossName=myUsers.getString("userName");
                                companyShortName=myCompanydto.getString("companyShortName");

                                String puber = myCompanydto.getString("companyShortName")
                                        + " |" + myCompanydto.getString("companyUserPosition")
                                        + " |" + positionDTO.getString("postTypeName");

                                // Time text is month, 月, day, 日, then the hour value as given;
                                // month 5 and day 12 give "5月12日" followed by the hour.
                                String interviewTime= json.getString("interViewMonth") + "月"+ json.getString("interViewDay") + "日" + json.getString("interViewHour");
                                String interviewAddr= json.getString("interViewAddress");
                                String interviewRemak= json.getString("interViewRemark");
                                bossId= json.getInt("bossId");
                                personId= json.getInt("personId");
                                bossPosId=json.getInt("posId");

                                textTitle.setText(myCompanydto.getString("companyShortName") + "   面试邀请");

                                int interViewStatus=json.getInt("interViewStatus");
                                // Status 1 shows the answer bar and both buttons, and any other
                                // status hides them, so from here only an invitation with status 1
                                // can be answered.
                                if(interViewStatus==1){
                                    lineaBootom.setVisibility(View.VISIBLE);
                                    text_ok.setVisibility(View.VISIBLE);
                                    text_no.setVisibility(View.VISIBLE);
                                }else{
                                    lineaBootom.setVisibility(View.GONE);
                                    text_ok.setVisibility(View.GONE);
                                    text_no.setVisibility(View.GONE);
                                }

                                textAddr.setText(interviewAddr);
                                textTine.setText(interviewTime);
                                // An empty remark is shown as "无".
                                if(!TextUtils.isEmpty(interviewRemak)) {
                                    textDescrtion.setText(interviewRemak);
                                }else{
                                    textDescrtion.setText("无");
                                }
                                tvPosName.setText(posname);

                                // Both salary bounds are compared as strings. "8" and "15" give
                                // "8k-15k", and if either bound is "0" the text "面议" is shown
                                // instead.
                                if (!latesalary.equals("0")&&!highsalar.equals("0")) {
                                    tvSalary.setText(latesalary + "k-" + highsalar + "k");
                                }else {
                                    tvSalary.setText("面议");
                                }
                                tvPosYear.setText(CommonUtils.initWorkYearByPos(posYear));
                                tvCity.setText(cityname);
                                tvDegree.setText(degreeName);
                                tvPuber.setText(puber);
                                tvUserName.setText(bossName);

                                // Greeting that includes the invited user's name from the reply,
                                // coloured through Html.fromHtml.
                                String content ="亲爱的<font color='#47bbe6'>"+json.getString("userName")+"</font>，感谢您对我司信任，现诚邀您来面试";
                                textContent.setText(Html.fromHtml(content));

                                // Picasso loads the boss photo into the round image and falls back
                                // to user_default on error.
                                Picasso.with(context).load(bossPhoto).error(R.mipmap.user_default).into(ivImg);

                                JSONArray array=json.getJSONArray("easemobBossList");
                                for (int i=0;i<array.length();i++){
                                    JSONObject obj1=array.getJSONObject(i);
                                    if(obj1.getInt("userType")==2){
                                        easemobBossName=obj1.getString("easemobUserName").toLowerCase();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A reply of exactly "0" only shows the error toast; the failed callback below
                    // does nothing, so the views keep their layout defaults.
                    showToastMsg(getString(R.string.http_exception_error));
                }
            }
            @Override
            public void failed(Object data) {
            }
        });
    }

    /**
     * type is "confirm" or "refuse", as passed by onClick. It is sent as operateType and also
     * picks the chat text sent afterwards.
     */
    private void saveInterView(final String type) {
        String url = "http://api.recruit.example/interview/updateBossInterview.do";
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("bossId", bossId + "");
        parmas.put("personId", personId + "");
        parmas.put("id", interview_id);
        parmas.put("operateType", type);

        ChatActivityDao.loadDataInfo(1, url, parmas, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Continues only when the reply body carries code "0".
                // Accepting also increments the shared counter bossInterviewCount.
                try {
                    if (!new JSONObject(data.toString()).getString("code").equals("0")) {
                        showToastMsg(getString(R.string.http_exception_error));
                        return;
                    }
                } catch (JSONException e) {
                    showToastMsg(getString(R.string.http_exception_error));
                    return;
                }
                // The accept text and the counter increment happen only for "confirm"; every other
                // type sends the refusal text.
                if(type.equals("confirm")){
                    UserConfig config = UserConfig.getInstance();
                    config.bossInterviewCount++;
                    sendText("接受了您的面试邀请");
                }else{
                    sendText("拒绝了您的面试邀请");
                }
                // Setting slot 41 to "true" makes GetInterviewActivity reload page 1 in its
                // onResume.
                SharedPreferencesKeeper.writeInfomation(context, 41, "true");
                finish();
            }

            @Override
            public void failed(Object data) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.text_ok:
                saveInterView("confirm");
                break;
            case R.id.text_no:
                saveInterView("refuse");
                break;
        }
    }

    /**
     * Builds a text message to easemobBossName carrying attributes about the invitation, the user
     * (preference slots 10 and 13) and the boss, so the receiver has these values along with the
     * text. interview_id must be a decimal integer string for Integer.parseInt.
     */
    public void sendText(String content) {
        conversation = EMChatManager.getInstance().getConversationByType(easemobBossName, EMConversation.EMConversationType.Chat);
        // Empty content sends nothing; both callers pass fixed non-empty text.
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setAttribute("invite_company_name", companyShortName);
            message.setAttribute("invite_id", Integer.parseInt(interview_id));

            message.setAttribute("personalName", SharedPreferencesKeeper.readInfomation(context, 10));
            message.setAttribute("personalPhoto", SharedPreferencesKeeper.readInfomation(context, 13));
            message.setAttribute("personalUserid", personId);

            // The bossPosId attribute is left out when its value is 0, which is also the case when
            // initData never set it.
            if (bossPosId != 0) {
                message.setAttribute("bossPosId", bossPosId);
            }
            message.setAttribute("bossPhoto", bossPhoto);
            message.setAttribute("bossName", bossName);
            message.setAttribute("bossUserId", bossId);
            TextMessageBody txtBody = new TextMessageBody(content);
            message.addBody(txtBody);
            message.setReceipt(easemobBossName);
            // The message is added to the local conversation and then sent.
            conversation.addMessage(message);
            // All three callbacks are empty, so the result of sending is not shown to the user and
            // finish() in saveInterView runs without waiting for it.
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }
}
