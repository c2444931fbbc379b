/*
 * Runs a one-to-one chat screen between an individual user and a company user, built on the
 * EaseMob conversation API. onCreate builds the views, then initData opens the conversation and
 * restores identity, contact and invite data from the last message's attributes. initDatas falls
 * back to intent extras, builds the list header and starts server lookups that fill the profile
 * card and set the phone, wechat and invite buttons. Each send method adds a message to the
 * conversation and then refreshes the adapter; most copy the same attribute set onto the message
 * so the peer can rebuild this state. SDK events and EventBus ChatEntity posts update the shared
 * exchange flags and button labels.
 */
package hainan.com.cn.user.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.squareup.picasso.Picasso;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.chat.ChatHXSDKHelper;
import hainan.com.cn.common.chat.ExpressionAdapter;
import hainan.com.cn.common.chat.ExpressionPagerAdapter;
import hainan.com.cn.common.chat.HXSDKHelper;
import hainan.com.cn.common.chat.SmileUtils;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.common.util.Util;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.common.view.CirclePageIndicator;
import hainan.com.cn.common.view.CommentGridView;
import hainan.com.cn.common.view.CustomDialog2;
import hainan.com.cn.common.view.ResumeToastDialog;
import hainan.com.cn.company.ChoicePublishActivity;
import hainan.com.cn.company.UserDetailActivity;
import hainan.com.cn.company.pay.RechargeActivity;
import hainan.com.cn.dao.ChatActivityDao;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.user.adapter.ChatMsgViewAdapter;
import hainan.com.cn.user.adapter.VoicePlayClickListener;
import hainan.com.cn.user.entity.ChatEntity;
import hainan.com.cn.user.entity.CompanyConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as its own click listener, pull-to-refresh listener and SDK event listener, so
 * onClick, onRefresh and onEvent all read and write the same fields. The fields are the exchange
 * flags, both sides' contact values and the invitation data. Most fields are filled in stages:
 * first from the last message, then from intent extras, then from the server responses in
 * loadDataAsy or loadDataAsyncTask. Code that runs before those responses arrive sees the earlier
 * values.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, EMEventListener {
    private ListView mlv_contact;
    private ChatMsgViewAdapter mAdapter;
    private SwipeRefreshLayout msrl_contact;

    private LinearLayout select_view;
    private EditText msg_edit;
    private ImageView emoj_view;

    /**
     * Created in initViews with micImageHandler, so the recording level frames it posts reach the
     * main thread; started, stopped and discarded only by PressToSpeakListen.
     */
    private VoiceRecorder voiceRecorder;

    /**
     * Dim-screen wake lock created in initDatas and acquired only while a voice recording is in
     * progress; released on finger-up or when starting the recording fails.
     */
    private PowerManager.WakeLock wakeLock;

    private View recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;
    private ImageView select_img;
    /**
     * Created on the main thread in initViews, so its messages run there; each message's what
     * value indexes micImages to pick the recording animation frame.
     */
    private Handler micImageHandler;
    private Drawable[] micImages;

    private ImageView img_swap_invit;
    private TextView swap_tel;
    private TextView swap_weixin;
    private TextView swap_invit;
    private View swap_weixin_view;
    private View swap_tel_view;
    private View swap_invite_view;

    /**
     * Position of the message that resendMessage marks for another send attempt. It is static, so
     * it is shared by every ChatActivity instance and can be assigned without an instance
     * reference.
     */
    static int resendPos;

    private ViewPager vp_contains;
    private CirclePageIndicator indicator;
    private List<String> reslist;
    private TextView chat_header_txt;
    private View headerView;

    private CircleImageView item_img;
    private TextView item_pos_name;
    private TextView item_salary;
    private TextView item_city;
    private TextView item_work_year;
    private TextView degree_txt;
    private TextView item_user_name;
    private ImageView item_user_sex;
    private TextView describe;

    private View chat_user;
    private View chat_pos;

    private CircleImageView img;
    private TextView user_name;
    private TextView pos_name;
    private TextView salary;
    private TextView pos_city;
    private TextView pos_degree;
    private TextView pos_year;
    private TextView pos_puber;

    private TextView comm_top_bar_mid_text;
    private Button comm_top_bar_left_btn;
    private Button comm_top_bar_right_btn;

    /**
     * Null until onConversationInit runs. sendText, showTelorWechat, the three-argument sendText,
     * sendVoice and sendPicture check it first and show the reconnect toast when it is null;
     * sendLocationMsg and sendVideo use it directly.
     */
    private EMConversation conversation;

    private TextView send_btn;
    private RelativeLayout emoj_layout;

    private View swap_invite_line;

    /**
     * Peer id taken from the userid extra and lowercased in onCreate. It is used as the
     * conversation key, the default message receipt, the voice file owner and the filter for
     * incoming events.
     */
    private String toChatUsername;
    /**
     * Public and only read in this class. When true, sendLocationMsg, the one-argument sendText,
     * sendVoice, sendPicture and sendVideo tag their message with em_robot_message.
     */
    public boolean isRobot;

    /**
     * Intent extra that picks the header. "fromPos" shows the position card and loads position
     * detail; any other non-null value shows the personal card and loads the person's info and
     * interview status; null skips both branches.
     */
    private String type;

    private final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hainan/Portrait/";

    private File cameraFile;
    /**
     * Request codes matched in onActivityResult. 4 is the map picker, 5 to 8 and 14 all lead to
     * resendMessage, 18 is the camera, 19 the gallery and 23 the video picker. Code 101, used for
     * the interview position picker, is written inline where it is used.
     */
    private static final int REQUEST_CODE_MAP = 4;
    public static final int REQUEST_CODE_TEXT = 5;
    public static final int REQUEST_CODE_VOICE = 6;
    public static final int REQUEST_CODE_PICTURE = 7;
    public static final int REQUEST_CODE_LOCATION = 8;
    public static final int REQUEST_CODE_VIDEO = 14;
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CODE_SELECT_VIDEO = 23;

    private TextWatcher textWatcher;
    private String picturePath;
    public String playMsgId;
    /**
     * Set to the newly created instance in onCreate, so it refers to the most recently created
     * chat screen.
     */
    public static ChatActivity activityInstance = null;

    /**
     * Number of older messages onConversationInit asks the database for when memory holds fewer
     * than this many.
     */
    private final int pagesize = 20;
    private String personalPhoto;
    /**
     * Identity of both sides. 0 and null mean unknown, and every send method that adds identity
     * attributes skips the ones with those values.
     */
    private int personalUserid;
    private String personalName;
    private int bossPosId;
    private String bossPhoto;
    private String bossName;
    private int bossUserId;
    private String mobile = "";//手机号
    private String wechat = "";//微信号
    /**
     * mobile and wechat hold the individual's contacts, boss_mobile and boss_wechat the company's.
     * Each loader fills one pair from the server and the other from local preference slots 18 and
     * 19, depending on which side is viewing. The send methods copy them onto outgoing messages.
     */
    private String boss_mobile = "";
    private String boss_wechat = "";
    /**
     * Values restored from the last message's attributes, or set when an exchange is shown or
     * answered. When the matching change flag is null, initDatas checks these to choose between
     * the show and exchange labels.
     */
    private String bossWechat = "";
    private String bossPhone = "";
    private String personalPhone = "";
    private String personalWechat = "";
    /**
     * Kept as the strings "true" or "false" because they travel as message string attributes. Each
     * outgoing message carries them, so the peer's initData and onEvent can restore them.
     * initDatas treats a null value as the local-exchange case.
     */
    private String wechatIsChange = "false";
    private String phoneIsChange = "false";
    /**
     * Id of the interview invitation, taken from ChatEntity events and attached to every text sent
     * by the one-argument sendText.
     */
    private int invite_id;
    private String mid_txt = "";
    private RelativeLayout mRlMarkedWords;
    private String protraitPath;
    private CompanyConfig companyConfig;
    private String postName = "";
    private Context context;
    private String invite_company_name = "";
    private String invite_company_address = "";
    private String invite_company_time = "";
    private String invite_reason = "";
    private int invite_type = 0;
    /**
     * Set to 1 by viewResume when the call check allows dialing; while it is 1, the phone button
     * runs viewResume2 instead of the exchange flow.
     */
    private int flag = 0;
    /**
     * Fixed message bodies for the invitation and exchange protocol. onEvent compares an incoming
     * body against a literal copy of the REQUEST_EXCHANGE_WECHAT text, so changing that constant
     * also requires changing the literal there.
     */
    public static final String REQUEST_SEND_INVITE = "邀约面试请求已发送";
    public static final String CANCLE_SEND_INVITE = "面试邀请已取消";
    public static final String AGREE_SEND_INVITE = "接受了您的面试邀请";
    public static final String REFUSE_SEND_INVITE = "拒绝了您的面试邀请";
    public static final String REQUEST_EXCHANGE_PHONE = "我想和您交换电话，您是否同意";
    public static final String REQUEST_EXCHANGE_WECHAT = "我想和您交换微信，您是否同意";
    public static final String AGREE_EXCHANGE_PHONE = "同意与您交换电话";
    public static final String AGREE_EXCHANGE_WECHAT = "同意与您交换微信";
    public static final String REFUSE_EXCHANGE_PHONE = "拒绝与您交换电话";
    public static final String REFUSE_EXCHANGE_WECHAT = "拒绝与您交换微信";
    /**
     * True once a phone or wechat exchange counts as done. The matching button then re-sends both
     * values in an agree message instead of sending a new request.
     */
    public boolean tel_is_show = false;
    public boolean wechat_is_show = false;
    private String companyShortName = "";
    private String companyUserPosition = "";
    /**
     * Status of the position, from loadDataAsy. The position card opens the detail screen only
     * when it is 0 or 2.
     */
    private int posStatus = 0;

    /**
     * Registers with EventBus first so ChatEntity posts can reach onUserEvent. initViews must run
     * before initTextWatcher because the watcher is attached to msg_edit. Loading happens only
     * when the SDK reports a login; otherwise mAdapter stays null, and onResume, refreshUI and
     * refreshUIWithNewMessage guard against that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_ui);
        EventBus.getDefault().register(this);
        activityInstance = this;
        context = this;

        // 初始化views
        initViews();
        // 初始化listener
        initTextWatcher();
        try {
            // A missing userid extra throws on toLowerCase. The catch then sets type to empty and
            // leaves toChatUsername null.
            toChatUsername = getIntent().getStringExtra("userid").toLowerCase();
            type = getIntent().getStringExtra("type");
        } catch (Exception e) {
            type = "";
            e.printStackTrace();
        }

        // initData must come before initDatas because it creates the conversation and mAdapter,
        // which initDatas attaches to the list together with the header.
        if (ChatHXSDKHelper.getInstance().isLogined()) {
            initData();
            initDatas();
            mAdapter.refreshSelectLast();
        } else {
            showToastMsg("当前连接失败，请重新登录");
        }
    }

    /**
     * Receives ChatEntity posts on the main thread. isAccept 1, 2 and 3 send the agree, refuse and
     * cancel texts; any other value sends a new invitation request and disables the invite button.
     * The invite fields are assigned before sendText because sendText copies them into the
     * outgoing message's attributes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChatEntity chatEntity) {
        if (chatEntity.isAccept == 1) {
            invite_id = chatEntity.invite_id;
            invite_company_name = companyShortName;
            sendText(AGREE_SEND_INVITE);
        } else if (chatEntity.isAccept == 2) {
            invite_company_name = companyShortName;
            invite_id = chatEntity.invite_id;
            sendText(REFUSE_SEND_INVITE);
        } else if (chatEntity.isAccept == 3) {
            invite_id = chatEntity.invite_id;
            invite_reason = chatEntity.invite_reason;
            sendText(CANCLE_SEND_INVITE);
        } else {
            invite_company_address = chatEntity.invite_company_address;
            invite_company_name = chatEntity.invite_company_name;
            invite_company_time = chatEntity.invite_company_time;
            invite_id = chatEntity.invite_id;
            bossPosId = chatEntity.bossPosId;
            sendText(REQUEST_SEND_INVITE);
            // Stays disabled until a later loadStatusAysk response finds no pending interview.
            swap_invite_view.setEnabled(false);
            swap_invit.setText("请求中");
            img_swap_invit.setImageResource(R.mipmap.swap_invite_no);
        }
    }

    /**
     * Opens the conversation and restores state from the last message. An attribute read that
     * throws inside the outer try stops every later read, so those fields keep their earlier
     * values. The inner tries let the phone, wechat and change-flag attributes be missing
     * independently. A new adapter is built on every call, which is why onRefresh sets it on the
     * list again.
     */
    private void initData() {
        onConversationInit();
        try {

            EMMessage message = conversation.getLastMessage();
            if (message != null) {
                personalName = message.getStringAttribute("personalName");
                personalPhoto = message.getStringAttribute("personalPhoto");
                personalUserid = message.getIntAttribute("personalUserid");

                bossPosId = message.getIntAttribute("bossPosId");
                bossPhoto = message.getStringAttribute("bossPhoto");
                bossName = message.getStringAttribute("bossName");
                bossUserId = message.getIntAttribute("bossUserId");

                // These attributes are absent on some messages, such as location and video
                // messages, which never carry them, so a failure here must not skip the invite
                // fields below.
                try {
                    personalPhone = message.getStringAttribute("personalPhone");
                    bossPhone = message.getStringAttribute("bossPhone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    bossWechat = message.getStringAttribute("bossWechat");
                    personalWechat = message.getStringAttribute("personalWechat");
                } catch (Exception e) {

                }
                try {
                    wechatIsChange = message.getStringAttribute("wechatIsChange");
                    phoneIsChange = message.getStringAttribute("phoneIsChange");
                } catch (Exception e) {
                    // Missing change flags fall back to "false", which initDatas reads as not
                    // exchanged.
                    wechatIsChange = "false";
                    phoneIsChange = "false";
                }


                //限定时间面试(日期&地点)
                invite_company_address = message.getStringAttribute("invite_company_address");
                invite_company_time = message.getStringAttribute("invite_company_time");
                invite_company_name = message.getStringAttribute("invite_company_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built after the conversation is opened; the adapter receives the peer id and type.
        mAdapter = new ChatMsgViewAdapter(this, toChatUsername, type);
    }

    /**
     * Takes identity from intent extras only when the last message gave no personalName, builds
     * the list header, and fills the header according to type. It then sets the phone and wechat
     * labels: from the change flags when they are non-null, or from whether both sides' stored
     * values are present when a flag is null.
     */
    private void initDatas() {
        //判断消息体中是否带有name
        try {
            // A null personalName means initData found no last message or could not read its
            // attributes, so every identity field is taken from the extras. In that case, missing
            // int extras become 0.
            if (personalName == null) {
                personalName = getIntent().getStringExtra("personalName");
                personalPhoto = getIntent().getStringExtra("personalPhoto");
                personalUserid = getIntent().getIntExtra("personalUserid", 0);

                bossPosId = getIntent().getIntExtra("bossPosId", 0);
                bossPhoto = getIntent().getStringExtra("bossPhoto");
                bossName = getIntent().getStringExtra("bossName");
                bossUserId = getIntent().getIntExtra("bossUserId", 0);
                postName = getIntent().getStringExtra("posName");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            postName = "";
        }
        // The header is added before setAdapter; older ListView versions reject headers added
        // after an adapter has been set.
        headerView = LayoutInflater.from(context).inflate(R.layout.company_chat_headview, null);
        skill_text = (TextView) headerView.findViewById(R.id.skill_text);
        chat_user = headerView.findViewById(R.id.chat_user);
        chat_pos = headerView.findViewById(R.id.chat_pos);
        mlv_contact.addHeaderView(headerView);
        mlv_contact.setAdapter(mAdapter);
        mAdapter.refreshSelectLast();
        chat_header_txt = (TextView) headerView.findViewById(R.id.chat_header_txt);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held only during a press-to-speak recording, keeping the screen on while the user holds
        // the button.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        if (type != null) {
            if (type.equals("fromPos")) {
                bossPosId = getIntent().getIntExtra("bossPosId", bossPosId);// 从职位详情进入：谈的是该职位，而非上条消息的职位
                initPosHeadView();
                // loadDataAsy fills the card and the contact fields asynchronously; the title
                // shows bossName as it is known now, before that response arrives.
                loadDataAsy();
                mid_txt = bossName;
                comm_top_bar_mid_text.setText(mid_txt);
                skill_text.setText(getString(R.string.skill_user));
                chat_header_txt.setText("---您正与" + bossName + "就以下职位进行对话---");
            } else {
                // companyConfig is assigned only on this branch, and the invite button handler
                // reads its posted-position list.
                companyConfig = CompanyConfig.getInstance();
                initUserHeader();
                mid_txt = personalName;
                loadDataAsyncTask();
                loadStatusAysk();
                comm_top_bar_mid_text.setText(mid_txt);
                skill_text.setText(getString(R.string.skill_company));
                chat_header_txt.setText("---您正与" + personalName + "进行对话---");
            }
        }
        // Any flag value other than "false", including an empty string, counts as an exchanged
        // phone here.
        if (phoneIsChange != null) {// 表明在线交换手机
            if ("false".equals(phoneIsChange)) {// 表明手机号未交换
                swap_tel.setText("交换电话");
                tel_is_show = false;
            } else {
                swap_tel.setText("显示电话");
                tel_is_show = true;
            }
        } else {// 表明是本地交换
            if (personalPhone != null && bossPhone != null && !"".equals(personalPhone) && !"".equals(bossPhone)) {
                swap_tel.setText("显示电话");
                tel_is_show = true;
            } else {
                swap_tel.setText("交换电话");
                tel_is_show = false;
            }
        }
        if (wechatIsChange != null) {// 表明是线上交换微信
            // For wechat, an online flag also requires both stored ids to be non-empty before the
            // show label is used.
            if (!"false".equals(wechatIsChange) && !"".equals(personalWechat) && !"".equals(bossWechat)) {// 表明微信号已交换
                swap_weixin.setText("显示微信");
                wechat_is_show = true;
            } else {
                swap_weixin.setText("交换微信");
                wechat_is_show = false;
            }

        } else {// 表明是本地交换
            if (personalWechat != null && bossWechat != null && !"".equals(personalWechat) && !"".equals(bossWechat)) {
                swap_weixin.setText("显示微信");
                wechat_is_show = true;
            } else {
                swap_weixin.setText("交换微信");
                wechat_is_show = false;
            }
        }
        // Sent once per screen open with whatever bossPosId is now, which is 0 when neither the
        // message nor the extras supplied one.
        savaRevertDateTask();
        // When slot 5 holds "2", viewResume asks the server whether calling is allowed and may
        // relabel the phone button.
        if ("2".equals(SharedPreferencesKeeper.readInfomation(context, 5))) {
            viewResume();
        }
    }

    /**
     * Public hook that marks the phone exchange as done; it changes only the label and the flag,
     * not the stored numbers.
     */
    public void showTel() {
        swap_tel.setText("显示电话");
        tel_is_show = true;
    }

    public void showWechat() {
        swap_weixin.setText("显示微信");
        wechat_is_show = true;
    }

    /**
     * initView
     */
    private void initViews() {
        // Binds the views this activity uses and wires their listeners. It must run before
        // initTextWatcher and initDatas, which use msg_edit, mlv_contact, the swap buttons and the
        // top-bar title set here.
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(getString(R.string.trends));
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.drawable.comm_chat_right);
        comm_top_bar_right_btn.setOnClickListener(this);
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        // 设置刷新属性
        SwipeRefUtils.srlSetting(msrl_contact);

        select_view = (LinearLayout) findViewById(R.id.select_view);
        voice_view = (Button) findViewById(R.id.voice_view);
        voice_view.setOnClickListener(this);
        msg_edit = (EditText) findViewById(R.id.msg_edit);
        emoj_view = (ImageView) findViewById(R.id.emoj_view);
        emoj_view.setOnClickListener(this);
        select_img = (ImageView) findViewById(R.id.select_img);
        select_img.setOnClickListener(this);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setVisibility(View.GONE);
        vp_contains = (ViewPager) findViewById(R.id.vp_contains);
        swap_invit = (TextView) findViewById(R.id.swap_invit);

        emoj_layout = (RelativeLayout) findViewById(R.id.emoj_layout);
        press_to_speak_btn = (TextView) findViewById(R.id.press_to_speak_btn);
        edit_view = (LinearLayout) findViewById(R.id.edit_view);
        img_swap_invit = (ImageView) findViewById(R.id.img_swap_invit);
        // Fourteen frames, so the what values posted by the recorder must fall between 0 and 13.
        micImages = new Drawable[]{getResources().getDrawable(R.mipmap.record_animate_01),
                getResources().getDrawable(R.mipmap.record_animate_02), getResources().getDrawable(R.mipmap.record_animate_03),
                getResources().getDrawable(R.mipmap.record_animate_04), getResources().getDrawable(R.mipmap.record_animate_05), getResources().getDrawable(R.mipmap.record_animate_06),
                getResources().getDrawable(R.mipmap.record_animate_07), getResources().getDrawable(R.mipmap.record_animate_08), getResources().getDrawable(R.mipmap.record_animate_09),
                getResources().getDrawable(R.mipmap.record_animate_10), getResources().getDrawable(R.mipmap.record_animate_11), getResources().getDrawable(R.mipmap.record_animate_12),
                getResources().getDrawable(R.mipmap.record_animate_13), getResources().getDrawable(R.mipmap.record_animate_14),};
        micImageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                micImage.setImageDrawable(micImages[msg.what]);
            }
        };
        // The recorder reports the animation frame index through micImageHandler.
        voiceRecorder = new VoiceRecorder(micImageHandler);
        press_to_speak_btn.setOnTouchListener(new PressToSpeakListen());
        keyboard_view = (Button) findViewById(R.id.keyboard_view);
        keyboard_view.setOnClickListener(this);
        findViewById(R.id.photo_view).setOnClickListener(this);
        findViewById(R.id.camera_view).setOnClickListener(this);
        findViewById(R.id.location_view).setOnClickListener(this);
        findViewById(R.id.video_view).setOnClickListener(this);
        send_btn = (TextView) findViewById(R.id.send_btn);
        send_btn.setOnClickListener(this);

        // Names ee_1 to ee_35, split over two pages: page 1 takes the first 20 and page 2 the
        // remaining 15, with a delete key appended to each page.
        reslist = getExpressionRes(35);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        vp_contains.setAdapter(new ExpressionPagerAdapter(views));
        // Touching the message list hides the emoji and attachment panels. Returning false lets
        // the list still receive the touch and scroll.
        mlv_contact.setItemsCanFocus(true);
        mlv_contact.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emoj_layout.setVisibility(View.GONE);
                select_view.setVisibility(View.GONE);
                return false;
            }
        });
        msrl_contact.setOnRefreshListener(this);

        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingContainer = findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);

        swap_tel = (TextView) findViewById(R.id.swap_tel);
        swap_weixin = (TextView) findViewById(R.id.swap_weixin);

        swap_weixin_view = findViewById(R.id.swap_weixin_view);
        swap_weixin_view.setOnClickListener(this);
        swap_tel_view = findViewById(R.id.swap_tel_view);
        swap_tel_view.setOnClickListener(this);
        swap_invite_view = findViewById(R.id.swap_invite_view);
        swap_invite_view.setOnClickListener(this);
        // 根据不同身份来进行是否显示邀请面试
        swap_invite_line = findViewById(R.id.swap_invite_line);
        // 1个人
        if ("1".equals(SharedPreferencesKeeper.readInfomation(this, 5))) {
            // The existing comment marks "1" as an individual user, who cannot invite, so the
            // invite button and its divider are hidden for that role.
            swap_invite_line.setVisibility(View.GONE);
            swap_invite_view.setVisibility(View.GONE);
        } else {
            swap_invite_line.setVisibility(View.VISIBLE);
            swap_invite_view.setVisibility(View.VISIBLE);
        }

        mRlMarkedWords = (RelativeLayout) findViewById(R.id.rl_marked_words);
        // Slot 40 holds "true" while the tip banner has not been dismissed.
        if (SharedPreferencesKeeper.readInfomation(this, 40).equals("true")) {
            mRlMarkedWords.setVisibility(View.VISIBLE);
        } else {
            mRlMarkedWords.setVisibility(View.GONE);
        }

        mRlMarkedWords.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Writing "false" before hiding keeps the banner hidden on later openings; the 500
                // ms fade plays as it disappears.
                SharedPreferencesKeeper.writeInfomation(ChatActivity.this, 40, "false");
                AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
                mHiddenAction.setDuration(500);
                mRlMarkedWords.setAnimation(mHiddenAction);
                mRlMarkedWords.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the names ee_1 through ee_getSum; for 35 the list runs from ee_1 to ee_35, and 0 or
     * less gives an empty list. Each name must match a public static String field of SmileUtils,
     * because getGridChildView reads the field by that name through reflection.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x ;

            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * 生成ViewPager每一页的表情view
     *
     * @param page
     * @return
     */
    private View getGridChildView(int page) {
        // Page 1 shows reslist entries 0 to 19 and page 2 entries 20 to the end; subList(0, 20)
        // needs at least 20 names. Any other page number gets only the delete key.
        View view = View.inflate(this, R.layout.expression_gridview, null);
        CommentGridView gv = (CommentGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (page == 1) {//page 1 以内容填充

            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);

        } else if (page == 2) {

            list.addAll(reslist.subList(20, reslist.size()));

        }

        // Delete key appended as the last cell of every page; the item click handler below tells
        // it apart from emoji names.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // Emoji taps are ignored while the hold-to-talk button is showing, because the
                    // text editor is hidden then.
                    if(press_to_speak_btn.getVisibility()!= View.VISIBLE) {
                        if (filename != "delete_expression") { // 不是删除键，显示表情

                            // Looks up the SmileUtils static field named like the tapped cell, for
                            // example ee_3, and appends its value rendered by getSmiledText. Any
                            // reflection failure is swallowed by the outer catch, and nothing is
                            // appended.
                            Class clz = Class.forName("hainan.com.cn.common.chat.SmileUtils");
                            Field field = clz.getField(filename);
                            msg_edit.append(SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null)));

                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(msg_edit.getText())) {

                                // Deletes a whole emoji code when the text from the last '[' up to
                                // the cursor is a SmileUtils key, otherwise one character.
                                // Example: "ok[x]" with the cursor at 5 gives i = 2; if "[x]" is a
                                // key, characters 2 to 5 are removed, otherwise only the ']' at
                                // index 4.
                                int selectionStart = msg_edit.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = msg_edit.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            msg_edit.getEditableText().delete(i, selectionStart);
                                        else
                                            msg_edit.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        msg_edit.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        return view;
    }




    /**
     * 重发消息
     */
    private void resendMessage() {
        // Marks the message at resendPos with CREATE status again and refreshes the list at that
        // position. It is reached from onActivityResult for the resend request codes 5 to 8 and
        // 14.
        EMMessage msg = conversation.getMessage(resendPos);
        msg.status = EMMessage.Status.CREATE;
        mAdapter.refreshSeekTo(resendPos);
    }

    /**
     * Opens the single-chat conversation for toChatUsername, marks every message read, and loads
     * more from the database when memory holds fewer than pagesize messages and fewer than the
     * stored total. Example: 5 in memory and 50 stored loads 20 starting from the first in-memory
     * message's id; with none in memory, msgId is passed as null.
     */
    protected void onConversationInit() {

        conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.Chat);

        conversation.markAllMessagesAsRead();

        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pagesize);
        }
    }

    /**
     * Refreshes the adapter when it exists, registers the activity with the SDK helper, and
     * subscribes to the four event types that onEvent handles. This happens on every resume, so
     * the list picks up messages that changed while another screen was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.refresh();
        ChatHXSDKHelper sdkHelper = (ChatHXSDKHelper) ChatHXSDKHelper.getInstance();
        sdkHelper.pushActivity(this);
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});
    }

    /**
     * 初始化textwatcher
     */
    private void initTextWatcher() {
        // Switches between the send button and the attachment toggle: any text shows send, and an
        // empty editor shows the attachment toggle again, for example after sendText clears it.
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (str.length() > 0) {
                    send_btn.setVisibility(View.VISIBLE);
                    select_img.setVisibility(View.GONE);
                } else {
                    send_btn.setVisibility(View.GONE);
                    select_img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        msg_edit.addTextChangedListener(textWatcher);
    }

    /**
     * Dispatches clicks by view id. The phone, wechat and invite cases run the exchange and
     * invitation protocol; the other cases switch input panels, send typed text or launch pickers
     * whose results come back through onActivityResult.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn://聊天用户/
                Intent intent = new Intent(this, ChatSettingActivity.class);
                intent.putExtra("toChatUsername", toChatUsername);
                startActivity(intent);
                break;
            case R.id.swap_tel_view:// 交换电话

                // flag is 1 once viewResume allowed calling; the phone button then goes to the
                // dial check in viewResume2 instead of the exchange flow.
                if (flag == 1) {
                    viewResume2();
                } else {
                    //将电话显示出来
                    if (tel_is_show) {//发送交换手机号命令
                        // Already exchanged: the code reloads both phone values for the current
                        // role, then re-sends them in an agree message through showTelorWechat,
                        // addressed to "admin" rather than to toChatUsername.
                        if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {//用户
                            personalPhone = SharedPreferencesKeeper.readInfomation(context, 18);
                            bossPhone = boss_mobile;
                        } else {//公司
                            personalPhone = mobile;
                            bossPhone = SharedPreferencesKeeper.readInfomation(context, 18);
                        }
                        showTelorWechat(AGREE_EXCHANGE_PHONE, "admin");
                    } else {
                        // Not yet exchanged: the code sends the request text, then records it with
                        // exChangTask. Here the local user, from slot 2, is the initiator; type
                        // "2" is used for phone and status "1" for a request.
                        sendText(REQUEST_EXCHANGE_PHONE);//发送交换手机号请求
                        // 保存邀请数据
                        if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {// 表明是个人
                            exChangTask(SharedPreferencesKeeper.readInfomation(context, 2), bossUserId + "", "2", "1");
                        } else {
                            exChangTask(SharedPreferencesKeeper.readInfomation(context, 2), personalUserid + "", "2", "1");
                        }
                    }
                }
                break;
            case R.id.swap_weixin_view:// 交换微信

                if (wechat_is_show) {//发送交换微信命令
                    if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {//用户视角
                        personalWechat = SharedPreferencesKeeper.readInfomation(context, 19);
                        bossWechat = boss_wechat;
                    } else {//公司视角
                        personalWechat = wechat;
                        bossWechat = SharedPreferencesKeeper.readInfomation(context, 19);
                    }
                    showTelorWechat(AGREE_EXCHANGE_WECHAT, "admin");
                } else {
                    // With no own wechat id in slot 19, showWechat(1) asks for one first; after
                    // saving it, upDateWechtTask sends the request itself.
                    if ("".equals(SharedPreferencesKeeper.readInfomation(context, 19))) {
                        showWechat(1);
                    } else {
                        sendText(REQUEST_EXCHANGE_WECHAT);//发送交换微信请求
                        if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {// 表明是个人
                            exChangTask(SharedPreferencesKeeper.readInfomation(context, 2), bossUserId + "", "1", "1");
                        } else {
                            exChangTask(SharedPreferencesKeeper.readInfomation(context, 2), personalUserid + "", "1", "1");
                        }
                    }
                }
                break;
            case R.id.swap_invite_view:// 邀请面试
                // Requires at least one posted position in companyConfig, which is only assigned
                // on the non-"fromPos" path of initDatas.
                if (companyConfig.getPublishPostList() == null || companyConfig.getPublishPostList().size() == 0) {
                    showToastMsg("请先发布职位");
                } else {
                    final CustomDialog2 dialog = new CustomDialog2(context, "确定向牛人发起面试吗", "确认", "取消");
                    dialog.show();
                    dialog.setClickListenerInterface(new CustomDialog2.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {


                            final Intent intent = new Intent(context, ChoicePublishActivity.class);
                            intent.putExtra("userName", personalName);
                            intent.putExtra("userId", personalUserid);
                            intent.putExtra("flag", 1);
                            // Request 101 returns the chosen company name, address and time to
                            // onActivityResult, which then sends the invitation request text.
                            startActivityForResult(intent, 101);
                            // 取消对话框
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void doCancel() {
                            // 取消对话框
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                break;
            case R.id.voice_view:// 语音视图

                // voice_view and keyboard_view replace each other: one shows the hold-to-talk
                // button, the other brings back the text editor.
                press_to_speak_btn.setVisibility(View.VISIBLE);
                edit_view.setVisibility(View.GONE);
                keyboard_view.setVisibility(View.VISIBLE);
                voice_view.setVisibility(View.GONE);

                break;

            case R.id.emoj_view:// 表情
                if (emoj_layout.getVisibility() == View.GONE) {
                    emoj_layout.setVisibility(View.VISIBLE);
                    select_view.setVisibility(View.GONE);
                } else {
                    emoj_layout.setVisibility(View.GONE);
                }
                break;

            case R.id.send_btn:// 发送
                String s = msg_edit.getText().toString();
                sendText(s);
                break;

            case R.id.photo_view:// 打开相册
                selectPicFromLocal();
                break;

            case R.id.camera_view:// 打开相机
                // On Android 6.0 and later, capture waits for the runtime camera permission. The
                // request also asks for both storage permissions, and onRequestPermissionsResult
                // starts the capture once the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CAMERA);
                    if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                CODE_FOR_WRITE_PERMISSION);
                        return;
                    } else {
                        selectPicFromCamera();
                    }
                } else {
                    selectPicFromCamera();
                }
                break;

            case R.id.location_view:// 位置信息
                startActivityForResult(new Intent(this, BaiduMapActivity.class), REQUEST_CODE_MAP);
                break;

            case R.id.video_view:// 本地视频
                Intent intent2 = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent2, REQUEST_CODE_SELECT_VIDEO);
                break;
            case R.id.keyboard_view:
                press_to_speak_btn.setVisibility(View.GONE);
                edit_view.setVisibility(View.VISIBLE);
                keyboard_view.setVisibility(View.GONE);
                voice_view.setVisibility(View.VISIBLE);
                break;
            case R.id.select_img:// 选择
                if (select_view.getVisibility() == View.GONE) {
                    select_view.setVisibility(View.VISIBLE);
                    emoj_layout.setVisibility(View.GONE);
                } else {
                    select_view.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Request code that links the permission request in onClick to onRequestPermissionsResult.
     */
    private static int CODE_FOR_WRITE_PERMISSION = 32;

    /**
     * Only the first entry is checked, and it must be CAMERA. Granted starts capture; anything
     * else, including an empty result array, shows the enable-camera toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicFromCamera();
            } else {
                showToastMsg("请开启相机权限");
            }
        }
    }

    /**
     * Bottom sheet that asks for a wechat id. Blank input after trimming shows a toast and keeps
     * the sheet open; otherwise the trimmed id and type go to upDateWechtTask and the sheet closes
     * without waiting for the response.
     */
    private void showWechat(final int type) {
        final BottomView bottomView = new BottomView(context);
        final ImageView close_view = (ImageView) bottomView.getView().findViewById(R.id.close);
        close_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomView.dismiss();
            }
        });
        final EditText edit_view = (EditText) bottomView.getView().findViewById(R.id.edit_view);
        TextView btn_sure = (TextView) bottomView.getView().findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(edit_view.getText().toString().trim())) {
                    ToastDialog.showToast(context, "请输入微信号");
                } else {
                    upDateWechtTask(type, edit_view.getText().toString().trim());
                    bottomView.dismiss();
                }
            }
        });
        bottomView.showAtMidOfScreen();

    }


    /**
     * 修改微信号
     *
     * @param tyep   1 修改后发送交换请求，其他为同意交换
     * @param wechat 微信号
     */
    public void upDateWechtTask(final int tyep, final String wechat) {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = null;
        // Individuals update their resume record and companies their company record; both requests
        // send the local user id from slot 2 with the new id.
        if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {
            url = "http://api.hiring.example/resume/updateMyResume.do";
        } else {
            url = "http://api.hiring.example/company/updateMyCompany.do";
        }
        params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        params.put("wechat", wechat);
        ChatActivityDao.upDateWechtInfo(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // A result of "0" counts as success. The id is saved to slot 19 before anything is
                // sent, because the send methods read the own wechat from there. tyep 1 sends a
                // request and records it; any other value sends an agreement through
                // sendText(content, 2, true).
                if ("0".equals(result.toString())) {

                    SharedPreferencesKeeper.writeInfomation(context, 19, wechat);
                    if (tyep == 1) {
                        sendText(REQUEST_EXCHANGE_WECHAT);
                        // 保存邀请数据
                        if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {// 表明是个人
                            exChangTask(SharedPreferencesKeeper.readInfomation(context, 2), bossUserId + "", "1", "1");
                        } else {
                            exChangTask(SharedPreferencesKeeper.readInfomation(context, 2), personalUserid + "", "1", "1");
                        }
                    } else {
                        sendText(AGREE_EXCHANGE_WECHAT, 2, true);
                    }
                } else {
                    showToastMsg(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {
                showToastMsg("网络连接错误");
            }
        });
    }

    /*
     * 发送图片获取本地图片
     */
    public void selectPicFromLocal() {
        // Below API 19, uses ACTION_GET_CONTENT with an image MIME filter; otherwise uses
        // ACTION_PICK on external images. Both results come back under REQUEST_CODE_LOCAL.
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        // Without external storage, shows a toast and does not start the camera.
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }

        // The file name joins the application's user name with the current time in milliseconds.
        // The camera writes to it through EXTRA_OUTPUT, so onActivityResult reads cameraFile
        // rather than the result intent.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), WuerbaApplication.getInstance().getUserName() + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    /**
     * Ignores every result other than RESULT_OK. The map and video branches read extras from data
     * directly, so those results need a non-null intent; the gallery branch checks for null first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                if (cameraFile != null && cameraFile.exists())
                    sendPicture(cameraFile.getAbsolutePath());

            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_MAP) { // 地图
                // Missing coordinates default to 0; an empty or absent address shows a toast
                // instead of sending a location.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                if (locationAddress != null && !locationAddress.equals("")) {
                    sendLocationMsg(latitude, longitude, "", locationAddress);
                } else {
                    String st = getResources().getString(R.string.unable_to_get_loaction);
                    Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) { // 发送选中的视频
                // Builds a JPEG thumbnail from the video, falling back to a bundled icon when none
                // can be made, writes it at quality 100, then sends the video. The dur extra is
                // divided by 1000 with integer truncation, for example 12500 becomes 12.
                int duration = data.getIntExtra("dur", 0);
                String videoPath = data.getStringExtra("path");
                File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                FileOutputStream fos = null;
                Bitmap bitmap = null;
                try {
                    if (!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                    if(bitmap == null){
                        EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_panel_video_icon);
                    }
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The bitmap is recycled only after it has been written to the stream.
                    if(bitmap!= null)
                        bitmap.recycle();
                }

                // Sent even if writing the thumbnail failed; sendVideo itself returns without
                // sending when the video path does not exist.
                sendVideo(videoPath, file.getAbsolutePath(), duration / 1000);

            } else if (requestCode == REQUEST_CODE_TEXT || requestCode == REQUEST_CODE_VOICE || requestCode == REQUEST_CODE_PICTURE || requestCode == REQUEST_CODE_LOCATION
                    || requestCode == REQUEST_CODE_VIDEO) {
                resendMessage();
            } else if (requestCode == 101) {
                // 面试的地点、公司和时间
                invite_company_address = data.getStringExtra("invite_company_address");
                invite_company_time = data.getStringExtra("invite_company_time");
                invite_company_name = data.getStringExtra("invite_company_name");
                sendText(REQUEST_SEND_INVITE);
            }
        }
    }

    /**
     * Pull-to-refresh re-runs initData, which reopens the conversation and builds a new adapter,
     * so the list must be given the adapter again. Both input panels close, and the spinner stops
     * right after.
     */
    @Override
    public void onRefresh() {
        initData();
        mlv_contact.setAdapter(mAdapter);
        emoj_layout.setVisibility(View.GONE);
        select_view.setVisibility(View.GONE);
        SwipeRefUtils.setStopRefreshing(msrl_contact);
    }

    public ListView getListView() {
        return mlv_contact;
    }

    /**
     * 跳转到老板发布页面
     */
    public void toBoss() {
        // Passes the boss id as a string, plus companyShortName and companyUserPosition; these two
        // stay empty until loadDataAsy has answered.
        Intent intent = new Intent(context, BossPublishedActivity.class);
        intent.putExtra("bossId", "" + bossUserId);
        intent.putExtra("bossName", bossName);
        intent.putExtra("headpath", bossPhoto);
        intent.putExtra("companyName", companyShortName);
        intent.putExtra("companyUserPosition", companyUserPosition);
        context.startActivity(intent);
    }

    /**
     * send location
     *
     * @param latitude
     * @param longitude
     * @param imagePath
     * @param locationAddress
     */
    private void sendLocationMsg(double latitude, double longitude, String imagePath, String locationAddress) {
        // Location message that carries only the robot tag and the identity attributes, not the
        // contact, change-flag or invite attributes.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
        message.addBody(locBody);
        message.setReceipt(toChatUsername);
        if (isRobot) {
            message.setAttribute("em_robot_message", true);
        }
        if (personalName != null)
            message.setAttribute("personalName", personalName);
        if (personalPhoto != null)
            message.setAttribute("personalPhoto", personalPhoto);
        if (personalUserid != 0)
            message.setAttribute("personalUserid", personalUserid);
        if (bossPosId != 0)
            message.setAttribute("bossPosId", bossPosId);
        if (bossPhoto != null)
            message.setAttribute("bossPhoto", bossPhoto);
        if (bossName != null)
            message.setAttribute("bossName", bossName);
        if (bossUserId != 0)
            message.setAttribute("bossUserId", bossUserId);
        conversation.addMessage(message);
        mlv_contact.setAdapter(mAdapter);
        mAdapter.refreshSelectLast();
        setResult(RESULT_OK);
    }

    /******
     * 发送文字
     *
     * @param content
     */
    public void sendText(String content) {
        // Main text path; empty content is dropped. Identity attributes go only when set, while
        // phone, wechat and both change flags always go. The role decides which wechat comes from
        // slot 19 and which invite attributes are attached: individuals send invite_id and the
        // company name, companies also send the address, time and reason. After adding the
        // message, the editor is cleared and the keyboard hidden.
        if (conversation == null) {
            showToastMsg("当前连接失败，请重新登录");
        } else {
            if (content.length() > 0) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                if (isRobot) {
                    message.setAttribute("em_robot_message", true);
                }
                if (personalName != null)
                    message.setAttribute("personalName", personalName);
                if (personalPhoto != null)
                    message.setAttribute("personalPhoto", personalPhoto);
                if (personalUserid != 0)
                    message.setAttribute("personalUserid", personalUserid);

                if (bossPosId != 0)
                    message.setAttribute("bossPosId", bossPosId);
                if (bossPhoto != null)
                    message.setAttribute("bossPhoto", bossPhoto);
                if (bossName != null)
                    message.setAttribute("bossName", bossName);
                if (bossUserId != 0)
                    message.setAttribute("bossUserId", bossUserId);
                message.setAttribute("personalPhone", mobile);
                message.setAttribute("bossPhone", boss_mobile);
                // Reading slot 19 also overwrites the cached own wechat field, so every later
                // message carries the most recently saved id.
                if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {// 表明当前是用户
                    wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                    message.setAttribute("personalWechat", wechat);
                    message.setAttribute("bossWechat", boss_wechat);
                    message.setAttribute("invite_id", invite_id);
                    message.setAttribute("invite_company_name", invite_company_name);
                } else {
                    boss_wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                    message.setAttribute("bossWechat", boss_wechat);
                    message.setAttribute("personalWechat", wechat);

                    message.setAttribute("invite_company_address", invite_company_address);
                    message.setAttribute("invite_company_name", invite_company_name);
                    message.setAttribute("invite_company_time", invite_company_time);
                    message.setAttribute("invite_id", invite_id);
                    message.setAttribute("invite_reason", invite_reason);
                }
                message.setAttribute("wechatIsChange", wechatIsChange);
                message.setAttribute("phoneIsChange", phoneIsChange);

                TextMessageBody txtBody = new TextMessageBody(content);
                // 设置消息body
                message.addBody(txtBody);
                // 设置要发给谁,用户username或者群聊groupid
                message.setReceipt(toChatUsername);
                // 把messgage加到conversation中
                conversation.addMessage(message);
                // 通知adapter有消息变动，adapter会根据加入的这条message显示消息和调用sdk的发送方法
                mAdapter.refreshSelectLast();
                msg_edit.setText("");
                Util.hideSoftKeyboard(context, msg_edit);
                setResult(RESULT_OK);
            }
        }
    }

    /******
     * 发送带交换微信的交换手机号
     *
     * @param content
     * @param username 接收方
     */
    public void showTelorWechat(String content, String username) {
        // Same attribute set as the one-argument sendText, but without the invite or robot
        // attributes, and addressed to the given username instead of toChatUsername; onClick
        // passes "admin".
        if (conversation == null) {
            showToastMsg("当前连接失败，请重新登录");
        } else {
            if (content.length() > 0) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

                if (personalName != null)
                    message.setAttribute("personalName", personalName);
                if (personalPhoto != null)
                    message.setAttribute("personalPhoto", personalPhoto);
                if (personalUserid != 0)
                    message.setAttribute("personalUserid", personalUserid);

                if (bossPosId != 0)
                    message.setAttribute("bossPosId", bossPosId);
                if (bossPhoto != null)
                    message.setAttribute("bossPhoto", bossPhoto);
                if (bossName != null)
                    message.setAttribute("bossName", bossName);
                if (bossUserId != 0)
                    message.setAttribute("bossUserId", bossUserId);
                message.setAttribute("personalPhone", mobile);
                message.setAttribute("bossPhone", boss_mobile);
                if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {// 表明当前是用户
                    wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                    message.setAttribute("personalWechat", wechat);
                    message.setAttribute("bossWechat", boss_wechat);
                } else {
                    boss_wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                    message.setAttribute("bossWechat", boss_wechat);
                    message.setAttribute("personalWechat", wechat);
                }
                message.setAttribute("wechatIsChange", wechatIsChange);
                message.setAttribute("phoneIsChange", phoneIsChange);

                TextMessageBody txtBody = new TextMessageBody(content);
                // 设置消息body
                message.addBody(txtBody);
                // 设置要发给谁
                message.setReceipt(username);
                // 把messgage加到conversation中
                conversation.addMessage(message);
                // 通知adapter有消息变动，adapter会根据加入的这条message显示消息和调用sdk的发送方法
                mAdapter.refreshSelectLast();
                msg_edit.setText("");
                Util.hideSoftKeyboard(context, msg_edit);
                setResult(RESULT_OK);
            }
        }
    }

    /******
     * 同意交换微信，未填写微信号时先填写
     *
     * @param content
     */
    public void sendWechat(String content, int type, boolean is_send) {

        // Agreeing to a wechat exchange needs an own id. With slot 19 empty, it opens the prompt
        // with type 2, whose save path calls sendText(AGREE_EXCHANGE_WECHAT, 2, true); otherwise
        // it sends directly. is_send false does nothing.
        if (is_send) {
            if (SharedPreferencesKeeper.readInfomation(context, 19).equals("")) {
                showWechat(2);
            } else {
                sendText(content, type, is_send);
            }
        }

    }

    /******
     * 发送同意或拒绝交换手机号/微信的消息
     *
     * @param content
     */
    public void sendText(String content, int type, boolean is_send) {
        // Sends an agree or refuse reply. type 1 means phone and any other value means wechat;
        // is_send true agrees. It updates the matching change flag, label and show flag, and
        // records the reply with exChangTask, where the peer is the initiator and the local user
        // the acceptor, with status "2" for agree or "3" for refuse. The flags are attached
        // afterwards, so the peer sees the new state.
        if (conversation == null) {
            showToastMsg("当前连接失败，请重新登录");
        } else {
            if (content.length() > 0) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

                if (personalName != null)
                    message.setAttribute("personalName", personalName);
                if (personalPhoto != null)
                    message.setAttribute("personalPhoto", personalPhoto);
                if (personalUserid != 0)
                    message.setAttribute("personalUserid", personalUserid);
                if (bossPosId != 0)
                    message.setAttribute("bossPosId", bossPosId);
                if (bossPhoto != null)
                    message.setAttribute("bossPhoto", bossPhoto);
                if (bossName != null)
                    message.setAttribute("bossName", bossName);
                if (bossUserId != 0)
                    message.setAttribute("bossUserId", bossUserId);

                // Only the kind being answered is attached; a phone reply carries no wechat
                // attributes, and a wechat reply carries no phone attributes.
                if (type == 1) {//当前交换的是手机号
                    personalPhone = mobile;
                    bossPhone = boss_mobile;
                    message.setAttribute("personalPhone", personalPhone);
                    message.setAttribute("bossPhone", bossPhone);
                    if (is_send) {//发送同意交换手机号请求
                        phoneIsChange = "true";
                        swap_tel.setText("显示电话");
                        tel_is_show = true;
                        if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {
                            exChangTask(bossUserId + "", SharedPreferencesKeeper.readInfomation(context, 2), "2", "2");
                        } else {
                            exChangTask(personalUserid + "", SharedPreferencesKeeper.readInfomation(context, 2), "2", "2");
                        }
                    } else {//发送拒绝交换手机号请求
                        phoneIsChange = "false";
                        swap_tel.setText("交换电话");
                        tel_is_show = false;
                        if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {
                            exChangTask(bossUserId + "", SharedPreferencesKeeper.readInfomation(context, 2), "2", "3");
                        } else {
                            exChangTask(personalUserid + "", SharedPreferencesKeeper.readInfomation(context, 2), "2", "3");
                        }
                    }
                } else {
                    if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {// 表明当前是用户
                        personalWechat = SharedPreferencesKeeper.readInfomation(context, 19);
                        bossWechat = boss_wechat;
                    } else {
                        personalWechat = wechat;
                        bossWechat = SharedPreferencesKeeper.readInfomation(context, 19);
                    }
                    message.setAttribute("personalWechat", personalWechat);
                    message.setAttribute("bossWechat", bossWechat);
                    if (is_send) {//交换微信
                        wechatIsChange = "true";
                        wechat_is_show = true;
                        swap_weixin.setText("显示微信");
                        if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {
                            exChangTask(bossUserId + "", SharedPreferencesKeeper.readInfomation(context, 2), "1", "2");
                        } else {
                            exChangTask(personalUserid + "", SharedPreferencesKeeper.readInfomation(context, 2), "1", "2");
                        }
                    } else {//发送拒绝交换微信请求
                        wechatIsChange = "false";
                        wechat_is_show = false;
                        swap_weixin.setText("交换微信");
                        if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {
                            exChangTask(bossUserId + "", SharedPreferencesKeeper.readInfomation(context, 2), "1", "3");
                        } else {
                            exChangTask(personalUserid + "", SharedPreferencesKeeper.readInfomation(context, 2), "1", "3");
                        }
                    }


                }
                message.setAttribute("wechatIsChange", wechatIsChange);
                message.setAttribute("phoneIsChange", phoneIsChange);

                TextMessageBody txtBody = new TextMessageBody(content);
                // 设置消息body
                message.addBody(txtBody);
                // 设置要发给谁,用户username或者群聊groupid
                message.setReceipt(toChatUsername);
                // 把messgage加到conversation中
                conversation.addMessage(message);
                // 通知adapter有消息变动，adapter会根据加入的这条message显示消息和调用sdk的发送方法
                mAdapter.refreshSelectLast();
                msg_edit.setText("");
                Util.hideSoftKeyboard(context, msg_edit);
                setResult(RESULT_OK);
            }
        }
    }


    /**
     * 发送语音消息
     *
     * @param filePath
     * @param fileName
     * @param length
     * @param isResend
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        // Returns silently when the recorded file no longer exists. length must parse as an
        // integer; a parse failure is caught, and nothing is sent.
        if (conversation == null) {
            showToastMsg("当前连接失败，请重新登录");
        } else {
            if (!(new File(filePath).exists())) {
                return;
            }
            try {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                message.setReceipt(toChatUsername);
                if (personalName != null)
                    message.setAttribute("personalName", personalName);
                if (personalPhoto != null)
                    message.setAttribute("personalPhoto", personalPhoto);
                if (personalUserid != 0)
                    message.setAttribute("personalUserid", personalUserid);
                if (bossPosId != 0)
                    message.setAttribute("bossPosId", bossPosId);
                if (bossPhoto != null)
                    message.setAttribute("bossPhoto", bossPhoto);
                if (bossName != null)
                    message.setAttribute("bossName", bossName);
                if (bossUserId != 0)
                    message.setAttribute("bossUserId", bossUserId);
                message.setAttribute("personalPhone", mobile);
                message.setAttribute("bossPhone", boss_mobile);
                if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {// 表明当前是用户
                    wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                    message.setAttribute("personalWechat", wechat);
                    message.setAttribute("bossWechat", boss_wechat);
                } else {
                    boss_wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                    message.setAttribute("bossWechat", boss_wechat);
                    message.setAttribute("personalWechat", wechat);
                }
                message.setAttribute("wechatIsChange", wechatIsChange);
                message.setAttribute("phoneIsChange", phoneIsChange);
                // Length as passed by PressToSpeakListen, which sends only values greater than 0.
                int len = Integer.parseInt(length);
                VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);

                message.addBody(body);
                if (isRobot) {
                    message.setAttribute("em_robot_message", true);
                }

                conversation.addMessage(message);
                mAdapter.refreshSelectLast();
                setResult(RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * send image
     *
     * @param filePath
     */
    private void sendPicture(final String filePath) {
        // Image message with the identity, contact and change-flag attributes; the adapter is set
        // on the list again before refreshing.
        if (conversation == null) {
            showToastMsg("当前连接失败，请重新登录");
        } else {
            String to = toChatUsername;
            // create a message for image
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
            message.setReceipt(to);
            if (personalName != null)
                message.setAttribute("personalName", personalName);
            if (personalPhoto != null)
                message.setAttribute("personalPhoto", personalPhoto);
            if (personalUserid != 0)
                message.setAttribute("personalUserid", personalUserid);

            if (bossPosId != 0)
                message.setAttribute("bossPosId", bossPosId);
            if (bossPhoto != null)
                message.setAttribute("bossPhoto", bossPhoto);
            if (bossName != null)
                message.setAttribute("bossName", bossName);
            if (bossUserId != 0)
                message.setAttribute("bossUserId", bossUserId);
            message.setAttribute("personalPhone", mobile);
            message.setAttribute("bossPhone", boss_mobile);
            if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {// 表明当前是用户
                wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                message.setAttribute("personalWechat", wechat);
                message.setAttribute("bossWechat", boss_wechat);
            } else {
                boss_wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                message.setAttribute("bossWechat", boss_wechat);
                message.setAttribute("personalWechat", wechat);
            }
            message.setAttribute("wechatIsChange", wechatIsChange);
            message.setAttribute("phoneIsChange", phoneIsChange);

            ImageMessageBody body = new ImageMessageBody(new File(filePath));
            message.addBody(body);
            if (isRobot) {
                message.setAttribute("em_robot_message", true);
            }
            conversation.addMessage(message);

            mlv_contact.setAdapter(mAdapter);
            mAdapter.refreshSelectLast();
            setResult(RESULT_OK);
        }
    }

    /**
     * 根据图库图片uri发送图片
     *
     * @param selectedImage
     */
    private void sendPicByUri(Uri selectedImage) {
        // Resolves a gallery Uri through the MediaStore DATA column. A null cursor is handled as a
        // file Uri, and its path is used directly.
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        String st8 = getResources().getString(R.string.cant_find_pictures);
        if (cursor != null) {
            String picturePath = null;
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex != -1)
                        picturePath = cursor.getString(columnIndex);
                }
            } finally {
                // Closed in finally, so a failure while reading the row still releases the cursor.
                cursor.close();
            }
            cursor = null;

            // A missing column, a null path or the literal string "null" shows the not-found toast
            // instead of sending.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendPicture(file.getAbsolutePath());
        }

    }

    private void sendVideo(final String filePath, final String thumbPath, final int length) {
        // Video messages carry no identity or contact attributes, only the robot tag when set; the
        // file length in bytes goes into the body with the thumbnail path and duration.
        final File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            String to = toChatUsername;
            // set message receiver
            message.setReceipt(to);
            VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());
            message.addBody(body);
            if (isRobot) {
                message.setAttribute("em_robot_message", true);
            }
            conversation.addMessage(message);

            mlv_contact.setAdapter(mAdapter);
            mAdapter.refreshSelectLast();
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听事件
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        // Handles SDK notifications and posts UI changes with runOnUiThread. New messages for this
        // peer refresh the exchange button labels and play the notifier's tone; messages from
        // other peers go to onNewMsg. Delivery and read acks re-derive the labels from the
        // acknowledged message, and offline messages only refresh the list.
        switch (event.getEvent()) {
            case EventNewMessage: {
                final EMMessage message = (EMMessage) event.getData();
                String username = null;
                // 群组消息
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    // 单聊消息
                    username = message.getFrom();
                }

                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(getToChatUsername())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    try {
                        // The cast fails for non-text messages, and the catch then skips the label
                        // updates for that message.
                        TextMessageBody body = (TextMessageBody) message.getBody();
                        if (body.getMessage().equals(
                                "我想和您交换微信，您是否同意")) {
                            if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")) {
                                wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                                boss_wechat = message.getStringAttribute("bossWechat");
                            } else {
                                wechat = message.getStringAttribute("personalWechat");
                                boss_wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                            }
                        }
                        // A button shows the exchanged label only when the local flag is "true"
                        // and the message carries both values non-empty. An attribute read that
                        // throws leaves the remaining labels unchanged.
                        if ("true".equals(phoneIsChange)) {
                            if (!message.getStringAttribute("personalPhone").equals("") && !message.getStringAttribute("bossPhone").equals("")) {
                                swap_tel.setText("显示电话");
                                tel_is_show = true;
                            } else {
                                swap_tel.setText("交换电话");
                                tel_is_show = false;
                            }

                        } else {
                            swap_tel.setText("交换电话");
                            tel_is_show = false;
                        }
                        if ("true".equals(wechatIsChange)) {
                            if (!message.getStringAttribute("personalWechat").equals("") && !message.getStringAttribute("bossWechat").equals("")) {
                                swap_weixin.setText("显示微信");
                                wechat_is_show = true;
                            } else {
                                swap_weixin.setText("交换微信");
                                wechat_is_show = false;
                            }
                        } else {
                            swap_weixin.setText("交换微信");
                            wechat_is_show = false;
                        }
                    } catch (Exception e) {
                    }
                        }
                    });

                    refreshUIWithNewMessage();
                    // 声音和震动提示有新消息
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                } else {
                    // 如果消息不是和当前聊天ID的消息
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }

                break;
            }
            case EventDeliveryAck: {
                // Same label rule as for new messages, applied to the message whose delivery was
                // acknowledged, followed by a plain list refresh.
                final EMMessage message = (EMMessage) event.getData();
                // refresh ui
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                try {
                    if ("true".equals(phoneIsChange)) {
                        if (!message.getStringAttribute("personalPhone").equals("") && !message.getStringAttribute("bossPhone").equals("")) {
                            swap_tel.setText("显示电话");
                            tel_is_show = true;
                        } else {
                            swap_tel.setText("交换电话");
                            tel_is_show = false;
                        }

                    } else {
                        swap_tel.setText("交换电话");
                        tel_is_show = false;
                    }
                    if ("true".equals(wechatIsChange)) {
                        if (!message.getStringAttribute("personalWechat").equals("") && !message.getStringAttribute("bossWechat").equals("")) {
                            swap_weixin.setText("显示微信");
                            wechat_is_show = true;
                        } else {
                            swap_weixin.setText("交换微信");
                            wechat_is_show = false;
                        }
                    } else {
                        swap_weixin.setText("交换微信");
                        wechat_is_show = false;
                    }
                } catch (Exception e) {
                }
                    }
                });
                refreshUI();
                break;
            }
            case EventReadAck: {
                // Read acks repeat the delivery-ack logic on the message that was read.
                final EMMessage message = (EMMessage) event.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                try {
                    if ("true".equals(phoneIsChange)) {
                        if (!message.getStringAttribute("personalPhone").equals("") && !message.getStringAttribute("bossPhone").equals("")) {
                            swap_tel.setText("显示电话");
                            tel_is_show = true;
                        } else {
                            swap_tel.setText("交换电话");
                            tel_is_show = false;
                        }

                    } else {
                        swap_tel.setText("交换电话");
                        tel_is_show = false;
                    }
                    if ("true".equals(wechatIsChange)) {
                        if (!message.getStringAttribute("personalWechat").equals("") && !message.getStringAttribute("bossWechat").equals("")) {
                            swap_weixin.setText("显示微信");
                            wechat_is_show = true;
                        } else {
                            swap_weixin.setText("交换微信");
                            wechat_is_show = false;
                        }
                    } else {
                        swap_weixin.setText("交换微信");
                        wechat_is_show = false;
                    }
                } catch (Exception e) {
                }
                    }
                });

                refreshUI();
                break;
            }
            case EventOfflineMessage: {
                // Offline messages only refresh the list; the button labels are not recomputed.
                refreshUI();
                break;
            }

            default:
                break;
        }
    }

    /**
     * 刷新页面
     */
    private void refreshUIWithNewMessage() {
        // Both refresh helpers return early while mAdapter is null, which is the case when login
        // failed in onCreate.
        if (mAdapter == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.refreshSelectLast();
            }
        });

    }

    private void refreshUI() {
        if (mAdapter == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mAdapter.refresh();
            }
        });

    }

    /**
     * 获取当前聊天对象的username
     *
     * @return
     */
    public String getToChatUsername() {
        return toChatUsername;
    }

    /**
     * 加载老板数据
     */
    public void loadDataAsy() {
        // Fetches the position and its poster for the "fromPos" header. On code "0" with data, it
        // caches the names, photos and both sides' contacts, fills the position card, and, for an
        // empty conversation when slot 37 holds "2", sends the greeting template from slot 39. A
        // raw result of "0" is treated as a request error.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", bossUserId + "");
        params.put("posId", bossPosId + "");
        params.put("personId", SharedPreferencesKeeper.readInfomation(context, 2));
        ChatActivityDao.loadDataInfo(1, "http://api.hiring.example/position/getPositionDetail.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if (!"0".equals(result.toString())) {

                    JSONObject object;
                    try {
                        object = new JSONObject(result.toString());
                        String code = object.getString("code");
                        // A data field of "null" hides both cards; a non-zero code leaves the
                        // header as it was.
                        if (code.equals("0")) {
                            if (!"null".equals(object.getString("data"))) {
                                JSONObject json = object.getJSONObject("data");

                                postName = json.getString("postName");
                                String latestSalary = json.getString("latestSalary");
                                String highestSalary = json.getString("highestSalary");
                                String workYear = json.getString("workYear");
                                String degreeName = json.getString("degreeName");
                                String cityName = json.getString("cityName");
                                posStatus = json.getInt("posStatus");
                                JSONObject jsonObject = json.getJSONObject("myCompanyDTO");
                                companyShortName = jsonObject.getString("companyShortName");

                                companyUserPosition = jsonObject.getString("companyUserPosition");

                                JSONObject jsonUsers = jsonObject.getJSONObject("myUsers");

                                String userPhoto = "http://media.hiring.example/" + jsonUsers.getString("userPhoto");
                                String userName = jsonUsers.getString("userName");
                                mobile = SharedPreferencesKeeper.readInfomation(context, 18);
                                wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                                boss_mobile = jsonUsers.getString("mobile");
                                boss_wechat = jsonUsers.getString("wechat");
                                bossPhoto = userPhoto;
                                personalPhoto = SharedPreferencesKeeper.readInfomation(context, 13);
                                personalName = SharedPreferencesKeeper.readInfomation(context, 10);
                                pos_name.setText(postName);
                                // If either bound is "0", the salary shows the negotiable label;
                                // otherwise it shows low "k-" high "k", for example 8 and 12 give
                                // "8k-12k".
                                if (latestSalary.equals("0") || highestSalary.equals("0")) {
                                    salary.setText("面议");
                                } else {
                                    salary.setText(latestSalary + "k-" + highestSalary + "k");
                                }
                                pos_city.setText(cityName);
                                pos_year.setText(CommonUtils.initWorkYearByPos(workYear));
                                pos_degree.setText(degreeName);
                                pos_puber.setText(companyShortName + " | " + companyUserPosition);
                                user_name.setText(userName);
                                Picasso.with(context)
                                        .load(userPhoto)
                                        .error(R.mipmap.user_default)
                                        .into(img);
                                chat_user.setVisibility(View.GONE);
                                chat_pos.setVisibility(View.VISIBLE);

                                // The greeting goes out only when the conversation is still empty,
                                // so it is sent at most once per conversation from this screen.
                                if (conversation.getAllMessages().size() == 0 && "2".equals(SharedPreferencesKeeper.readInfomation(context, 37))) {
                                    String str = SharedPreferencesKeeper.readInfomation(context, 39);
                                    // Replacement runs only when the template contains the
                                    // sample-position text or the first named emoji tag; the
                                    // position name is filled in and both named emoji tags are
                                    // rewritten to short codes.
                                    if (str.contains("产品经理职位（示例职位）") || str.contains("[愉快]")) {
                                        str = str.replace("产品经理职位（示例职位）", postName);
                                        str = str.replace("[愉快]", "[:D]");
                                        str = str.replace("[微笑]", "[):]");
                                    }
                                    sendText(str);
                                }
                            } else {
                                chat_user.setVisibility(View.GONE);
                                chat_pos.setVisibility(View.GONE);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMsg(getString(R.string.http_exception_error));
                }

            }

            @Override
            public void failed(Object data) {
                showToastMsg("网络连接错误");
            }
        });
    }

    /**
     * Header label switched in initDatas between the user and company skill strings.
     */
    private TextView skill_text;

    /**
     * Binds the position card views, which must be in place before loadDataAsy answers and writes
     * into them.
     */
    private void initPosHeadView() {
        pos_name = (TextView) chat_pos.findViewById(R.id.item_pos_name);
        salary = (TextView) chat_pos.findViewById(R.id.item_salary);
        pos_city = (TextView) chat_pos.findViewById(R.id.item_pos_city);
        pos_year = (TextView) chat_pos.findViewById(R.id.item_pos_year);
        pos_degree = (TextView) chat_pos.findViewById(R.id.item_pos_degree);
        img = (CircleImageView) chat_pos.findViewById(R.id.item_img);
        user_name = (TextView) chat_pos.findViewById(R.id.item_user_name);
        pos_puber = (TextView) chat_pos.findViewById(R.id.item_pos_puber);
        chat_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // posStatus 0 or 2 opens the position detail with string ids; any other status
                // shows the not-found-or-frozen toast.
                if (posStatus == 0 || posStatus == 2) {
                    Intent intent = new Intent(context, PostDetailActivity.class);
                    intent.putExtra("posId", "" + bossPosId);
                    intent.putExtra("userId", "" + bossUserId);
                    startActivity(intent);
                } else {
                    showToastMsg("该职位不存在或已被冻结！");
                }
            }
        });
    }

    public void loadStatusAysk() {
        // Asks whether the company already has an interview with this person for this position. No
        // data, or a status other than 1 or 2, enables the invite button; 1 or 2 disable it as
        // pending. Non-zero codes, parse errors and failures leave the button unchanged.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("personId", "" + personalUserid);
        params.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
        params.put("posId", bossPosId + "");
        ChatActivityDao.loadDataAsyncinfo(1, "http://api.hiring.example/interview/getBossInterviewByBossIdAndPosId.do", params, new BaseCallBack() {

            @Override
            public void success(Object data) {
                JSONObject obj;
                try {
                    obj = new JSONObject(data.toString());
                    int code = obj.getInt("code");
                    if (code == 0) {
                        if ("null".equals(obj.getString("data"))) {
                            swap_invite_view.setEnabled(true);
                            swap_invit.setText("邀约面试");
                            img_swap_invit.setImageResource(R.mipmap.swap_invite);
                        } else {
                            JSONObject json = obj.getJSONObject("data");

                            // The status is read twice from the same object; both reads give the
                            // same value.
                            if (json.getInt("interViewStatus") == 1 || json.getInt("interViewStatus") == 2) {// 表明已发起过面试
                                swap_invite_view.setEnabled(false);
                                swap_invit.setText("请求中");
                                img_swap_invit.setImageResource(R.mipmap.swap_invite_no);
                            } else {
                                swap_invite_view.setEnabled(true);
                                swap_invit.setText("邀约面试");
                                img_swap_invit.setImageResource(R.mipmap.swap_invite);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * 加载个人数据
     */
    public void loadDataAsyncTask() {
        // Fetches the person's base info for the company-side header. It fills the person's
        // contacts from the server and the company's from slots 18 and 19, sets both photos and
        // the name, fills the personal card, then may send the greeting template with the sample
        // name, company and position replaced.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", personalUserid + "");
        params.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
        ChatActivityDao.loadDataAsyncinfo(1, "http://api.hiring.example/resume/getUserBaseInfo.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {

                if (!"0".equals(result.toString())) {

                    JSONObject object;
                    try {
                        object = new JSONObject(result.toString());
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            if (!"null".equals(object.getString("data"))) {
                                JSONObject json = object.getJSONObject("data");
                                JSONObject obj = json.getJSONObject("myUsers");
                                String userPhoto = "";
                                // The server returns "" or "null" for missing values. Both count
                                // as absent here, and for wechat, degree and description.
                                if (!"".equals(obj.getString("userPhoto")) && !"null".equals(obj.getString("userPhoto"))) {
                                    userPhoto = "http://media.hiring.example/" + obj.getString("userPhoto");

                                }
                                if (!json.getString("jobIntentionTypeName").equals("null")) {
                                    item_pos_name.setText(json.getString("jobIntentionTypeName"));
                                }
                                // mobile is taken as given, but wechat is overwritten only when
                                // the server sends a real id, so an earlier value survives an
                                // empty one.
                                mobile = obj.getString("mobile");
                                if (!"".equals(obj.getString("wechat")) && !"null".equals(obj.getString("wechat"))) {
                                    wechat = obj.getString("wechat");
                                }
                                boss_mobile = SharedPreferencesKeeper.readInfomation(context, 18);
                                boss_wechat = SharedPreferencesKeeper.readInfomation(context, 19);
                                personalPhoto = userPhoto;
                                bossPhoto = SharedPreferencesKeeper.readInfomation(context, 13);
                                if (!"".equals(userPhoto)) {
                                    Picasso.with(context)
                                            .load(userPhoto)
                                            .error(R.mipmap.user_default)
                                            .into(item_img);
                                }
                                personalName = obj.getString("userName");
                                int sexId = json.getInt("userSexId");
                                if (sexId == 1) {
                                    item_user_sex.setVisibility(View.VISIBLE);
                                    item_user_sex.setImageResource(R.mipmap.sex_male);
                                } else if (sexId == 2) {
                                    item_user_sex.setVisibility(View.VISIBLE);
                                    item_user_sex.setImageResource(R.mipmap.sex_female);
                                } else {
                                    item_user_sex.setVisibility(View.GONE);
                                }
                                item_user_name.setText(obj.getString("userName"));
                                String year_of_work = json.getString("userWorkYear");
                                if ("".equals(year_of_work)) {
                                    item_work_year.setVisibility(View.GONE);
                                } else {
                                    item_work_year.setText(CommonUtils.initWorkYearByUser(year_of_work));
                                    item_work_year.setVisibility(View.VISIBLE);
                                }
                                if (!"".equals(json.getString("degreeName")) && !"null".equals(json.getString("degreeName"))) {
                                    degree_txt.setText(json.getString("degreeName"));
                                    degree_txt.setVisibility(View.VISIBLE);
                                } else {
                                    degree_txt.setVisibility(View.GONE);
                                }
                                String wish_salary;
                                // "-1" shows the negotiable label; other values get a K suffix,
                                // for example "10" becomes "10K".
                                if (json.getString("expectSalary").equals("-1")) {
                                    wish_salary = "面议";
                                } else {
                                    wish_salary = json.getString("expectSalary") + "K";
                                }
                                item_salary.setText(wish_salary);
                                String work_city = "";
                                if (!json.getString("cityName").equals("null")) {
                                    work_city = json.getString("cityName");
                                }
                                item_city.setText(work_city);
                                if (!"".equals(json.getString("highLightDes")) && !"null".equals(json.getString("highLightDes"))) {
                                    describe.setText(json.getString("highLightDes"));
                                    describe.setVisibility(View.VISIBLE);
                                } else {
                                    describe.setVisibility(View.GONE);
                                }
                                chat_user.setVisibility(View.VISIBLE);
                                chat_pos.setVisibility(View.GONE);
                                // Sent only into an empty conversation and only when slot 37 holds
                                // "2", just as in loadDataAsy.
                                if (conversation.getAllMessages().size() == 0 && "2".equals(SharedPreferencesKeeper.readInfomation(context, 37))) {
                                    String str = SharedPreferencesKeeper.readInfomation(context, 39);
                                    // The short company name comes from CompanyConfig. postName
                                    // here is the posName extra read in initDatas, or empty,
                                    // because this path never loads position details.
                                    if (str.contains("小明（示例姓名）") || str.contains("海南直聘（示例公司）") || str.contains("产品经理（示例职位）")) {
                                        CompanyConfig config = CompanyConfig.getInstance();
                                        str = str.replace("小明（示例姓名）", personalName);
                                        str = str.replace("海南直聘（示例公司）", config.getCom_simple_name());
                                        str = str.replace("产品经理（示例职位）", postName);
                                    }
                                    sendText(str);
                                }
                            } else {
                                chat_user.setVisibility(View.GONE);
                                chat_pos.setVisibility(View.GONE);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMsg((getString(R.string.http_exception_error)));
                }
            }

            @Override
            public void failed(Object data) {
                showToastMsg(("网络连接错误"));
            }
        });
    }

    /**
     * 初始化个人头部信息
     */
    private void initUserHeader() {
        // Binds the personal card views inside headerView; loadDataAsyncTask writes into them
        // later.
        item_pos_name = (TextView) headerView.findViewById(R.id.item_pos_name);
        item_salary = (TextView) headerView.findViewById(R.id.item_salary);
        item_city = (TextView) headerView.findViewById(R.id.item_city);
        item_work_year = (TextView) headerView.findViewById(R.id.item_work_year);
        degree_txt = (TextView) headerView.findViewById(R.id.degree_txt);
        item_img = (CircleImageView) headerView.findViewById(R.id.item_img);
        item_user_name = (TextView) headerView.findViewById(R.id.item_user_name);
        item_user_sex = (ImageView) headerView.findViewById(R.id.item_user_sex);
        describe = (TextView) headerView.findViewById(R.id.describe);
        chat_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", "" + personalUserid);
                intent.putExtra("posId", "" + bossPosId);
                startActivity(intent);
            }
        });

    }

    /**
     * 保存交换记录
     */
    public void exChangTask(String initiatorUserId, String acceptUserId, String type, String status) {
        // Records an exchange event on the server. Call sites use type "1" for wechat and "2" for
        // phone, and status "1" for a request, "2" for agree and "3" for refuse. The result and
        // any failure are ignored.
        HashMap<String, String> params = new HashMap<>();
        params.put("initiatorUserId", initiatorUserId);
        params.put("acceptUserId", acceptUserId);
        params.put("type", type);
        params.put("status", status);
        HttpNet.doHttpRequestWithType(1, "http://api.hiring.example/exchangeRecord/saveExchangeRecord.do", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    public void savaRevertDateTask() {
        // Posts bossPosId, which is 0 when unknown; the response and any failure are ignored.
        HashMap<String, String> params = new HashMap<>();
        params.put("posId", bossPosId + "");
        HttpNet.doHttpRequestWithType(1, "http://api.hiring.example/positionExt/savaRevertDate.do", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match the registration in onCreate, so a destroyed screen
        // stops receiving ChatEntity posts.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 表情,语音
     */
    private TextView press_to_speak_btn;
    /**
     * Input-area views bound in initViews and toggled by the voice and keyboard buttons.
     */
    private LinearLayout edit_view;
    private Button keyboard_view;
    private Button voice_view;

    /**
     * 按住说话listener
     */
    class PressToSpeakListen implements View.OnTouchListener {
        /**
         * Hold-to-talk. ACTION_DOWN stops any playing voice, takes the wake lock and starts
         * recording. Moving above the button switches the hint to release-to-cancel. ACTION_UP
         * above the button discards the recording; otherwise it stops and sends when the length is
         * above 0. Any other action discards the recording.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!CommonUtils.isExitsSdcard()) {
                        Toast.makeText(ChatActivity.this, R.string.Send_voice_need_sdcard_support, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        if (VoicePlayClickListener.isPlaying)
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
                    } catch (Exception e) {
                        // A failure while starting undoes the pressed state, the wake lock and the
                        // recording. Returning false stops further events for this gesture, so
                        // ACTION_UP never tries to send.
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // y is relative to the button, so a negative value means the finger is above
                    // the button's top edge.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // The same test as in ACTION_MOVE: releasing above the button cancels the
                    // recording.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        String st1 = getResources().getString(R.string.Recording_without_permission);
                        String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
                        String st3 = getResources().getString(R.string.send_failure_please);
                        try {
                            // Positive lengths are sent; -1011 is the no-recording-permission case
                            // named in the comment below, and 0 or any other negative value counts
                            // as too short.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChatUsername), Integer.toString(length), false);
                            } else if (length == -1011) {// 没有录音权限
                                Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ChatActivity.this, st3, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                default:
                    // Covers actions such as ACTION_CANCEL: the overlay is hidden, the recording
                    // is discarded, and false is returned.
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }

    /**
     * Checks the call history for this person. A positive maxMobileNum, then a positive balance,
     * then code 0 are tested in that order; any of them relabels the phone button to call and sets
     * flag to 1, otherwise it resets to exchange with flag 0.
     */
    private void viewResume() {//查看简历
        showProgressDialog(context, "");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
        param.put("userId", personalUserid + "");
        CommonGetDataDao.getDataInfo(1, "http://api.hiring.example/call/isCallMobileHistoryExis.do",
                param, new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        JSONObject obj;
                        try {
                            hideProgressDialog();
                            obj = new JSONObject(data.toString());
                            int code = obj.getInt("code");
                            JSONObject json = obj.getJSONObject("data");
                            // Expects data to be an object; anything else throws, and the catch
                            // leaves the label and flag unchanged.
                            if (json.getInt("maxMobileNum") > 0) {

                                swap_tel.setText("拨打电话");
                                flag = 1;
                            } else if (json.getInt("balance") > 0) {//余额大于0


                                swap_tel.setText("拨打电话");
                                flag = 1;
                            } else if (code == 0) {

                                swap_tel.setText("拨打电话");
                                flag = 1;
                            } else {

                                swap_tel.setText("交换电话");
                                flag = 0;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void failed(Object data) {
                    }
                });
    }

    private void viewResume2() {//查看简历
        // Rechecks before dialing. Code 0 opens the dialer with mobile; any other code shows a
        // dialog whose confirm button runs saveRight.
        showProgressDialog(context, "");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
        param.put("userId", personalUserid + "");
        CommonGetDataDao.getDataInfo(1, "http://api.hiring.example/call/isCallMobileHistoryExis.do",
                param, new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        JSONObject obj;
                        try {
                            hideProgressDialog();
                            obj = new JSONObject(data.toString());

                            int code = obj.getInt("code");
                            if (code == 0) {
                                // ACTION_DIAL only pre-fills the dialer with the number; the user
                                // places the call there.
                                Uri uri = Uri.parse("tel:" + mobile);
                                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                startActivity(intent);
                            } else {
                                final ResumeToastDialog dialog = new ResumeToastDialog(context, "友情提示",
                                        " 只需要1直币就可以继续拨打啦~ ", "拨打", "放弃");
                                if (null != dialog && !isFinishing()) {
                                    dialog.show();
                                }
                                dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
                                    @Override
                                    public void doConfirm() {//确认扣币操作
                                        saveRight();
                                        dialog.dismiss();

                                    }

                                    @Override
                                    public void doCancel() {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void failed(Object data) {
                    }
                });
    }

    /**
     * 保存权益
     */
    private void saveRight() {
        // Calls the rights endpoint with operType "2" for this boss and person. Codes 0 and 1 both
        // open the dialer with mobile; any other code offers the recharge screen.
        showProgressDialog(context, "");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
        param.put("userId", personalUserid + "");
        param.put("operType", "2");
        CommonGetDataDao.getDataInfo(1, "http://api.hiring.example/rights/processMemberRights.do",
                param, new BaseCallBack() {
                    @Override
                    public void success(Object data) {

                        JSONObject object;

                        String result = data.toString();
                        hideProgressDialog();
                        // A raw result of "0" is skipped entirely, with no dialer and no dialog.
                        if (!"0".equals(result)) {
                            try {
                                object = new JSONObject(result);
                                hideProgressDialog();
                                int code = object.getInt("code");
                                if (code == 0) {
                                    Uri uri = Uri.parse("tel:" + mobile);
                                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                    startActivity(intent);
                                } else if (code == 1) {

                                    Uri uri = Uri.parse("tel:" + mobile);
                                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                    startActivity(intent);

                                } else {
                                    //余额不足
                                    final ResumeToastDialog dialog = new ResumeToastDialog(context, "友情提示",
                                            "您的余额不足，请充值", "确定", "取消");
                                    if (null != dialog && !isFinishing()) {
                                        dialog.show();
                                    }
                                    dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
                                        @Override
                                        public void doConfirm() {//前往充值
                                            Intent intent = new Intent(context, RechargeActivity.class);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void doCancel() {
                                            dialog.dismiss();

                                        }

                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }

                    @Override
                    public void failed(Object data) {
                    }
                });
    }
}
