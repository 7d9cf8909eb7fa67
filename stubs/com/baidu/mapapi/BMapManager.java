// Stand-in for Baidu Map SDK's com.baidu.mapapi.BMapManager. The stand-in map needs no key,
// network or engine, so there is nothing to start, stop or report.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }
}
