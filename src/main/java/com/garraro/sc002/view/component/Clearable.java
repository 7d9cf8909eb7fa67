/*
 * Declares one call, clear, for components that can drop their transient state.
 */
package com.garraro.sc002.view.component;

public abstract interface Clearable {
 public abstract void clear();
}
