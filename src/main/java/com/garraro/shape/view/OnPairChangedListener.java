/*
 * Callback that reports a change as a pair of ints.
 */
package com.garraro.shape.view;

public interface OnPairChangedListener {
    void onPairChanged(int i, int i2);
}
