/*
 * Main-thread handler for the picture selector. what 3 and 4 carry a key-to-bitmap map from the
 * scan and load threads for the folder and picture adapters. what 2 and 1 drain pendingAdds and
 * pendingRemoves into the application's collage bitmaps.
 */
package com.garraro.sc002.collage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

final class SelectHandler extends Handler{
	final CollageSelectActivity activity;
	
	SelectHandler(CollageSelectActivity activity){
		this.activity=activity;
	}
	


	@Override
	    public void handleMessage(Message msg) {
			switch(msg.what){
			    case 3://folder thumbnail loader
			    	HashMap<String, Bitmap> par=(HashMap<String, Bitmap>) msg.obj;
					for(Map.Entry<String, Bitmap> entry:par.entrySet()){
		    			String folderName=(String) entry.getKey();
		    			Bitmap bitmap=(Bitmap) entry.getValue();
		    			activity.folderAdapter.putThumbnail(folderName, bitmap);
		    			activity.folderAdapter.notifyDataSetChanged();
		    		}
					par.clear();
				    break;
			    case 4://detail thumbnail loader
			    	HashMap<String, Bitmap> par1=(HashMap<String, Bitmap>) msg.obj;
					for(Map.Entry<String, Bitmap> entry:par1.entrySet()){
		    			String folderName=(String) entry.getKey();
		    			Bitmap bitmap=(Bitmap) entry.getValue();
		    			activity.detailAdapter.putThumbnail(folderName, bitmap);
		    			activity.detailAdapter.notifyDataSetChanged();
		    		}
					par1.clear();
				   break;
			    case 1://unpick
			    	//同步
		        	activity.pickedScroll.scrollTo(2000, 0);
		        	while(activity.pendingRemoves!=null && activity.pendingRemoves.size()>0){
        				// Positions are applied front to back in tap order, each against the list
        				// as it stood after earlier removals, which matches how pickedPaths itself
        				// was shrunk.
        				int delPos=Integer.parseInt(((Integer) activity.pendingRemoves.get(0)).toString());
        				activity.app.removeCollageBitmap(activity, delPos);

        				activity.pendingRemoves.remove(0);
        			}
			    	break;
			    	
			    case 2://pick
		        	activity.pickedScroll.scrollTo(2000, 0);
		        	// This queue is also drained by StartClickListener on the same main thread, so
		        	// each path is added once; a message that finds the queue empty does nothing.
		        	while(activity.pendingAdds!=null && activity.pendingAdds.size()>0){
		 				String pp=(String) activity.pendingAdds.get(0);
				    	activity.app.addCollageBitmap(activity, pp);
				    	activity.pendingAdds.remove(0);;
				    }
			    	break;
			}
	}
}
