/*
 * A focusable popup that closes on outside touches and remembers the view it was last shown
 * against, which OutsideTouchListener reads to swallow outside touches landing on that view.
 */
package com.garraro.shape.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class DismissablePopupWindow extends PopupWindow {
	View				anchor;

	public DismissablePopupWindow(View content, int width, int height) {
		super(content, width, height);
		init();
	}

	private void init() {

		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setTouchInterceptor(new OutsideTouchListener(this));
	}

	@Override
	public void showAsDropDown(final View anchor, final int xoff, final int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		this.anchor = anchor;
	}

	@Override
	public void showAsDropDown(final View anchor) {
		super.showAsDropDown(anchor);
		this.anchor = anchor;
	}

	@Override
	public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
		super.showAtLocation(parent, gravity, x, y);
		// The parent view is recorded as the anchor, so touches on it are also swallowed.
		this.anchor = parent;
	}

	public View getAnchor() {
		return anchor;
	}
}
