/*
 * Callback that reports a selection as two ints; MoreMenuItemClickListener passes an action id and
 * 0.
 */
package com.garraro.shape.view;

public interface OnPairSelectedListener {
    void onPairSelected(int i, int i2);
}
