/*
 * Applies a color picked in the shared color popup to whatever the popup is anchored to: the
 * brush, the text editor's typing color, the text highlight, a selected text box, or a selected
 * shape's fill or outline. The anchor view's id picks the target, and each branch also repaints
 * the matching toolbar button. The popup stays open. A highlight color is only stored here, for
 * HighlightDismissListener to apply later.
 */
package com.garraro.shape.view;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.view.component.ClipartObject;
import com.garraro.sc002.view.component.NoteObjectView;
import com.garraro.sc002.view.component.TextBoxView;

class ColorChangeListener implements OnColorChangeListener {
    final EditorToolView toolView;

    ColorChangeListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onColorChanged(int color) {
        NoteObjectView currentObject;
        // An anchor id outside these cases changes nothing.
        switch (this.toolView.colorPopup.getAnchor().getId()) {
            case R.id.brush_color:
                if (this.toolView.brushView != null) {
                    this.toolView.brushView.setColor(color);
                    // The size button's icon shows both width and color, so it is redrawn with the
                    // new color.
                    this.toolView.brushSizeButton.setImageBitmap(this.toolView.createBrushIcon(this.toolView.brushView.getBrushWidth(), color));
                }
                this.toolView.brushColorButton.setImageColor(color);
                break;
            case R.id.text_color:
                if (this.toolView.handWriteView != null) {
                    this.toolView.handWriteView.setPaintColor(color);
                }
                this.toolView.textEditor.setColor(color);
                // The color also goes onto the range saved when the popup opened. The activity
                // re-syncs the editor only if applyForegroundColor reports a change.
                if (this.toolView.textEditor.applyForegroundColor(this.toolView.savedSelectionStart, this.toolView.savedSelectionEnd, color)) {
                    ((NoteViewEditorActivity) this.toolView.context).restoreEditorText(false);
                }
                this.toolView.textColorButton.setImageColor(color);
                break;
            case R.id.text_highlight:
                this.toolView.textEditor.setTextBackgroundColor(color);
                this.toolView.textHighlightButton.setImageColor(color);
                // lastProgress holds the pending highlight color, which HighlightDismissListener
                // applies to the saved range when the popup closes.
                this.toolView.lastProgress = color;
                break;
            case R.id.textbox_color:
                this.toolView.textboxColorButton.setImageColor(color);
                // Text box and shape targets act only when the current object has the matching
                // type; otherwise the pick is ignored.
                currentObject = this.toolView.objectLayout.getCurrentObject();
                if (currentObject instanceof TextBoxView) {
                    TextBoxView t = (TextBoxView) currentObject;
                    t.applyForegroundColor(t.getSelectionStart(), t.getSelectionEnd(), color);
                    t.setTextColor(color);
                    this.toolView.textboxColorButton.setImageColor(color);
                }
                break;
            case R.id.shape_area_color:
                currentObject = this.toolView.objectLayout.getCurrentObject();
                if (currentObject instanceof ClipartObject) {
                    this.toolView.shapeAreaColorButton.setImageColor(color);
                    ((ClipartObject) currentObject).setShapeFillColor(color);
                }
                break;
            case R.id.shape_line_color:
                currentObject = this.toolView.objectLayout.getCurrentObject();
                if (currentObject instanceof ClipartObject) {
                    this.toolView.shapeLineColorButton.setImageColor(color);
                    ((ClipartObject) currentObject).setShapeStrokeColor(color);
                    this.toolView.shapeLineWidthButton.setImageBitmap(this.toolView.createBrushIcon(((ClipartObject) currentObject).getStrokeWidth(), color));
                }
                break;
        }
    }
}
