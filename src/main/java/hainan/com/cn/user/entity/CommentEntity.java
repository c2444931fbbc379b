/*
 * Serializable plain record of one comment, holding ids, two names, the text and a date in public
 * fields.
 */
package hainan.com.cn.user.entity;

import java.io.Serializable;

public class CommentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int talkId;
	public int replyId;
	public int firstId;
	public int secondId;
	public int userId;
	public String firstName;
	public String secondName;
	public String commentContent;
	public String replyDate;

}
