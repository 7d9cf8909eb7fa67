package com.garraro.notes;

/**
 * A one-method callback that hands back a single result as an Object.
 */
interface ResultCallback {
    public void onResult(Object value);
}
