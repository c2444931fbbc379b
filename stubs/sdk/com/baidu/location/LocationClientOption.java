// Stand-in for Baidu location SDK's LocationClientOption: how the LocationClient locates (gps, coordinates, interval).
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps = false;
	private String coorType = "gcj02";
	private int scanSpan = 0;
	private String addrType = "all";

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	/** 定位间隔(毫秒), 小于1000时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public String getAddrType() {
		return addrType;
	}
}
