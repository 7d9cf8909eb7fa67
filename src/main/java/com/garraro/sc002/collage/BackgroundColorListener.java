/*
 * Palette click handler for the collage editor: when the style popup is anchored on the background
 * color button, it applies the color to whichever view is active (free or template), stores it in
 * defaultColor and tints that button, and in every case it then closes the style popup.
 */
package com.garraro.sc002.collage;

import com.garraro.notes.R;
import com.garraro.shape.view.OnColorItemClickListener;

final class BackgroundColorListener implements OnColorItemClickListener{
	final CollageEditorActivity activity;
	
	BackgroundColorListener(CollageEditorActivity activity){
		this.activity=activity;
	}


@Override
public void onColorItemClick(int position, int color) {
	switch(activity.stylePopup.getAnchor().getId()){
	
	case R.id.collage_bg_color:
		 if(activity.isFreedomMode){
			 activity.freedomView.setPaintColor(color);
		 }else{
			 activity.templateView.setPaintColor(color);
		 }
		 activity.defaultColor=color;
		 activity.bgColorButton.setBackgroundColor(color);
		 break;
	default:
		 break;
	}
	
	activity.dismissPopupWindow(activity.stylePopup);
}//end onItemClick -----color
}
