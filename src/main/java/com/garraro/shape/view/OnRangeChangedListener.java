/*
 * Callback that reports a changed range as two ints.
 */
package com.garraro.shape.view;

public interface OnRangeChangedListener {
    void onRangeChanged(int i, int i2);
}
