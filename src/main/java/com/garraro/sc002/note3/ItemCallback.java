/*
 * Single-method callback that receives an item; the implementer decides its type, as
 * NoteRenameCallback casts it to String.
 */
package com.garraro.sc002.note3;

interface ItemCallback {
    public void accept(Object item);
}
