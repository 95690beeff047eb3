// Stand-in for the Baidu location SDK: one fix, taken from an Android Location (WGS84).
package com.baidu.location;

import android.location.Location;

/**
 * Longitude and latitude of one fix, in degrees.
 */
public class BDLocation {

    private final double longitude;
    private final double latitude;

    BDLocation(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
