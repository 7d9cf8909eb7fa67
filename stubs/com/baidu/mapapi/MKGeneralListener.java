// Stand-in for Baidu Map SDK's com.baidu.mapapi.MKGeneralListener: reports key and network
// errors (the stand-in map has none).
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetPermissionState(int error);

    void onGetNetworkState(int error);
}
