package com.garraro.shape.view;

/**
 * Applies a chosen transition type through the top view's applier, then asks the top view to
 * dismiss its play type popup.
 */
class PlayTypeListener implements OnPlayTypeChangeListener {
    final ViewModeTopView topView;

    PlayTypeListener(ViewModeTopView topview) {
        this.topView = topview;
    }

    public void onTypeSelected(int type) {
        topView.playTypeClickListener.applyPlayType(type);
        topView.dismissPopupIfShowing(topView.playTypePopup);
    }
}
