/*
 * Single no-argument callback with no result.
 */
package com.garraro.sc002.device;

public interface SimpleCallback {
    void invoke();
}
