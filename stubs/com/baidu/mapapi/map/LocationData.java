// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.LocationData: a position to mark.
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float direction;
}
