/*
 * Notified with the new list when strokes change, and separately when they are cleared.
 */
package com.garraro.shape.view;

import java.util.List;

public interface ScrawlListener {
	public abstract void onPathsChanged(List list);
	public abstract void onClear();
}
