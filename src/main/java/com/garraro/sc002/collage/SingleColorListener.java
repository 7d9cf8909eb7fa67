/*
 * Live color change handler for the editor. For the background color popup it does what
 * BackgroundColorListener does on a palette click: paint the active view, store defaultColor and
 * tint the button. It leaves the popup open.
 */
package com.garraro.sc002.collage;

import com.garraro.notes.R;
import com.garraro.shape.view.OnColorChangeListener;

final class SingleColorListener implements OnColorChangeListener{
	final CollageEditorActivity activity;
	
	SingleColorListener(CollageEditorActivity activity){
		this.activity=activity;
	}


@Override
public void onColorChanged(int newColor) {
	switch(activity.stylePopup.getAnchor().getId()){
	
	case R.id.collage_bg_color:
		 if(activity.isFreedomMode){
			 activity.freedomView.setPaintColor(newColor);
		 }else{
			 activity.templateView.setPaintColor(newColor);
		 }
		 activity.defaultColor=newColor;
		 activity.bgColorButton.setBackgroundColor(newColor);
		 break;
	default:
		 break;
	}
	
}//end onColorChanged -----color
}
