// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MyLocationOverlay: marks a position on the
// MapView it is added to.
package com.baidu.mapapi.map;

public class MyLocationOverlay {
    LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }
}
