// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MKMapViewListener: receives the map image
// that MapView.getCurrentMap asks for.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
    void onGetCurrentMap(Bitmap map);
}
