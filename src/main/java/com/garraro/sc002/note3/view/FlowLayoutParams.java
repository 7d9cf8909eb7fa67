package com.garraro.sc002.note3.view;

import android.view.ViewGroup;

/**
 * Layout params of a flow layout's child: its size and spacing along the main axis (the row
 * direction) and the cross axis, as the layout measured them.
 */
public class FlowLayoutParams extends ViewGroup.MarginLayoutParams {
    int mainLength;
    int mainSpacing;
    int crossLength;
    int crossSpacing;

    public FlowLayoutParams(int width, int height) {
        super(width, height);
    }

    public int getMainLength() {
        return mainLength;
    }

    public int getMainSpacing() {
        return mainSpacing;
    }

    public int getCrossLength() {
        return crossLength;
    }

    public int getCrossSpacing() {
        return crossSpacing;
    }
}
