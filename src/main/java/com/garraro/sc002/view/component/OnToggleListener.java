/*
 * Callback telling a listener that a note object entered or left editing, with isEditing giving
 * the new state.
 */
package com.garraro.sc002.view.component;

public interface OnToggleListener {
    public void onToggle(NoteObjectView textBox, boolean isEditing);
}
