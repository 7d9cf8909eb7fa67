/*
 * Called when an editor popup closes; it compares pendingColor with Integer.MIN_VALUE, and neither
 * outcome changes any state.
 */
package com.garraro.sc002.collage;

import android.widget.PopupWindow;

final class DismissListener implements PopupWindow.OnDismissListener{
	final CollageEditorActivity activity;
	
	DismissListener(CollageEditorActivity activity){
		this.activity=activity;
	}

@Override
public void onDismiss() {
	if(activity.pendingColor==Integer.MIN_VALUE){
		//没有获取操作面板的颜色值
	}
	}
}
