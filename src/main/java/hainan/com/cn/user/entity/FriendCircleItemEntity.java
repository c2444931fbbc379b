/*
 * Serializable record of one feed post. It holds a picture, name, time and text, ids and a status,
 * support entries, comments, a support flag, photos and a user object. The full constructor sets
 * eight of these fields, and the empty one keeps the defaults below.
 */
package hainan.com.cn.user.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendCircleItemEntity implements Serializable {
    public FriendCircleItemEntity(){}
    public FriendCircleItemEntity(String headPic,String name,String time,String content,List<SupportEntity> supportName,int commentNumber,List<CommentEntity> commentList,boolean isSupport,List<ShuoPhotoEntity> pictures){
        this.headPic=headPic;
        this.name=name;
        this.time=time;
        this.content=content;
        this.supportName=supportName;
        this.commentList=commentList;
        this.isSupport=isSupport;
        this.pictures=pictures;
    }
	public String headPic; // 用户头像地址
	public String name; // 用户名称
	public String time; // 发表时间
	public String content; // 说说内容
	public int talkId;
	public int userId;
	public int talkStatus;
	public String updateTime;
	/**
	 * The lists and user start non-null, so an object made with the empty constructor can be
	 * iterated without null checks. The full constructor replaces these lists with whatever it is
	 * given, including null.
	 */
	public List<SupportEntity> supportName = new ArrayList<SupportEntity>();
	public List<CommentEntity> commentList = new ArrayList<CommentEntity>();
	public boolean isSupport; // 判断是否支持
	public List<ShuoPhotoEntity> pictures = new ArrayList<ShuoPhotoEntity>();
	public UserEntity user=new UserEntity();
}
