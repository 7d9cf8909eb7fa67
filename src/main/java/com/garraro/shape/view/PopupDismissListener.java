package com.garraro.shape.view;

import android.widget.PopupWindow;

/**
 * Dismiss listener that holds its top view; nothing is done when the popup is dismissed.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ViewModeTopView topView;

    PopupDismissListener(ViewModeTopView topview) {
        this.topView = topview;
    }

    public void onDismiss() {
    }
}
