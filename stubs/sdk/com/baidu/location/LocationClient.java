// Stand-in for Baidu location SDK's LocationClient: start/requestLocation report to the registered listeners, on the
// main looper, the last known location of Android's LocationManager (GPS provider, else network), with province,
// city and address from Android's Geocoder when it answers; with none, a BDLocation whose fields are empty.
// With a scan span of 1000 ms or more it reports again every span until stop. One Geocoder serves the application,
// so a test can give it its answers: shadowOf(LocationClient.geocoder(context)).setFromLocation(...).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private static final String TAG = "LocationClient";

	private Context mContext;
	private LocationClientOption option = new LocationClientOption();
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	private Runnable locateRunnable = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			report();
			if (option.getScanSpan() >= 1000)
				handler.postDelayed(this, option.getScanSpan());
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null)
			this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(locateRunnable);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locateRunnable);
	}

	public boolean isStarted() {
		return started;
	}

	private static Geocoder geocoder;
	private static Context geocoderContext;

	/** The Geocoder the addresses come from, one for the application. */
	public static synchronized Geocoder geocoder(Context context) {
		if (geocoder == null || geocoderContext != context.getApplicationContext()) {
			geocoderContext = context.getApplicationContext();
			geocoder = new Geocoder(geocoderContext, Locale.getDefault());
		}
		return geocoder;
	}

	/** 请求一次定位, 0 成功发起, 1 没有start */
	public int requestLocation() {
		if (!started)
			return 1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started)
					report();
			}
		});
		return 0;
	}

	private void report() {
		BDLocation location = locate();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		BDLocation bdLocation = new BDLocation();
		Location last = null;
		int type = BDLocation.TypeCriteriaException;
		try {
			LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				List<String> providers = lm.getAllProviders();
				if (option.isOpenGps() && providers.contains(LocationManager.GPS_PROVIDER)) {
					last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					type = BDLocation.TypeGpsLocation;
				}
				if (last == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
					last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					type = BDLocation.TypeNetWorkLocation;
				}
			}
		} catch (SecurityException e) {
			Log.w(TAG, "no location permission: " + e);
			last = null;
		}
		if (last == null)
			return bdLocation;
		bdLocation.setLocType(type);
		bdLocation.setLatitude(last.getLatitude());
		bdLocation.setLongitude(last.getLongitude());
		try {
			if (Geocoder.isPresent()) {
				List<Address> addresses = geocoder(mContext).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					bdLocation.setProvince(address.getAdminArea());
					bdLocation.setCity(address.getLocality());
					bdLocation.setDistrict(address.getSubLocality());
					bdLocation.setAddrStr(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "geocoder failed: " + e);
		}
		return bdLocation;
	}
}
