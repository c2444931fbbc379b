// Stand-in for Baidu location SDK's BDLocationListener: gets each location result (onReceivePoi is never called here: no POI search).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
