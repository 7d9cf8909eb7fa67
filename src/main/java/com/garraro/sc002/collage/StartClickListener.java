/*
 * Start button handler: it first applies queued picks and unpicks to the application on the main
 * thread. Then, if 2 to 6 pictures are picked, it opens CollageEditorActivity for result 2006,
 * passing pickedPaths as picNames and the count.
 */
package com.garraro.sc002.collage;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garraro.notes.R;

final class StartClickListener implements View.OnClickListener {
	final CollageSelectActivity activity;
	
	StartClickListener(CollageSelectActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View view) {
		
		// Adds are applied before removals, the same order in which UnpickSyncThread posts its
		// messages.
		while(activity.pendingAdds!=null && activity.pendingAdds.size()>0){
			String pp=(String) activity.pendingAdds.get(0);
			activity.app.addCollageBitmap(activity, pp);
			activity.pendingAdds.remove(0);	
		}
		
        while(activity.pendingRemoves!=null && activity.pendingRemoves.size()>0){
			int delPos=Integer.parseInt(((Integer) activity.pendingRemoves.get(0)).toString());
			activity.app.removeCollageBitmap(activity, delPos);

			activity.pendingRemoves.remove(0);
		}
		
        // pickedCount equals pickedPaths.size(), so with fewer than two picks only the toast
        // appears and nothing is launched.
        if(activity.pickedCount<2){
        	Toast.makeText(activity, activity.getResources().getString(R.string.collage_choose_pictures), Toast.LENGTH_SHORT).show();
        	return;
        }
        
        if((activity.pendingAdds!=null && activity.pendingAdds.size()>0) 
    			||(activity.pendingRemoves!=null && activity.pendingRemoves.size()>0)){
    		//do not jump to the nextActivity
    	}else{
    		if(activity.pickedPaths.size()>6 || activity.pickedPaths.size()<2){
    		}else{ //set picture list ,count
    			
    			
    			Intent intent=new Intent();
    			// The editor receives the list itself and count as a separate extra; both describe
    			// the same picks.
    			intent.putStringArrayListExtra("picNames", activity.pickedPaths);
    			intent.putExtra("count", activity.pickedCount);
    			intent.setClass(activity, CollageEditorActivity.class);
    			activity.startActivityForResult(intent,2006);
    		}
    	}

	}

	
}
