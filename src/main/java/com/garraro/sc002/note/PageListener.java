/*
 * Callbacks through which a page reports blocks changed, removed or added after a relayout.
 */
package com.garraro.sc002.note;

import java.util.ArrayList;

public interface PageListener {
	public void onBlocksChanged(ArrayList changed);
	public void onBlocksRemoved(ArrayList removed);
	public void onBlocksAdded(ArrayList added);
}
