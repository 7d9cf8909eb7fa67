package com.garraro.shape.view;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.util.AnalyticsTracker;

class PenTypeChangeListener implements OnBrushStyleChangeListener {
    final EditorToolView toolView;

    PenTypeChangeListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onStyleChanged(int style) {
        if (this.toolView.brushView != null) {
            // style indexes the event tables directly. Logging and the pen change need a brush
            // view, but the icon and dismissal always happen.
            AnalyticsTracker.logEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.penEventIds[style], EditorToolView.penEventIds[style], 1);
            AnalyticsTracker.logEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.penEventLabels[style], EditorToolView.penEventIds[style]);
            this.toolView.brushView.setPenType(style);
        }
        this.toolView.brushStyleButton.setImageResource(this.toolView.getBrushStyleIconId(style));
        this.toolView.dismissPopup(this.toolView.brushStylePopup);
    }
}
