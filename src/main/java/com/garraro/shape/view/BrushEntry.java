/*
 * Record tying one BrushView to a Paint and an arbitrary data object.
 */
package com.garraro.shape.view;

import android.graphics.Paint;

class BrushEntry {
    final BrushView view;
    Object data;
    Paint paint;

    public BrushEntry(BrushView view, Object data, Paint paint){
        this.view = view;
        this.data = data;
        this.paint = paint;
    }
}
