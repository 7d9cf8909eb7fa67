/*
 * Callbacks that a note object's popup uses to ask its container to delete it or move it in the
 * stacking order, plus index and image-count queries.
 */
package com.garraro.sc002.view.component;

public interface MoveActionListener {
    public void delete(NoteObjectView view);

    public void moveBackward(NoteObjectView view, Boolean smartAction);

    public void moveForward(NoteObjectView view, Boolean smartAction);

    public void moveToBottom(NoteObjectView noteObjectView, Boolean smartAction);

    public void moveToTop(NoteObjectView noteObjectView, Boolean smartAction);

    public int getIndex(NoteObjectView noteObjectView);

    public int getImageCount();
}
