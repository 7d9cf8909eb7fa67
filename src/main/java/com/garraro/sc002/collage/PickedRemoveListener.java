/*
 * Strip tap handler that unpicks a picture: it removes the path and thumbnail at the tapped
 * position, refreshes the count and strip width, and queues the position for UnpickSyncThread to
 * apply on the main thread.
 */
package com.garraro.sc002.collage;

import android.view.View;
import android.widget.AdapterView;

final class PickedRemoveListener implements AdapterView.OnItemClickListener {
    final CollageSelectActivity activity;
    
    PickedRemoveListener(CollageSelectActivity activity){
    	this.activity=activity;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		activity.pickedPaths.remove(position);

		
		activity.pickedCount=activity.pickedPaths.size();
		activity.pickedCountButton.setText(activity.pickedCount+"");
		
		activity.pendingRemoves.add(position);
		
		activity.updateSampleGrid();
		

		activity.sampleAdapter.removeBitmap(position);
		activity.sampleAdapter.notifyDataSetChanged();
		
		new UnpickSyncThread(this).start();
		
	}

}
