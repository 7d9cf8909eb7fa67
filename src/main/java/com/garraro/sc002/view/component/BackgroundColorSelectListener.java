/*
 * Applies a tapped grid colour: records it on the text box, paints its background, tells the
 * object layout its content changed, then closes the style popup, whose dismiss listener sends the
 * command.
 */
package com.garraro.sc002.view.component;

import com.garraro.shape.view.OnColorItemClickListener;

class BackgroundColorSelectListener implements OnColorItemClickListener {
    final TextBoxView owner;

    BackgroundColorSelectListener(TextBoxView view) {
        this.owner = view;
    }

    @Override
    public void onColorItemClick(int id, int color) {
        owner.selectedBackgroundColor = color;
        owner.setBackground(color);
        owner.objectLayout.notifyContentChanged();
        owner.dismissPopup(owner.stylePopup);
    }
}
