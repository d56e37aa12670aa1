/*
 * Stand-in for AMap's AMapLocationClient (AMap's location servers can't be reached here): the
 * fix is the device's own, from Android's LocationManager (the newest last-known location of the
 * option's providers, kept fresh by location updates while locating continuously), named by
 * android.location.Geocoder. It reaches the listener on the main thread once, or every interval.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fixes are delivered on the main looper by posting tick. The first one comes from whatever
 * last-known location the device already holds, and that may be old. AMap's own client fetches a
 * fresh fix through its location service. In continuous mode, tick reposts itself every interval
 * for as long as the client is started.
 */
public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private Location latest;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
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

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (option.isOnceLocation()) {
                stopLocation();
            } else if (started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(context.getApplicationContext());
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        if (!option.isOnceLocation()) {
            for (String provider : providers(false)) {
                try {
                    locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
                } catch (SecurityException e) {
                    // locate() reports the missing permission
                }
            }
        }
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
        locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The option's providers that this device has; with passive ones when reading the last fix. */
    private List<String> providers(boolean withPassive) {
        List<String> all = new ArrayList<String>(locationManager.getAllProviders());
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            all.retainAll(Collections.singletonList(LocationManager.GPS_PROVIDER));
        } else if (mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            all.remove(LocationManager.GPS_PROVIDER);
        }
        if (!withPassive) {
            all.remove(LocationManager.PASSIVE_PROVIDER);
        }
        return all;
    }

    private AMapLocation locate() {
        Location best = latest;
        try {
            for (String provider : providers(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
            failed.errorInfo = "缺少定位权限";
            return failed;
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.errorCode = AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP;
            failed.errorInfo = "定位失败，设备当前没有可用的位置";
            return failed;
        }
        AMapLocation location = new AMapLocation(best);
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.province = orEmpty(a.getAdminArea());
                    location.city = orEmpty(a.getLocality());
                    location.district = orEmpty(a.getSubLocality());
                    location.address = orEmpty(a.getAddressLine(0));
                }
            } catch (IOException e) {
                // no names: they stay empty
            }
        }
        return location;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
