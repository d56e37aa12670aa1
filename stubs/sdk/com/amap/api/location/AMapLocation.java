/*
 * Stand-in for AMap's AMapLocation (AMap's location servers can't be reached here): a device fix
 * with the place names the device's Geocoder gives (empty strings without them), or an empty
 * location where no fix is known.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String province = "";
    String city = "";
    String district = "";
    String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
