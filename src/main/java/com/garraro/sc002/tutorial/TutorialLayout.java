/*
 * Root view for the window-manager tutorial overlays. It sizes and places every child over its
 * whole area and routes the back key to the tutorial's dismiss.
 */
package com.garraro.sc002.tutorial;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

public class TutorialLayout extends ViewGroup {

    private TutorialOverlay mTutorial;

    public TutorialLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets the same rectangle that this view received, so the children are
            // stacked on top of one another.
            getChildAt(i).layout(l, t, r, b);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key closes the tutorial; no event is passed on to children.
        int keyCode = event.getKeyCode();
        // setTutorial must have been called before any key arrives, because mTutorial is used here
        // without a null check.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            mTutorial.dismiss();
            break;
        case KeyEvent.KEYCODE_MENU:
        default:
            break;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTutorial(TutorialOverlay overlay) {
        this.mTutorial = overlay;
    }
}
