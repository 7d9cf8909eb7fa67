/*
 * Handles gestures for a HandWriteView. A double tap marks the view dirty. A single tap while it
 * is not dirty sends the event to the editor activity to move the cursor, then marks the view
 * cancelled and clears it.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garraro.notes.NoteViewEditorActivity;

class EditorGestureListener extends GestureDetector.SimpleOnGestureListener{
	
	final HandWriteView view;
	private Context context;

	public EditorGestureListener(HandWriteView view, Context context){
		super();
		this.view = view;
		this.context = context;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(context != null && context instanceof NoteViewEditorActivity && !view.dirty){
			((NoteViewEditorActivity) context).moveCursorTo(e);
			view.cancelled = true;
			view.clearAll();
		}
		return true;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		view.dirty = true;
		return super.onDoubleTap(e);
	}

}
