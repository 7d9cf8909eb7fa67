// Stand-in for Baidu Location SDK's com.baidu.location.BDLocation: a position from Android's own
// LocationManager. There is no Baidu address or POI service here, so it has no address or POIs.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getCity() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }

    /** 161: a fix from the network, 61: from GPS. */
    public int getLocType() {
        return LocationManager.NETWORK_PROVIDER.equals(location.getProvider()) ? 161 : 61;
    }

    public boolean hasPoi() {
        return false;
    }

    public String getPoi() {
        return null;
    }
}
