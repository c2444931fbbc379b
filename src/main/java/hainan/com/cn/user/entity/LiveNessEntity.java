package hainan.com.cn.user.entity;

/**
 * user's liveness object
 *
 */
public class LiveNessEntity {
    /**
     * Plain holder with public string fields. All fields are null until assigned.
     */
    public String name;
    public String profession;
    public String liveness; //当前活跃度
    public String number;
    public String headpic; //头像地址
}
