/*
 * Worker started after an unpick. It posts a pick message if pendingAdds is non-empty, then an
 * unpick message if pendingRemoves is non-empty, so SelectHandler applies queued adds before
 * removals.
 */
package com.garraro.sc002.collage;

import android.os.Message;

final class UnpickSyncThread extends Thread{
	final PickedRemoveListener listener;
	
	UnpickSyncThread(PickedRemoveListener listener){
		this.listener=listener;
	}

public void run(){
	      if(listener.activity.pendingAdds!=null && listener.activity.pendingAdds.size()>0){
			Message msg=listener.activity.handler.obtainMessage();
			msg.what=2;//pick
			listener.activity.handler.sendMessage(msg);
		}
		
		if(listener.activity.pendingRemoves!=null && listener.activity.pendingRemoves.size()>0){
			Message msg=listener.activity.handler.obtainMessage();
			msg.what=1;//unpick
			listener.activity.handler.sendMessage(msg);
		}
   }
}
