/*
 * Dims the float button's window to 40% opacity, and does nothing when
 * FloatWindowManager.hasFloatButton() returns false.
 */
package com.melrolia.quicknote;

class HideButtonRunnable implements Runnable {
    final FloatButtonView floatButton;

    HideButtonRunnable(FloatButtonView floatButton) {
        this.floatButton = floatButton;
    }

    public void run() {
        if (FloatWindowManager.hasFloatButton()) {
            floatButton.layoutParams.alpha = 0.4F;
            floatButton.windowManager.updateViewLayout(floatButton, floatButton.layoutParams);
        }
    }
}
