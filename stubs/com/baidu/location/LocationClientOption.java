// Stand-in for Baidu Location SDK's com.baidu.location.LocationClientOption. The stand-in
// LocationClient always answers with the last known position, so these options change nothing.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean open) {
    }

    public void setPriority(int priority) {
    }

    public void setPoiExtraInfo(boolean extraInfo) {
    }

    public void setAddrType(String addrType) {
    }

    public void setPoiNumber(int number) {
    }

    public void setPoiDistance(float distance) {
    }

    public void disableCache(boolean disable) {
    }
}
