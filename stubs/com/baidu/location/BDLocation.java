// Stand-in for Baidu Location SDK's com.baidu.location.BDLocation: a position from Android's own
// LocationManager; its address, city and POIs come from the addresses Android's Geocoder found
// there (none without a geocoder).
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class BDLocation {
    private final Location location;
    private final List addresses;

    BDLocation(Location location, List addresses) {
        this.location = location;
        this.addresses = addresses;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getCity() {
        return hasPoi() ? first().getLocality() : null;
    }

    public String getAddrStr() {
        return hasPoi() ? lines(first()) : null;
    }

    /** 161: a fix from the network, 61: from GPS. */
    public int getLocType() {
        return LocationManager.NETWORK_PROVIDER.equals(location.getProvider()) ? 161 : 61;
    }

    public boolean hasPoi() {
        return addresses != null && !addresses.isEmpty();
    }

    /** {"p":[{"addr":...},...]}, one entry a found address. */
    public String getPoi() {
        if (!hasPoi()) {
            return null;
        }
        try {
            JSONArray p = new JSONArray();
            for (Object address : addresses) {
                p.put(new JSONObject().put("addr", lines((Address) address)));
            }
            return new JSONObject().put("p", p).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private Address first() {
        return (Address) addresses.get(0);
    }

    private static String lines(Address address) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                s.append(", ");
            }
            s.append(address.getAddressLine(i));
        }
        return s.toString();
    }
}
