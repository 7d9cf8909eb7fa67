/*
 * Applies a size chosen in a stroke size chooser as the brush view's drawing width. The brush size
 * button is redrawn with that size and the brush's current color, and the preview text uses the
 * eraser summary string.
 */
package com.garraro.shape.view;

import com.garraro.notes.R;

class EraserWidthListener implements SizeChangeListener {
    private final StrokeSizeChooser previewPopup;
    final EditorToolView toolView;

    EraserWidthListener(EditorToolView toolView, StrokeSizeChooser previewPopup) {
        this.toolView = toolView;
        this.previewPopup = previewPopup;
    }

    @Override
    public void onSizeChanged(int size) {
        this.toolView.brushSizeButton.setImageBitmap(this.toolView.createBrushIcon(size, this.toolView.brushView.getColor()));
        if (this.toolView.brushView != null) {
            this.toolView.brushView.setWidth(size);
            this.previewPopup.setPreviewText(R.string.topbar_eraser_preview_sum, size);
        }
    }
}
