/*
 * Collects the views of one line of a flow layout. It tracks where the latest view sits along the
 * main axis and how deep the line is across it. Views are added once hasRoomFor says they fit
 * within maxWidth, and the offsets and cross size can later be shifted or stretched.
 */
package com.garraro.sc002.note3.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

class FlowRow {
    private final List views = new ArrayList();
    private final int maxWidth;
    private final FlowLayoutAttributes attrs;

    private int startOffset;
    private int endOffset;
    private int crossSize;
    private int maxCrossSize;

    private int extraWidth = 0;
    private int extraHeight = 0;

    public FlowRow(int maxWidth, FlowLayoutAttributes attrs) {
        this.maxWidth = maxWidth;
        this.attrs = attrs;
    }

    public void addView(View view) {
        addView(views.size(), view);
    }

    // Advances the main-axis offsets and grows the cross size to fit the view.
    public void addView(int index, View view) {
        FlowLayoutParams lps = (FlowLayoutParams) view.getLayoutParams();

        views.add(index, view);
        // Offsets always build on the previous end, whatever index the view is inserted at. For
        // example, end 0, spacing 8 and length 100 give start 8 and end 108; a next view with
        // spacing 8 and length 50 gives 116 and 166.
        startOffset = endOffset + lps.getMainSpacing();
        endOffset = startOffset + lps.getMainLength();
        crossSize = Math.max(crossSize, lps.getCrossLength() + lps.getCrossSpacing());
        maxCrossSize = Math.max(maxCrossSize, lps.getCrossLength());
    }

    public boolean hasRoomFor(View view) {
        int viewSize = (attrs.getOrientation() == LinearLayout.HORIZONTAL) ? view.getMeasuredWidth() : view.getMeasuredHeight();
        // Spacing is not counted here, so with maxWidth 200 and endOffset 166 a 34-pixel view fits
        // exactly.
        return endOffset + viewSize <= maxWidth;
    }

    public int getExtraWidth(){
        return extraWidth;
    }

    public int getCrossSize() {
        return crossSize;
    }

    public int getStartOffset() {
        return startOffset;
    }

     public int getExtraHeight() {
        return extraHeight;
    }

    public List getViews() {
        return views;
    }

    public void setCrossSize(int crossSize) {
        // The gap between crossSize and maxCrossSize is kept: with 60 and 50, setting 80 gives a
        // maxCrossSize of 70.
        int stretchSize = this.crossSize - maxCrossSize;
        this.crossSize = crossSize;
        this.maxCrossSize = crossSize - stretchSize;
    }

    public void setStartOffset(int startOffset) {
        // Moves the span from startOffset to endOffset to the new start without changing its
        // length.
        int width = endOffset - this.startOffset;
        this.startOffset = startOffset;
        this.endOffset = startOffset + width;
    }

    public void addExtraWidth(int width){
        this.extraWidth += width;
    }

    public void addExtraHeight(int height){
        this.extraHeight += height;
    }
}
