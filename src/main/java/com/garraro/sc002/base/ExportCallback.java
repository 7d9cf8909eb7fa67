/*
 * Declares a callback interface with two no-argument methods, onSuccess and onError.
 */
package com.garraro.sc002.base;

public interface ExportCallback {
	void onSuccess ();
	void onError ();
}
