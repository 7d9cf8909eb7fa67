/*
 * Swallows outside touches that land on the popup's anchor, so tapping the anchor does not dismiss
 * the popup through the outside touch.
 */
package com.garraro.shape.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
	final DismissablePopupWindow	popup;

	OutsideTouchListener(DismissablePopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			final int x = (int) event.getRawX();
			final int y = (int) event.getRawY();

			// Consume outside touches that land on the anchor view
			final Rect rect = new Rect();
			if (popup.anchor != null) {
				final int[] location = new int[2];
				popup.anchor.getLocationOnScreen(location);
				rect.set(location[0], location[1], location[0] + popup.anchor.getWidth(),
						location[1] + popup.anchor.getHeight());
			}

			// E.g. an anchor at (100,200) sized 50x40 gives (100,200,150,240), so (120,210) is
			// inside; with no anchor the empty rect contains nothing.
			return rect.contains(x, y);
		}
		return false;
	}
}
