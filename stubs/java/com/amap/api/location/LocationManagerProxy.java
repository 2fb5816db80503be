/*
 * Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy. AMap's own
 * network positioning ("lbs") is a service; the stand-in hands every request on to Android's
 * LocationManager: "gps" to the GPS provider, anything else ("lbs", "") to the network provider.
 * Fixes come to the listener on the main thread as AMapLocation. Under Robolectric a test or the
 * start sets the position with ShadowLocationManager.simulateLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(
				Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Throws as LocationManager does (e.g. SecurityException without the location permission).
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String androidProvider = LocationManager.GPS_PROVIDER.equals(provider)
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		LocationListener relay = relays.get(listener);
		if (relay == null) {
			relay = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(new AMapLocation(location));
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					listener.onStatusChanged(provider, status, extras);
				}

				@Override
				public void onProviderEnabled(String provider) {
					listener.onProviderEnabled(provider);
				}

				@Override
				public void onProviderDisabled(String provider) {
					listener.onProviderDisabled(provider);
				}
			};
			relays.put(listener, relay);
		}
		locationManager.requestLocationUpdates(androidProvider, minTime, minDistance, relay,
				Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			locationManager.removeUpdates(relay);
		}
	}

	/** Stops every request this proxy made. */
	public void destroy() {
		for (LocationListener relay : relays.values()) {
			locationManager.removeUpdates(relay);
		}
		relays.clear();
	}
}
