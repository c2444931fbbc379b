/*
 * Plain data holder for one package or item entry, filled through setters and read back through
 * the matching getters with no checks or conversion. String fields start as "" and int or double
 * fields start as 0, so an entry that was never filled reads as empty rather than null.
 */
package hainan.com.cn.user.entity;

/**
 * 套餐/道具（商城列表与已购买列表）
 */
public class BuyEntity {

	private int id;
	private int packageId;
	private int packageTypeId;
	private String packageName = "";
	private String packageItemName = "";
	private int packageItemId;
	/**
	 * Stored as a double, so sums of prices can pick up binary rounding; for example 0.1 + 0.2
	 * gives 0.30000000000000004, so format the value before showing it.
	 */
	private double packageItemPrice;
	/**
	 * The three B fields are free strings passed through unchanged; setting null here keeps null
	 * and replaces the "" default.
	 */
	private String packageItemB1 = "";
	private String packageItemB2 = "";
	private String packageItemB3 = "";
	/**
	 * Reads 0 until setState is called; no value is checked or limited here.
	 */
	private int state;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public int getPackageTypeId() {
		return packageTypeId;
	}

	public void setPackageTypeId(int packageTypeId) {
		this.packageTypeId = packageTypeId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageItemName() {
		return packageItemName;
	}

	public void setPackageItemName(String packageItemName) {
		this.packageItemName = packageItemName;
	}

	public int getPackageItemId() {
		return packageItemId;
	}

	public void setPackageItemId(int packageItemId) {
		this.packageItemId = packageItemId;
	}

	public double getPackageItemPrice() {
		return packageItemPrice;
	}

	public void setPackageItemPrice(double packageItemPrice) {
		this.packageItemPrice = packageItemPrice;
	}

	public String getPackageItemB1() {
		return packageItemB1;
	}

	public void setPackageItemB1(String packageItemB1) {
		this.packageItemB1 = packageItemB1;
	}

	public String getPackageItemB2() {
		return packageItemB2;
	}

	public void setPackageItemB2(String packageItemB2) {
		this.packageItemB2 = packageItemB2;
	}

	public String getPackageItemB3() {
		return packageItemB3;
	}

	public void setPackageItemB3(String packageItemB3) {
		this.packageItemB3 = packageItemB3;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
