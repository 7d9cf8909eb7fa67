/*
 * Picture grid tap handler. An accepted path goes into pickedPaths and pendingAdds, its square
 * thumbnail joins the strip, and SendPickedThread then posts a pick so SelectHandler hands the
 * path to the application.
 */
package com.garraro.sc002.collage;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garraro.notes.R;
import com.garraro.sc002.collage.adapter.PickedAdapter;

/**
 * Adds the clicked picture to the picked list and to the sample strip,
 * at most six pictures.
 */

final class PictureClickListener implements AdapterView.OnItemClickListener {
    final CollageSelectActivity activity;
    
    PictureClickListener(CollageSelectActivity activity){
			this.activity=activity;
	}
 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		String picPath=(String) parent.getItemAtPosition(position);
		if(picPath.equals("")){//doing nothing here
		}else{

			// Whenever a tap finds five picks, the counter resets, so once six are reached the
			// first refused tap shows the toast and later ones toast on every other tap (1st, 3rd,
			// 5th).
			if(activity.pickedCount==5){
				activity.overflowCount=0;
			}
			
			if(activity.pickedCount>=6){
				if((activity.overflowCount%2)==0){
					Toast.makeText(activity, activity.getResources().getString(R.string.collage_pictures_out_of_amount), Toast.LENGTH_SHORT).show();
				}
				activity.overflowCount++;
			}else{
				activity.pickedPaths.add(picPath);
				activity.pendingAdds.add(picPath);
							
				activity.pickedCount=activity.pickedPaths.size();
				activity.pickedCountButton.setText(activity.pickedCount+"");
				
				// A 93 px button gives int(79.98) = 79. Before layout the height is 0, which
				// scaleBitmap turns into 80.
				activity.thumbSize=(int) (activity.startButton.getHeight()*0.86);//缩略图大小取开始按钮高度的0.86
				Bitmap bitmap=activity.scaleBitmap(picPath);
				
				
				// The first pick creates the strip adapter with its bitmap; later picks append to
				// the same adapter.
				if(activity.sampleAdapter==null){
				    activity.sampleAdapter=new PickedAdapter(activity, bitmap);
				    activity.sampleGrid.setAdapter(activity.sampleAdapter);
				}else{
				    activity.sampleAdapter.addBitmap(bitmap);
				    activity.sampleAdapter.notifyDataSetChanged();
				}
				
				activity.updateSampleGrid();
				
				
				
				//异步同步到线程内存
			    new SendPickedThread(this).start();
				
				
			}
		}
		
		
		
		
	}//every item in the grid
	
}
