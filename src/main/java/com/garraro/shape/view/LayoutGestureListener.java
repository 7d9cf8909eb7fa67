/*
 * Routes gestures on the edit layout to a child chosen by layout state: state 0 goes to note
 * objects and then the text editor, state 1 to the object layout, state 2 to the brush view and
 * state 3 to the state view. Taps are shifted into content coordinates by adding scrollY before
 * dispatch. In a read-only layout, single taps go to the activity and double taps switch it to
 * editing.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.garraro.notes.NoteViewEditorActivity;

class LayoutGestureListener extends GestureDetector.SimpleOnGestureListener {
    private NoteViewEditorActivity activity;
    final EditLayout layout;

    public LayoutGestureListener(EditLayout editLayout, NoteViewEditorActivity activity) {
        this.layout = editLayout;
        this.activity = activity;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (this.layout.state != 1 && this.layout.dispatchToObject(event, true, true, true)) {
            this.layout.selectObjectAt(event, false);
        }
        if (this.layout.editable) {
            // The long press is re-sent with scrolled coordinates only when the content is taller
            // than the view.
            if (this.layout.getHeight() < this.layout.getContentHeight()) {
                event.setLocation(event.getX(), this.layout.getScrollY() + event.getY());
                if (this.layout.state == 1) {
                    this.layout.objectLayout.dispatchTouchEvent(event);
                } else if (!this.layout.selectObjectAt(event, false)) {
                    this.layout.editText.dispatchTouchEvent(event);
                }
            }
            super.onLongPress(event);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (!this.layout.editable) {
            this.activity.onEmptyCallback();
            return super.onSingleTapUp(event);
        }
        event.setLocation(event.getX(), ((float) this.layout.getScrollY()) + event.getY());
        // In state 0, an object under the tap wins; otherwise the editor takes focus and receives
        // the tap.
        if (this.layout.state == 0) {
            if (!this.layout.dispatchToObject(event, true, true, true)) {
                this.layout.editText.requestFocus();
                return this.layout.editText.dispatchTouchEvent(event);
            }
            return true;
        } else if (this.layout.state == 1) {
            // In state 1, a tap that no object takes leaves object editing, restores the previous
            // state and then goes to the text editor.
            if (!this.layout.dispatchToObject(event, true, false, false)) {
                this.layout.objectLayout.exitEditMode();
                this.layout.setState(this.layout.previousState);
                return this.layout.editText.dispatchTouchEvent(event);
            }
            return true;
        } else if (this.layout.state == 2) {
            return this.layout.brushView.dispatchTouchEvent(event);
        } else {
            if (this.layout.state == 3) {
                return this.layout.stateView.dispatchTouchEvent(event);
            }
        }
        return super.onSingleTapUp(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (!this.layout.editable) {
            this.activity.enterEditMode();
        }
        // Because of short-circuiting, dispatchToObject runs only outside state 0. Unlike single
        // taps, the double tap is not shifted by scrollY.
        if (this.layout.state == 0 || this.layout.dispatchToObject(event, true, true, true)) {
            if (this.layout.state == 0) {
                this.layout.editText.requestFocus();
                this.layout.editText.dispatchTouchEvent(event);
                ((InputMethodManager) this.layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.layout.editText, 0);
            }
        } else if (this.layout.state != 0) {
            // A double tap that no object handles resets the layout to state 0; the method reports
            // the gesture as handled in every case.
            this.layout.setState(0);
        }
        return true;
    }
}
