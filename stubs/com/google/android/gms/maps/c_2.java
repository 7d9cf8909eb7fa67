// Stand-in for Google Maps' map (obfuscated com.google.android.gms.maps.c_2). There are no map
// tiles here: its view draws a plain ground, the centre's coordinates and a dot for each marker,
// and a snapshot is that drawing.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.b.j;
import com.google.android.gms.maps.b.o;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class c_2 {
    j target = new j(0, 0);
    float zoom = 2;
    private final List markers = new ArrayList();
    final View view;

    c_2(Context context) {
        view = new MapCanvas(context);
    }

    /** Moves the camera. */
    public void a(b_2 update) {
        update.applyTo(this);
        view.invalidate();
    }

    /** Animates the camera; the stand-in moves it at once. */
    public void b(b_2 update) {
        a(update);
    }

    /** Animates the camera, then tells the callback; the stand-in moves it at once. */
    public void a(b_2 update, Object callback) {
        a(update);
    }

    /** Clears the markers. */
    public void b() {
        markers.clear();
        view.invalidate();
    }

    /** Adds a marker. */
    public void a(o marker) {
        markers.add(marker.position);
        view.invalidate();
    }

    /** The UI settings. */
    public UiSettings c() {
        return new UiSettings();
    }

    /** Takes a snapshot of the map. */
    public void a(f callback) {
        Bitmap snapshot = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(snapshot));
        }
        callback.a(snapshot);
    }

    public static class UiSettings {
        /** Shows the zoom controls; the stand-in has none. */
        public void a(boolean enabled) {
        }
    }

    private class MapCanvas extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapCanvas(Context context) {
            super(context);
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // 256 px for the whole world at zoom 0, twice as many for each zoom step
            double pxPerDegree = 256 * Math.pow(2, zoom) / 360;
            canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
            paint.setColor(Color.rgb(0xD0, 0x30, 0x30));
            for (Object marker : markers) {
                j position = (j) marker;
                canvas.drawCircle((float) (cx + (position.longitude - target.longitude) * pxPerDegree),
                        (float) (cy - (position.latitude - target.latitude) * pxPerDegree), 10, paint);
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f", target.latitude, target.longitude),
                    10, getHeight() - 10, paint);
        }
    }
}
