/*
 * Holds one invitation record. The three constructors fill either an accept flag with an id, or
 * that plus a reason, or an address, time, name, id and position id. All fields are public, and
 * any a constructor does not set keep Java defaults.
 */
package hainan.com.cn.user.entity;

public class ChatEntity {
	public ChatEntity(int isAccept, int invite_id) {
		super();
		this.isAccept = isAccept;
		this.invite_id = invite_id;
	}
	public ChatEntity(int isAccept, int invite_id, String invite_reason) {
		super();
		this.isAccept = isAccept;
		this.invite_id = invite_id;
		this.invite_reason = invite_reason;
	}
	public ChatEntity(String invite_company_address,
			String invite_company_time, String invite_company_name,int invite_id,int bossPosId) {
		super();
		this.bossPosId=bossPosId;
		this.invite_company_address = invite_company_address;
		this.invite_company_time = invite_company_time;
		this.invite_company_name = invite_company_name;
		this.invite_id=invite_id;
	}
	public String invite_company_address;
	public String invite_company_time;
	public String invite_company_name;
	public int invite_id;
	/**
	 * The third constructor does not set this field, so it stays 0.
	 */
	public int isAccept=0;
	public String invite_reason;
	public int bossPosId;
}
