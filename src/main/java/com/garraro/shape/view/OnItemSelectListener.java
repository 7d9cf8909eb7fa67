package com.garraro.shape.view;

/**
 * choose a item from list
 *
 */
public interface OnItemSelectListener {
    /**
     * selected is the position of the chosen item in the list.
     */
    public void onItemSelected(int selected);
}
