package com.garraro.shape.view;

import android.graphics.Point;
import android.view.View;

/**
 * Makes, moves and drops the floating view shown while a list item is dragged.
 */
public interface DragShadowProvider {
    View createShadowView(int position);

    void onMoveShadowView(View shadow, Point offset, Point center);

    void destroyShadowView(View shadow);
}
