/*
 * Applies a colour from the grid's colour-change callback as the text box background and records
 * it, leaving the popup open; the dismiss listener later sends the recorded colour as a command.
 */
package com.garraro.sc002.view.component;

import com.garraro.shape.view.OnColorChangeListener;

class TextColorSelectListener implements OnColorChangeListener {
    final TextBoxView owner;

    TextColorSelectListener(TextBoxView view) {
        this.owner = view;
    }

    @Override
    public void onColorChanged(int color) {
        owner.selectedBackgroundColor = color;
        owner.setBackground(color);
        owner.objectLayout.notifyContentChanged();
    }
}
