// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MapController: moves and zooms its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void zoomIn() {
        setZoom(mapView.zoom + 1);
    }

    public void zoomOut() {
        setZoom(mapView.zoom - 1);
    }

    public void setZoom(float zoom) {
        mapView.zoom = Math.max(3, Math.min(19, zoom));
        mapView.invalidate();
    }

    public void setCenter(GeoPoint point) {
        mapView.latitude = point.getLatitudeE6() / 1E6;
        mapView.longitude = point.getLongitudeE6() / 1E6;
        mapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
