// Stand-in for Google Maps' camera updates and their factory (obfuscated
// com.google.android.gms.maps.b_2): a new centre and/or zoom, or a zoom step.
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.j;

public class b_2 {
    private final j target;
    private final float zoom;
    private final int zoomStep;

    private b_2(j target, float zoom, int zoomStep) {
        this.target = target;
        this.zoom = zoom;
        this.zoomStep = zoomStep;
    }

    /** Centre and zoom. */
    public static b_2 a(j target, float zoom) {
        return new b_2(target, zoom, 0);
    }

    /** Centre. */
    public static b_2 a(j target) {
        return new b_2(target, Float.NaN, 0);
    }

    /** Zoom in. */
    public static b_2 a() {
        return new b_2(null, Float.NaN, 1);
    }

    /** Zoom out. */
    public static b_2 b() {
        return new b_2(null, Float.NaN, -1);
    }

    void applyTo(c_2 map) {
        if (target != null) {
            map.target = target;
        }
        map.zoom = Math.max(2, Math.min(21, (Float.isNaN(zoom) ? map.zoom : zoom) + zoomStep));
    }
}
