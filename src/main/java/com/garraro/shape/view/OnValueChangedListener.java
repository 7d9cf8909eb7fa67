/*
 * Single-method callback that reports a new int value.
 */
package com.garraro.shape.view;

public interface OnValueChangedListener {
    void onValueChanged(int i);
}
