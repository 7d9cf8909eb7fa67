/*
 * Single-method callback that reports a selection as one int.
 */
package com.garraro.shape.view;

public interface OnItemSelectedListener {
    void onSelected(int i);
}
