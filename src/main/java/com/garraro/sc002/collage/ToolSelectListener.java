/*
 * Tool popup handler: id 3 switches the editor to free mode, any other id switches to template
 * mode and is applied as the template, and then sizePopup is closed.
 */
package com.garraro.sc002.collage;

import com.garraro.sc002.collage.ui.ToolListener;

final class ToolSelectListener implements ToolListener{
	final CollageEditorActivity activity;
	
	ToolSelectListener(CollageEditorActivity activity){
		this.activity=activity;
	}
	

@Override
public void onToolSelected(int resId) {
	if(resId==3){//自由模式
		activity.switchToFreedom();
	}else{
		//选择了模板
		activity.switchToTemplate();
		activity.templateView.setTemplate(resId);
	}
	activity.dismissPopupWindow(activity.sizePopup);
 }//end onToolSelected
}
