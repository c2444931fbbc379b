/*
 * Keeps one process-wide profile object holding names, size, web, address, intros, contact,
 * callings, tags, counters, post lists and photo details. getInstance creates it lazily on first
 * use with double-checked locking. clear drops the reference, so the next getInstance builds a
 * fresh object with every string empty and every counter zero. The rest are unchecked getters and
 * setters. Lists are stored and returned by reference, so all callers share them and can change
 * them.
 */
package hainan.com.cn.user.entity;

import java.util.ArrayList;
import java.util.List;

public class CompanyConfig {

	/**
	 * Null until the first getInstance call, and null again after clear.
	 */
	private static CompanyConfig config = null;

	/**
	 * postList, publishPostList and tagList stay null until their setters run, while list and
	 * mImageDetailList start as empty lists.
	 */
	private List<PostEntity> postList;
	private List<PostEntity> publishPostList;
	private ArrayList<PostEntity> list;
	private String head_img = "";
	private String logo_img = "";
	private String user_name = "";
	private String com_simple_name = "";
	private String hold_post = "";
	private String com_size_id = "";
	private String com_size = "";
	private String com_web = "";
	private String com_full_name = "";
	private String com_address = "";
	private String com_shortIntro = "";
	private String com_longIntro = "";
	private String wechat = "";
	private String callings = "";
	private String callings_id = "";
	private String tag = "";
	private int pos_size = 0;
	private String pcMemId = "";
	private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();
	private List<String> tagList;
	
	/**
	 * Has no initializer, so it starts at 0 like the other counters.
	 */
	private  int waitviewCount ;
	private   int  totalPosCount=0;
	
	private  int  easemobUserCount=0;
	private  int    favouriteResumeCout=0;
	private  String  email="";


	
	
	/**
	 * Private, so getInstance is the only way to get an object; list starts as an empty ArrayList.
	 */
	private CompanyConfig() {
		list = new ArrayList<PostEntity>();
	}

	
	/**
	 * The outer check skips the lock once the object exists. The inner check stops two threads
	 * that both saw null from each creating an object.
	 */
	public static CompanyConfig getInstance() {
		if (config == null) {
			synchronized (CompanyConfig.class) {
				if (config == null) {
					config = new CompanyConfig();
				}
			}
		}
		return config;
	}
	
	/**
	 * Only clears the static reference. Code still holding the old object keeps it and its data,
	 * while the next getInstance returns a new one.
	 */
	public void clear(){
		config=null;
	}

	
	public String getLogo_img() {
		return logo_img;
	}

	public void setLogo_img(String logo_img) {
		this.logo_img = logo_img;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}

	
	
	public int getWaitviewCount() {
		return waitviewCount;
	}


	public void setWaitviewCount(int waitviewCount) {
		this.waitviewCount = waitviewCount;
	}

   
	public int getTotalPosCount() {
		return totalPosCount;
	}
	public void setTotalPosCount(int totalPosCount) {
		this.totalPosCount = totalPosCount;
	}



	
	public int getEasemobUserCount() {
		return easemobUserCount;
	}


	public void setEasemobUserCount(int easemobUserCount) {
		this.easemobUserCount = easemobUserCount;
	}


	public int getFavouriteResumeCout() {
		return favouriteResumeCout;
	}


	public void setFavouriteResumeCout(int favouriteResumeCout) {
		this.favouriteResumeCout = favouriteResumeCout;
	}


	/**
	 * Returns the live list, so adding to it changes the shared profile.
	 */
	public List<ImageDetail> getmImageDetailList() {
		return mImageDetailList;
	}

	/**
	 * Replaces the stored list; passing null makes getmImageDetailList return null afterwards.
	 */
	public void setmImageDetailList(List<ImageDetail> mImageDetailList) {
		this.mImageDetailList = mImageDetailList;
	}

	public String getPcMemId() {
		return pcMemId;
	}

	public void setPcMemId(String pcMemId) {
		this.pcMemId = pcMemId;
	}

	public int getPos_size() {
		return pos_size;
	}

	public void setPos_size(int pos_size) {
		this.pos_size = pos_size;
	}

	public List<PostEntity> getPostList() {
		return postList;
	}

	public void setPostList(List<PostEntity> postList) {
		this.postList = postList;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCom_simple_name() {
		return com_simple_name;
	}

	public void setCom_simple_name(String com_simple_name) {
		this.com_simple_name = com_simple_name;
	}

	public String getHold_post() {
		return hold_post;
	}

	public void setHold_post(String hold_post) {
		this.hold_post = hold_post;
	}

	public String getCom_size_id() {
		return com_size_id;
	}

	public void setCom_size_id(String com_size_id) {
		this.com_size_id = com_size_id;
	}

	public String getCom_size() {
		return com_size;
	}

	public void setCom_size(String com_size) {
		this.com_size = com_size;
	}

	public String getCom_web() {
		return com_web;
	}

	public void setCom_web(String com_web) {
		this.com_web = com_web;
	}

	public String getCom_full_name() {
		return com_full_name;
	}

	public void setCom_full_name(String com_full_name) {
		this.com_full_name = com_full_name;
	}

	public String getCom_address() {
		return com_address;
	}

	public void setCom_address(String com_address) {
		this.com_address = com_address;
	}

	public String getCom_shortIntro() {
		return com_shortIntro;
	}

	public void setCom_shortIntro(String com_shortIntro) {
		this.com_shortIntro = com_shortIntro;
	}

	public String getCom_longIntro() {
		return com_longIntro;
	}

	public void setCom_longIntro(String com_longIntro) {
		this.com_longIntro = com_longIntro;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getCallings() {
		return callings;
	}

	public void setCallings(String callings) {
		this.callings = callings;
	}

	public String getCallings_id() {
		return callings_id;
	}

	public void setCallings_id(String callings_id) {
		this.callings_id = callings_id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<PostEntity> getPublishPostList() {
		return publishPostList;
	}

	public void setPublishPostList(List<PostEntity> publishPostList) {
		this.publishPostList = publishPostList;
	}

	/**
	 * Unlike the other post lists, these accessors are typed ArrayList rather than List.
	 */
	public ArrayList<PostEntity> getList() {
		return list;
	}

	public void setList(ArrayList<PostEntity> list) {
		this.list = list;
	}

	public List<String> getTagList() {
		return tagList;
	}

	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}
}
