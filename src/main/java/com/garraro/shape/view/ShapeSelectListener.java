package com.garraro.shape.view;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.util.AnalyticsTracker;

class ShapeSelectListener implements TextInsertListener {
    final EditorToolView toolView;

    ShapeSelectListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onInsertSelected(int type) {
        if (this.toolView.isHandwriting) {
            // Each insert is logged twice: under its own id with value 1, and under the shared id
            // 437 with its label. Handwriting mode uses separate tables.
            AnalyticsTracker.logEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.handwriteInsertEventIds[type], EditorToolView.handwriteInsertEventIds[type], 1);
            AnalyticsTracker.logEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.handwriteInsertEventLabels[type], EditorToolView.handwriteInsertEventIds[type]);
        } else {
            AnalyticsTracker.logEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.insertEventIds[type], EditorToolView.insertEventIds[type], 1);
            AnalyticsTracker.logEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.insertEventLabels[type], EditorToolView.insertEventIds[type]);
        }
        // The object is inserted only when a text editor exists, but the logging above always
        // runs.
        if (this.toolView.textEditor != null) {
            ((NoteViewEditorActivity) this.toolView.context).insertObject(type);
        }
        this.toolView.dismissPopup(this.toolView.insertPopup);
    }
}
