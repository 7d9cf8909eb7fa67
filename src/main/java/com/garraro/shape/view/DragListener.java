package com.garraro.shape.view;

/**
 * Hears a page dragged in DragSortGridView: picked up at a position, then dropped at another.
 */
public interface DragListener {
    void onPagePicked(int index);

    void onPageMoved(int oldPosition, int newPosition);

    void onPageSwapped(int index);
}
