/*
 * Plain reply record holding two names and the text; the empty constructor leaves all three null.
 */
package hainan.com.cn.user.entity;

public class CommentReplyEntity {
    public CommentReplyEntity(){

    }
    public CommentReplyEntity(String firstName,String secondName,String replyContent){
        this.firstName=firstName;
        this.secondName=secondName;
        this.replyContent=replyContent;
    }
    public  String firstName;
    public  String secondName;
    public  String replyContent;
}
