/*
 * Application object that starts the app's third-party SDKs once per process and then serves as a
 * shared holder of app-wide state. onCreate first publishes this object through the static
 * accessors, then sets up the map SDK, the image loader and save path, the emoji table, the WeChat
 * API, chat notifications and push handlers, which turn incoming push messages into toasts or
 * activity launches. Afterwards screens reach it through getInstance or getApplication to read and
 * write the location fields, the bitmap cache and stored properties, and to reach the chat
 * helper's account and contact data.
 */
package hainan.com.cn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import hainan.com.cn.common.chat.ChatHXSDKHelper;
import hainan.com.cn.common.chat.User;
import hainan.com.cn.common.util.MD5;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.StringUtils;
import hainan.com.cn.company.UserDetailActivity;
import hainan.com.cn.user.activity.ChatActivity;
import hainan.com.cn.user.activity.PostDetailActivity;
import hainan.com.cn.user.activity.SystemHelperActivity;
import hainan.com.cn.user.activity.WaitInterviewActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WuerbaApplication extends Application {
	public static final int NUM = 17;
	public static final int NUM_PAGE = 5;
	/**
	 * Equals the number of entries initFaceMap puts into the emoji map.
	 */
	public static final int TOTAL_COUNT = 84;

    /**
     * Set in onCreate and registered there, so it is only usable after the application has been
     * created.
     */
    public static IWXAPI api ;
	public static String currentUserNick = "";

	/**
	 * Created when the class loads and shared by every caller; the account, password and contact
	 * methods below all delegate to it.
	 */
	public static ChatHXSDKHelper hxSDKHelper = new ChatHXSDKHelper();

	/**
	 * Linked map, so iteration order follows the order of the put calls in initFaceMap.
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();

	/**
	 * Keyed by image url; the clear methods recycle the stored bitmaps as well as removing them.
	 */
	private Map<String, Bitmap> tempPhotoCache = new HashMap<String, Bitmap>(); // temp cache for bitmap

	/**
	 * 当前定位的城市
	 */
	private String cityId = "1000";

	private String cityName = "海南";
	private String addressString = "";

	private String lon = "";
	private String lat = "";
	/**
	 * Only stored here; setUpdatePos and isUpdatePos are the sole readers and writers in this
	 * class.
	 */
	private boolean updatePos=false;//是否刷新了定位

	@Override
	public void onCreate() {
		super.onCreate();
		// Both static references are set before any SDK setup, so getInstance and getApplication
		// already return this object during the calls below, and hxSDKHelper.onInit gets a
		// non-null context.
		mContext = this;
		instance=this;

		SDKInitializer.initialize(this);
		init();
		initFaceMap();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");

		// SDK初始化
		hxSDKHelper.onInit(instance);
		// Read only after the chat helper's onInit, so the options come from the initialized chat
		// manager.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// 设置notification点击listener
		options.setOnNotificationClickListener(new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				// A tapped chat notification always opens ChatActivity with the sender id as
				// "userid" and an empty "type".
				Intent intent = new Intent(instance, ChatActivity.class);
					intent.putExtra("userid", message.getFrom());
					intent.putExtra("type", "");

				return intent;
			}
		});
		//开启debug模式，方便定位错误
		mPushAgent=PushAgent.getInstance(instance);
		mPushAgent.setDebugMode(true);
		// The stored preference value "1" selects argument 1 for vibrate and sound; any other
		// value, including a missing one, selects 2.
		if("1".equals(SharedPreferencesKeeper.readInfomation(instance,29))){
			mPushAgent.setNotificationPlayVibrate(1);
			mPushAgent.setNotificationPlaySound(1);
		}else{
			mPushAgent.setNotificationPlayVibrate(2);
			mPushAgent.setNotificationPlaySound(2);
		}

		/**
		 * 该Handler是在IntentService中被调用，故
		 * 1. 如果需启动Activity，需添加Intent.FLAG_ACTIVITY_NEW_TASK
		 * 2. IntentService里的onHandleIntent方法是并不处于主线程中，因此，如果需调用到主线程，需如下所示;
		 * 	      或者可以直接启动Service
		 * */
		UmengMessageHandler messageHandler = new UmengMessageHandler(){
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {

				// Posting to the main looper lets the Toast be created on the main thread; the
				// click is tracked before the toast shows.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						Toast.makeText(context, msg.custom, Toast.LENGTH_SHORT).show();
					}
				});
			}
		};

		mPushAgent.setMessageHandler(messageHandler);
        /**
         * 该Handler是在BroadcastReceiver中被调用，故
         * 如果需启动Activity，需添加Intent.FLAG_ACTIVITY_NEW_TASK
         * */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            @Override
            public void openActivity(Context context, UMessage msg) {
            	try {
            		// msg.activity is compared as a plain string against four class names; any
            		// other value opens nothing. Each branch adds the "um" flag so the target
            		// screen can tell it was opened from a push.
            		if("hainan.com.cn.company.TrendsListActivity".equals(msg.activity)){
            			//招聘动态?点击消息跳转新版本详情
        				Intent intent = new Intent(context, UserDetailActivity.class);
        				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				intent.putExtra("um", true);
        				// A null extra map makes get throw here; the catch below prints it and no
        				// screen opens.
        				intent.putExtra("userId", msg.extra.get("userId"));
        				intent.putExtra("posId", msg.extra.get("bossPosId"));
        				startActivity(intent);
            		}else if("hainan.com.cn.user.activity.TrendsListActivity".equals(msg.activity)){
            			  //申请动态?点击消息跳转新版本详情
            			Intent intent = new Intent(context, PostDetailActivity.class);
        				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				intent.putExtra("um", true);
        				// Unlike the branch above, the user id is read from the "bossId" extra,
        				// while the position id comes from "bossPosId" in both.
        				intent.putExtra("userId", msg.extra.get("bossId"));
        				intent.putExtra("posId", msg.extra.get("bossPosId"));
        				startActivity(intent);
            		}else if("hainan.com.cn.user.activity.SystemHelperActivity".equals(msg.activity)){
						Intent intent = new Intent(context, SystemHelperActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("um", true);

						intent.putExtra("type",0);

						startActivity(intent);
					}else if("hainan.com.cn.user.activity.WaitInterviewActivity".equals(msg.activity)){
						Intent intent = new Intent(context, WaitInterviewActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("um", true);

						startActivity(intent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
				// Custom actions only show the message text; no activity is started.
				Toast.makeText(context, msg.text, Toast.LENGTH_SHORT).show();
            }
        };

        //使用自定义的NotificationHandler，来结合友盟统计处理消息通知
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	private static WuerbaApplication mContext = null;

	/**
	 * Returns null until onCreate has run.
	 */
	public static WuerbaApplication getApplication() {
		return mContext;
	}

	private String saveImagePath;

	/**
	 * Builds a default image loader configuration; if that throws, the trace is printed and
	 * startup continues with the save path step.
	 */
	private void init() {
		try {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
		saveImagePath = getProperty("save_image_path");
		// When no path is stored yet, the default from AppConfig is written to the stored
		// properties and used, so later launches read it back instead.
		if (StringUtils.isEmpty(saveImagePath)) {
			setProperty("save_image_path",AppConfig.getSaveImagePath());
			 saveImagePath = AppConfig.getSaveImagePath();
		}
	}

	/**
	 * Returns null rather than an empty map when no faces are loaded, so callers must null-check
	 * if they run before initFaceMap.
	 */
	public Map<String, Integer> getFaceMap() {
		if (!mFaceMap.isEmpty())
			return mFaceMap;
		return null;
	}

	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * Normally returns the object set in onCreate; only when called before that does it construct
	 * a new instance itself.
	 */
	public static WuerbaApplication getInstance() {
		if (instance == null) {
			instance = new WuerbaApplication();
		}
		return instance;
	}

	/**
	 * Returns null for an unknown url as well as when the map is absent.
	 */
	public Bitmap getTempCachedPhoto(String url) {
		if (tempPhotoCache != null)
			return tempPhotoCache.get(url);
		return null;
	}

	/**
	 * 将数据放入临时缓存
	 */
	public void putPhotoToTempCache(String url, Bitmap bmp) {
		if (tempPhotoCache == null) {
			tempPhotoCache = new HashMap<String, Bitmap>();
		}
		// Null or already recycled bitmaps are ignored, so the cache never stores a bitmap that
		// cannot be drawn.
		if (bmp != null && !bmp.isRecycled())
			tempPhotoCache.put(url, bmp);
	}

	/**
	 * Recycles every live bitmap before clearing, so a caller must not draw any bitmap it obtained
	 * from the cache earlier.
	 */
	public  void clearTempPhotoCache(){
		for (String key : tempPhotoCache.keySet()) {
			Bitmap bmp = tempPhotoCache.get(key);
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}
		tempPhotoCache.clear();
	}
	  /**
     * 获取当前用户的环信id
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }
	  /**
     * 获取当前用户的密码
     */
    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username){
        hxSDKHelper.setHXId(username);
    }
    /**退出登录
     * 
     * @param emCallBack 退出登录回调
     */
    public void logout(final EMCallBack emCallBack) {
        hxSDKHelper.logout(emCallBack);
    }
    
    public void setPassword(String pwd){
        hxSDKHelper.setPassword(pwd);
    }

	/**
	 * 删除临时缓存中的数据
	 */
	public void clearTempPhotoCache(String url) {
		// Null or empty urls return without touching the cache.
		if (url == null || "".equals(url))
			return;
		Bitmap bmp = tempPhotoCache.get(url);
		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();
		tempPhotoCache.remove(url);
	}

	/**
	 * Each key is a colon-wrapped short name mapped to a mipmap drawable id; the key text is what
	 * getFaceMap callers look up.
	 */
	private void initFaceMap() {
		mFaceMap.put(":angry:", R.mipmap.angry);
		mFaceMap.put(":anguished:", R.mipmap.anguished);
		mFaceMap.put(":astonished:", R.mipmap.astonished);
		mFaceMap.put(":blush:", R.mipmap.blush);
		mFaceMap.put(":cold_sweat:", R.mipmap.cold_sweat);
		mFaceMap.put(":confounded:", R.mipmap.confounded);
		mFaceMap.put(":confused:", R.mipmap.confused);
		mFaceMap.put(":disappointed:", R.mipmap.disappointed);
		mFaceMap.put(":disappointed_relieved:", R.mipmap.disappointed_relieved);
		mFaceMap.put(":fearful:", R.mipmap.fearful);
		mFaceMap.put(":flushed:", R.mipmap.flushed);
		mFaceMap.put(":grin:", R.mipmap.grin);
		mFaceMap.put(":grinning:", R.mipmap.grinning);
		mFaceMap.put(":heart_eyes:", R.mipmap.heart_eyes);
		mFaceMap.put(":hushed:", R.mipmap.hushed);
		mFaceMap.put(":imp:", R.mipmap.imp);
		mFaceMap.put(":innocent:", R.mipmap.innocent);
		mFaceMap.put(":joy:", R.mipmap.joy);
		mFaceMap.put(":kissing_heart:", R.mipmap.kissing_heart);
		mFaceMap.put(":kissing_smiling_eyes:", R.mipmap.kissing_smiling_eyes);
		mFaceMap.put(":laughing:", R.mipmap.laughing);
		mFaceMap.put(":mask:", R.mipmap.mask);
		mFaceMap.put(":pensive:", R.mipmap.pensive);
		mFaceMap.put(":persevere:", R.mipmap.persevere);
		mFaceMap.put(":rage:", R.mipmap.rage);
		mFaceMap.put(":scream:", R.mipmap.scream);
		mFaceMap.put(":sleeping:", R.mipmap.sleeping);
		mFaceMap.put(":sleepy:", R.mipmap.sleepy);
		mFaceMap.put(":smile:", R.mipmap.smile);
		mFaceMap.put(":smiley:", R.mipmap.smiley);
		mFaceMap.put(":smiling_imp:", R.mipmap.smiling_imp);
		mFaceMap.put(":smirk:", R.mipmap.smirk);
		mFaceMap.put(":sob:", R.mipmap.sob);
		mFaceMap.put(":stuck_out_tongue:", R.mipmap.stuck_out_tongue);
		mFaceMap.put(":stuck_out_tongue_closed_eyes:", R.mipmap.stuck_out_tongue_closed_eyes);
		mFaceMap.put(":stuck_out_tongue_winking_eye:", R.mipmap.stuck_out_tongue_winking_eye);
		mFaceMap.put(":sunglasses:", R.mipmap.sunglasses);
		mFaceMap.put(":sweat:", R.mipmap.sweat);
		mFaceMap.put(":sweat_smile:", R.mipmap.sweat_smile);
		mFaceMap.put(":triumph:", R.mipmap.triumph);
		mFaceMap.put(":unamused:", R.mipmap.unamused);
		mFaceMap.put(":weary:", R.mipmap.weary);
		mFaceMap.put(":wink:", R.mipmap.wink);
		mFaceMap.put(":worried:", R.mipmap.worried);
		mFaceMap.put(":yum:", R.mipmap.yum);
		// The key ":100:" maps to a resource named f100.
		mFaceMap.put(":100:", R.mipmap.f100);
		mFaceMap.put(":airplane:", R.mipmap.airplane);
		mFaceMap.put(":ambulance:", R.mipmap.ambulance);
		mFaceMap.put(":baby_chick:", R.mipmap.baby_chick);
		mFaceMap.put(":beer:", R.mipmap.beer);
		mFaceMap.put(":beers:", R.mipmap.beers);
		mFaceMap.put(":bus:", R.mipmap.bus);
		mFaceMap.put(":christmas_tree:", R.mipmap.christmas_tree);
		mFaceMap.put(":clap:", R.mipmap.clap);
		mFaceMap.put(":congratulations:", R.mipmap.congratulations);
		mFaceMap.put(":crown:", R.mipmap.crown);
		mFaceMap.put(":dolphin:", R.mipmap.dolphin);
		mFaceMap.put(":gift_heart:", R.mipmap.gift_heart);
		mFaceMap.put(":guitar:", R.mipmap.guitar);
		mFaceMap.put(":icecream:", R.mipmap.icecream);
		mFaceMap.put(":lollipop:", R.mipmap.lollipop);
		mFaceMap.put(":mahjong:", R.mipmap.mahjong);
		mFaceMap.put(":moneybag:", R.mipmap.moneybag);
		mFaceMap.put(":muscle:", R.mipmap.muscle);
		mFaceMap.put(":ok_hand:", R.mipmap.ok_hand);
		mFaceMap.put(":pig:", R.mipmap.pig);
		mFaceMap.put(":point_up:", R.mipmap.point_up);
		mFaceMap.put(":police_car:", R.mipmap.police_car);
		mFaceMap.put(":pray:", R.mipmap.pray);
		mFaceMap.put(":punch:", R.mipmap.punch);
		mFaceMap.put(":racehorse:", R.mipmap.racehorse);
		mFaceMap.put(":ramen:", R.mipmap.ramen);
		mFaceMap.put(":ring:", R.mipmap.ring);
		mFaceMap.put(":rose:", R.mipmap.rose);
		mFaceMap.put(":snake:", R.mipmap.snake);
		mFaceMap.put(":strawberry:", R.mipmap.strawberry);
		mFaceMap.put(":sunny:", R.mipmap.sunny);
		mFaceMap.put(":thumbsdown:", R.mipmap.thumbsdown);
		mFaceMap.put(":thumbsup:", R.mipmap.thumbsup);
		mFaceMap.put(":trophy:", R.mipmap.trophy);
		mFaceMap.put(":umbrella:", R.mipmap.umbrella);
		mFaceMap.put(":v:", R.mipmap.v);
		mFaceMap.put(":violin:", R.mipmap.violin);
		mFaceMap.put(":watermelon:", R.mipmap.watermelon);
	}

	/**
	 * 获取应用程序的信息
	 */
	public PackageInfo getPackageInfo() {
		// Never returns null: if the package lookup fails, an empty PackageInfo with default field
		// values is returned instead.
		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		if (pi == null) {
			pi = new PackageInfo();
		}

		return pi;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getAppId() {
		return "";
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
		// be loaded by the SDK setup in onCreate.
		MultiDex.install(this);
	}

	/**
	 * Each property method delegates to the AppConfig instance obtained for this context.
	 */
	public void setProperty(String key,String value){
		AppConfig.getAppConfig(this  ).set(key, value);
	}
	public String getProperty(String key){
		return  AppConfig.getAppConfig(this  ).get(key);
	}
	public void removeProperty(String... key){
		AppConfig.getAppConfig(this  ).remove(key);
	}

	public boolean isUpdatePos() {
		return updatePos;
	}

	public void setUpdatePos(boolean updatePos) {
		this.updatePos = updatePos;
	}
	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddressString() {
		return addressString;
	}

	public void setAddressString(String addressString) {
		this.addressString = addressString;
	}


	/**
	 * 获取设备信息
	 */
	public static String obtainDevInfo(){
		// The version code is appended first and the prefix is inserted at index 0 afterwards,
		// giving "App_VersionCode:<code>_Android_OS:<release>"; if the lookup fails the code part
		// is empty, as in "App_VersionCode:_Android_OS:<release>".
		StringBuffer infoBuffer = new StringBuffer();
		try {
			PackageInfo pinfo = getInstance().getApplicationContext().getPackageManager().getPackageInfo("hainan.com.cn",PackageManager.GET_CONFIGURATIONS);
			infoBuffer.append(String.valueOf(pinfo.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		infoBuffer.insert(0, "App_VersionCode:").append("_").append("Android_OS:").append(Build.VERSION.RELEASE);
		return infoBuffer.toString();
	}

	/**
	 * Joins the two stored values with "&" and hashes the result, so values "a" and "b" give the
	 * MD5 of "a&b"; a null read would be appended as the text "null".
	 */
	public static String getSignData(){
		String userName = SharedPreferencesKeeper.readInfomation(getInstance().getApplicationContext(), 0);
		String password = SharedPreferencesKeeper.readInfomation(getInstance().getApplicationContext(), 1);
		String strSign = (new StringBuilder().append(userName).append("&").append(password)).toString();
		String md5Sign = (new MD5()).getMD5ofStr(strSign);
		return md5Sign;
	}

	private PushAgent mPushAgent;
	/**
	 * Set in onCreate together with mContext; getInstance reads and may assign it.
	 */
	private static WuerbaApplication instance;
}
