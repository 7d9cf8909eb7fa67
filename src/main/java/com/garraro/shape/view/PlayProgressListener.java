/*
 * Reports the playback position in milliseconds.
 */
package com.garraro.shape.view;

public interface PlayProgressListener {
	void onPlayProgress(int msc);
}
