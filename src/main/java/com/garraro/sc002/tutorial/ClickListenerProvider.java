/*
 * Supplies a click listener that another object, such as MenuPagerAdapter, attaches to the views
 * it manages.
 */
package com.garraro.sc002.tutorial;

import android.view.View;

public interface ClickListenerProvider {
	public View.OnClickListener getClickListener();
}
