/*
 * Single-method callback that passes one selected index as an int.
 */
package com.garraro.shape.view;

public interface OnIndexSelectedListener {
    void onIndexSelected(int i);
}
