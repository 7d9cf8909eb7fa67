/*
 * Record that pairs a BackgroundEditView with one NoteFile and that item's index, held in mutable
 * fields.
 */
package com.garraro.shape.view;

import com.garraro.sc002.model.NoteFile;

class ViewItem {
    final BackgroundEditView view;
    int index;
    NoteFile item;

    public ViewItem(BackgroundEditView view, NoteFile item, int index){
        this.view = view;
        this.item = item;
        this.index = index;
    }
}
