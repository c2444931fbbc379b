// Stand-in for Baidu map SDK's PoiInfo: one place found near a location.
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public String uid;
	public String name;
	public String address;
	public String city;
}
