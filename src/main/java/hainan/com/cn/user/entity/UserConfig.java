/*
 * Keeps one shared, mutable profile object for the whole process: getInstance creates it on the
 * first call and returns that same object afterwards. Callers read and write its public fields
 * directly. clearUser drops the static reference, so the next getInstance builds a new object with
 * default values, while any code still holding the old object keeps seeing the old data.
 */
package hainan.com.cn.user.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A process-wide holder of the logged-in job seeker's profile (简历基本信息、经历、风采照片).
 * String fields start as "" (the intention and city ids as null: no resume read yet), the lists start empty.
 */
public class UserConfig {

	private static UserConfig config = null;

	public String name = "";
	public String headPic = "";
	public String weixin = "";
	public String sex = "";
	public int sexId = 0;
	public String year_of_work = "";
	public String year_of_work_id = "";
	public String edu_background = "";
	public String edu_background_id = "";
	public String wish_position = "";
	public String wish_position_id = null;
	public String wish_position2 = "";
	public String wish_position2_id = "";
	public String wish_position3 = "";
	public String wish_position3_id = "";
	public String work_city = "";
	public String work_city_id = null;
	public String work_city2 = "";
	public String work_city2_id = "";
	public String wish_salary = "";
	public String calling = "";
	public String callingId = "";
	public String current_state = "";
	public String current_state_id = "";
	public String highLightDes = "";
	public String tag = "";
	public String easemobUserName = "";
	public int hideOrOpen = 0; // 1 隐藏 2 公开
	public int bossInterviewCount = 0; // 待面试数量

	public List<EduExpEntity> eduExp = new ArrayList<EduExpEntity>();
	public List<WorkExpEntity> workExp = new ArrayList<WorkExpEntity>();
	public List<ProExpEntity> proExp = new ArrayList<ProExpEntity>();
	public List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();

	private UserConfig() {
	}

	/**
	 * Checks for null once without the lock and again inside it, so two threads that arrive
	 * together do not both create an object.
	 */
	public static UserConfig getInstance() {
		if (config == null) {
			synchronized (UserConfig.class) {
				if (config == null) {
					config = new UserConfig();
				}
			}
		}
		return config;
	}

	/**
	 * 退出或切换身份时清空，下次 getInstance 得到一个新的空对象
	 */
	public void clearUser() {
		// Only the static reference is cleared; the fields of any object already handed out are
		// left unchanged.
		config = null;
	}
}
