/*
 * Dialog button handler that clears the brush view's drawing with clear(true) when a brush view
 * exists; it does not check which button was clicked.
 */
package com.garraro.shape.view;

import android.content.DialogInterface;

class ToolDialogClickListener implements DialogInterface.OnClickListener {
    final EditorToolView toolView;

    ToolDialogClickListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onClick(DialogInterface dialog, int resId) {
        if (this.toolView.brushView != null) {
            this.toolView.brushView.clear(true);
        }
    }
}
