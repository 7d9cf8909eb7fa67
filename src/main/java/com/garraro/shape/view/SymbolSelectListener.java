/*
 * Handles a pick in the symbol popup. The symbol button always shows the picked icon and the popup
 * always closes, but the editor changes only for a pending request whose pick differs from
 * selectedSymbol. Position 0 clears symbols at the saved character position. Other positions are
 * logged and handed to the activity, and the editor's current symbol is updated.
 */
package com.garraro.shape.view;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.analysis.AnalyticsTracker;

class SymbolSelectListener implements OnSymbolSelectedListener {
    final EditorToolView toolView;

    SymbolSelectListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onSymbolClicked(int position, boolean apply) {
        this.toolView.textSymbolButton.setImageResource(this.toolView.symbolIconIds[position]);
        // Reselecting selectedSymbol leaves symbolPending set, so a later, different pick can
        // still apply.
        boolean flag = this.toolView.textEditor != null && this.toolView.symbolPending && this.toolView.selectedSymbol != position;
        if (flag) {
            switch (position) {
                case 0:
                    this.toolView.symbolPending = false;
                    // restoreEditorText runs only when clearLineSymbols reports a change.
                    if (this.toolView.textEditor.clearLineSymbols(this.toolView.selectedCharPos)) {
                        ((NoteViewEditorActivity) this.toolView.context).restoreEditorText(true);
                    }
                    break;
                default:
                    if (this.toolView.isHandwriting) {
                        // The tables have no entry for position 0, so they are read at position -
                        // 1; for example, position 3 reads index 2.
                        AnalyticsTracker.trackEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.handwritingSymbolNames[position - 1], EditorToolView.handwritingSymbolNames[position - 1], 1);
                        AnalyticsTracker.recordEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.handwritingSymbolIds[position - 1], EditorToolView.handwritingSymbolNames[position - 1]);
                    } else {
                        AnalyticsTracker.trackEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.textSymbolNames[position - 1], EditorToolView.textSymbolNames[position - 1], 1);
                        AnalyticsTracker.recordEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.textSymbolIds[position - 1], EditorToolView.textSymbolNames[position - 1]);
                    }
                    this.toolView.symbolPending = false;
                    ((NoteViewEditorActivity) this.toolView.context).setSymbolText(position, this.toolView.selectedCharPos, apply);
                    this.toolView.textEditor.setCurrentSymbol(this.toolView.indexToSymbol(position));
                    break;
            }
        }
        this.toolView.dismissPopup(this.toolView.symbolPopup);
    }
}
