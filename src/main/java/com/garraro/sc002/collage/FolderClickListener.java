/*
 * Folder list tap handler: it hides the folder list, shows the picture grid, loads the tapped
 * folder's images, and sets pictureMode so that back or home return to the folder list.
 */
package com.garraro.sc002.collage;

import android.view.View;
import android.widget.AdapterView;

final  class FolderClickListener implements AdapterView.OnItemClickListener {
    final CollageSelectActivity activity;
    
    
	FolderClickListener(CollageSelectActivity activity){ 
		this.activity=activity;
	}

	
	public void onItemClick(AdapterView parent, View view, int position,long id) {
			activity.folderList.setVisibility(View.GONE);
			activity.detailGrid.setVisibility(View.VISIBLE);
				
			activity.loadFolder(position);
			
			activity.pictureMode=true;
	}
}//listener
