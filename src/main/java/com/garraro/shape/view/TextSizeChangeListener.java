/*
 * Applies a size picked in the text size popup to the target chosen by the popup's anchor. For the
 * main text, the size goes to the handwriting view, the editor's typing size and the saved
 * selection; for a text box, it goes to the box's selection and default size. The toolbar icon
 * shows the picked size, while the text gets it scaled by textSizeScale and rounded.
 */
package com.garraro.shape.view;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.view.component.NoteObjectView;
import com.garraro.sc002.view.component.TextBoxView;

class TextSizeChangeListener implements OnTextSizeSelectedListener {
    final EditorToolView toolView;

    TextSizeChangeListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onSizeSelected(int size) {
        switch (this.toolView.textSizePopup.getAnchor().getId()) {
            case R.id.text_size:
                if (this.toolView.handWriteView != null) {
                    this.toolView.handWriteView.setHWriteFontSize(Math.round(size * this.toolView.textSizeScale));
                }
                if (this.toolView.textEditor != null) {
                    this.toolView.textEditor.setCurrentTextSize(Math.round(size * this.toolView.textSizeScale));
                    // The editor is re-synced with restoreEditorText(true) only if applyTextSize
                    // changed the saved range.
                    if (this.toolView.textEditor.applyTextSize(this.toolView.savedSelectionStart, this.toolView.savedSelectionEnd, Math.round(size * this.toolView.textSizeScale))) {
                        ((NoteViewEditorActivity) this.toolView.context).restoreEditorText(true);
                    }
                }
                this.toolView.textSizeButton.setImageBitmap(this.toolView.createTextSizeIcon(size));
                break;
            case R.id.textbox_size:
                // Only a current object that is a TextBoxView is changed; the popup still closes.
                NoteObjectView currentObject = this.toolView.objectLayout.getCurrentObject();
                if (currentObject instanceof TextBoxView) {
                    TextBoxView t = (TextBoxView) currentObject;
                    t.applyTextSize(t.getSelectionStart(), t.getSelectionEnd(), Math.round(size * this.toolView.textSizeScale));
                    this.toolView.textboxSizeButton.setImageBitmap(this.toolView.createTextSizeIcon(size));
                    // This call rounds like applyTextSize: 15 × 1.1 gives 17 in both.
                    t.setTextSize(Math.round(size * this.toolView.textSizeScale));
                }
                break;
        }
        this.toolView.dismissPopup(this.toolView.textSizePopup);
    }
}
