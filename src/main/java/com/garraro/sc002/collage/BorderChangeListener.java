/*
 * Stroke size callback for the collage editor: it redraws the size button as a circle in the
 * template view's paint color, sets the template brush, and writes the chosen size into the
 * chooser's preview text.
 */
package com.garraro.sc002.collage;

import android.util.Log;

import com.garraro.notes.R;
import com.garraro.shape.view.SizeChangeListener;
import com.garraro.shape.view.StrokeSizeChooser;

final class BorderChangeListener implements SizeChangeListener{
	final CollageEditorActivity activity;
	private final StrokeSizeChooser hintView;
	
	BorderChangeListener(CollageEditorActivity activity, StrokeSizeChooser sizeChooser){
		this.activity=activity;
		this.hintView=sizeChooser;
	}


@Override
public void onSizeChanged(int newSize){
	activity.brushSizeButton.setImageBitmap(activity.genCircleBitmap(newSize, activity.templateView.getPaintColor()));
	Log.d("devtagkll","changeBorder size="+newSize);
	// The brush gets 4 more than the chosen value: slider value 6 gives brush size 10, while the
	// button circle and preview text show 6.
	activity.templateView.setBrushSize(newSize+4);
	hintView.setPreviewText(R.string.topbar_eraser_preview_sum, newSize);
}//
}
