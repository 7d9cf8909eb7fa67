package com.garraro.sc002.view.component;

import com.garraro.sc002.model.NoteItem;

/**
 * A view that shows one note item. The layer commands read the item through it.
 */
public interface NoteItemView {
    NoteItem getNoteObject();
}
