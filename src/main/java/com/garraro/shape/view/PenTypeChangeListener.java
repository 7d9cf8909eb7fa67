/*
 * Applies a pen style picked in the style popup. When a brush view is present, it logs the style
 * and sets the pen type; in every case it updates the style button's icon and closes the popup.
 */
package com.garraro.shape.view;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.analysis.AnalyticsTracker;

class PenTypeChangeListener implements OnBrushStyleChangeListener {
    final EditorToolView toolView;

    PenTypeChangeListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onStyleChanged(int style) {
        if (this.toolView.brushView != null) {
            // style indexes drawingToolNames and drawingToolIds, so it must be within their
            // bounds.
            AnalyticsTracker.trackEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.drawingToolNames[style], EditorToolView.drawingToolNames[style], 1);
            AnalyticsTracker.recordEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.drawingToolIds[style], EditorToolView.drawingToolNames[style]);
            this.toolView.brushView.setPenType(style);
        }
        this.toolView.brushStyleButton.setImageResource(this.toolView.getPenTypeIcon(style));
        this.toolView.dismissPopup(this.toolView.brushStylePopup);
    }
}
