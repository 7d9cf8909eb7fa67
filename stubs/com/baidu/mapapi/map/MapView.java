// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MapView. There are no map tiles here: it
// draws a plain ground, the centre's coordinates, and a dot for each location
// overlay, and getCurrentMap hands that drawing to the registered MKMapViewListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapView extends View {
    double latitude;
    double longitude;
    float zoom = 12;
    private final MapController controller = new MapController(this);
    private final List overlays = new ArrayList();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MKMapViewListener listener;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /** The stand-in has no built-in zoom controls. */
    public void setBuiltInZoomControls(boolean show) {
    }

    public List getOverlays() {
        return overlays;
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    public MapController getController() {
        return controller;
    }

    public void refresh() {
        invalidate();
    }

    public void getCurrentMap() {
        if (listener != null && getWidth() > 0 && getHeight() > 0) {
            Bitmap map = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(map));
            listener.onGetCurrentMap(map);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
    }

    public void onSaveInstanceState(Bundle state) {
        state.putDouble("map_latitude", latitude);
        state.putDouble("map_longitude", longitude);
        state.putFloat("map_zoom", zoom);
    }

    public void onRestoreInstanceState(Bundle state) {
        latitude = state.getDouble("map_latitude", latitude);
        longitude = state.getDouble("map_longitude", longitude);
        zoom = state.getFloat("map_zoom", zoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 256 px for the whole world at zoom 0, twice as many for each zoom step
        double pxPerDegree = 256 * Math.pow(2, zoom) / 360;
        canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
        paint.setColor(Color.rgb(0xD0, 0x30, 0x30));
        for (Object overlay : overlays) {
            LocationData data = ((MyLocationOverlay) overlay).data;
            if (data != null) {
                canvas.drawCircle((float) (cx + (data.longitude - longitude) * pxPerDegree),
                        (float) (cy - (data.latitude - latitude) * pxPerDegree), 10, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f", latitude, longitude), 10,
                getHeight() - 10, paint);
    }
}
