/*
 * Stand-in for AMap's AMapLocationListener (AMap's location servers can't be reached here).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
