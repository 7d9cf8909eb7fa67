/*
 * Sets the outline width of the selected shape from a size chooser and redraws the line-width
 * button with the new width and the shape's current outline color. Other selected object types are
 * left alone.
 */
package com.garraro.shape.view;

import com.garraro.sc002.view.component.ClipartObject;
import com.garraro.sc002.view.component.NoteObjectView;

class ShapeStrokeWidthListener implements SizeChangeListener {
    final EditorToolView toolView;

    ShapeStrokeWidthListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onSizeChanged(int size) {
        NoteObjectView currentObject = this.toolView.objectLayout.getCurrentObject();
        if (currentObject instanceof ClipartObject) {
            ((ClipartObject) currentObject).setShapeStrokeWidth(size);
            this.toolView.shapeLineWidthButton.setImageBitmap(this.toolView.createBrushIcon(size, ((ClipartObject) currentObject).getStrokeColor()));
        }
    }
}
