/*
 * Forwards clipboard grid item clicks to the owning view's listener, passing only the position;
 * that listener must be set before any click.
 */
package com.garraro.shape.view;

import android.view.View;
import android.widget.AdapterView;

class ClipboardItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ClipboardView clipboardView;

    ClipboardItemClickListener(ClipboardView clipboardview) {
        clipboardView = clipboardview;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clipboardView.clipboardListener.onClipboardItemClick(position);
		
		
	}
}
