/*
 * Handles a tap on a color swatch in the shared color popup and routes it by the popup's anchor
 * id, as ColorChangeListener does. The targets are the brush, typed text, highlight, a text box,
 * or a shape's fill and outline. The popup then closes. Every branch takes its color value from
 * the index argument.
 */
package com.garraro.shape.view;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.view.component.ClipartObject;
import com.garraro.sc002.view.component.NoteObjectView;
import com.garraro.sc002.view.component.TextBoxView;

class ColorPairChangeListener implements OnColorItemClickListener {
    final EditorToolView toolView;

    ColorPairChangeListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onColorItemClick(int color, int index) {
        NoteObjectView currentObject;
        switch (this.toolView.colorPopup.getAnchor().getId()) {
            case R.id.brush_color:
                if (this.toolView.brushView != null) {
                    // Brush color and the size icon's color both come from index, which keeps the
                    // two in step.
                    this.toolView.brushView.setColor(index);
                    this.toolView.brushSizeButton.setImageBitmap(this.toolView.createBrushIcon(this.toolView.brushView.getBrushWidth(), index));
                }
                this.toolView.brushColorButton.setImageColor(index);
                break;
            case R.id.text_color:
                if (this.toolView.handWriteView != null) {
                    this.toolView.handWriteView.setPaintColor(index);
                }
                this.toolView.textEditor.setColor(index);
                // The saved selection gets the color too; restoreEditorText(false) runs only when
                // the editor reports a change.
                if (this.toolView.textEditor.applyForegroundColor(this.toolView.savedSelectionStart, this.toolView.savedSelectionEnd, index)) {
                    ((NoteViewEditorActivity) this.toolView.context).restoreEditorText(false);
                }
                this.toolView.textColorButton.setImageColor(index);
                break;
            case R.id.text_highlight:
                this.toolView.textEditor.setTextBackgroundColor(index);
                this.toolView.textHighlightButton.setImageColor(index);
                // Storing the highlight in lastProgress leaves it for HighlightDismissListener,
                // which applies it to the saved selection on dismissal.
                this.toolView.lastProgress = index;
                break;
            case R.id.textbox_color:
                // The text box and shape cases do nothing unless the current object has the
                // matching type.
                currentObject = this.toolView.objectLayout.getCurrentObject();
                if (currentObject instanceof TextBoxView) {
                    TextBoxView t = (TextBoxView) currentObject;
                    t.applyForegroundColor(t.getSelectionStart(), t.getSelectionEnd(), index);
                    this.toolView.textboxColorButton.setImageColor(index);
                    t.setTextColor(index);
                }
                break;
            case R.id.shape_area_color:
                currentObject = this.toolView.objectLayout.getCurrentObject();
                if (currentObject instanceof ClipartObject) {
                    this.toolView.shapeAreaColorButton.setImageColor(index);
                    ((ClipartObject) currentObject).setShapeFillColor(index);
                }
                break;
            case R.id.shape_line_color:
                currentObject = this.toolView.objectLayout.getCurrentObject();
                if (currentObject instanceof ClipartObject) {
                    this.toolView.shapeLineColorButton.setImageColor(index);
                    ((ClipartObject) currentObject).setShapeStrokeColor(index);
                    // The line-width icon is redrawn with the object's current stroke width so
                    // that it shows the new outline color.
                    this.toolView.shapeLineWidthButton.setImageBitmap(this.toolView.createBrushIcon(((ClipartObject) currentObject).getStrokeWidth(), index));
                }
                break;
        }
        // The popup is closed after every tap, including one whose anchor id matched no case.
        this.toolView.dismissPopup(this.toolView.colorPopup);
    }
}
