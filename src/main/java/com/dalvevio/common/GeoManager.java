/*
 * Tracks the phone's location: init seeds mLocation with the newer of the last known fixes and
 * registers one listener with each enabled provider, the listener overwrites mLocation on each
 * update, and destory unregisters it.
 */
package com.dalvevio.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 类描述：手机位置。init() starts listening to the network and GPS providers the app may use;
 * getLocation() gives the newest fix known (the last known one until an update arrives);
 * destory() stops listening.
 */
public class GeoManager {
    private static final String TAG = "GeoManager";

    private LocationManager mLocationManager;
    private Location mLocation;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Every update replaces the stored fix, whichever provider sends it and even if it is
            // older or less accurate.
            mLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public void init(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            return;
        }
        // Each provider is handled on its own, so a disabled or refused one is skipped without
        // stopping the other.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (!mLocationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = mLocationManager.getLastKnownLocation(provider);
                // Keeps whichever last known fix is newer by getTime, e.g. a fix at 1000 ms beats
                // one at 900 ms.
                if (last != null && (mLocation == null || last.getTime() > mLocation.getTime())) {
                    mLocation = last;
                }
                // Updates are asked for no more often than every 60 000 ms, with no minimum
                // distance; the main looper delivers them on the main thread.
                mLocationManager.requestLocationUpdates(provider, 60 * 1000, 0, mListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                L.e(TAG, "没有定位权限 provider=" + provider);
            } catch (IllegalArgumentException e) {
                L.e(TAG, "没有该定位方式 provider=" + provider);
            }
        }
    }

    /**
     * The newest location known, or null.
     */
    public Location getLocation() {
        return mLocation;
    }

    /**
     * The address line(s) of getLocation() in the phone's language, or "" when there is no location or
     * no address for it.
     */
    public String getAddressString(Context context) {
        if (mLocation == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder sb = new StringBuilder();
            // getMaxAddressLineIndex is -1 when the address has no lines, which yields ""; several
            // lines are joined with no separator.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                sb.append(address.getAddressLine(i));
            }
            return sb.toString();
        } catch (Exception e) {
            L.e(TAG, "获取地址失败 " + e);
            return "";
        }
    }

    /**
     * Removes the listener from every provider it was registered with; the stored fix stays, so
     * getLocation still returns it. Before init nothing happens.
     */
    public void destory() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
        }
    }
}
