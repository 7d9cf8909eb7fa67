/*
 * Feeds a size chosen in the eraser size chooser to the brush view's eraser width and shows the
 * value in the chooser's preview text; without a brush view nothing changes.
 */
package com.garraro.shape.view;

import com.garraro.notes.R;

class EraserSizeListener implements SizeChangeListener {
    private final StrokeSizeChooser previewPopup;
    final EditorToolView toolView;

    EraserSizeListener(EditorToolView toolView, StrokeSizeChooser previewPopup) {
        this.toolView = toolView;
        this.previewPopup = previewPopup;
    }

    @Override
    public void onSizeChanged(int size) {
        if (this.toolView.brushView != null) {
            this.toolView.brushView.setEarserWidth(size);
            this.previewPopup.setPreviewText(R.string.topbar_eraser_preview_sum, size);
        }
    }
}
