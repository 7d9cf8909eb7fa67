package com.garraro.sc002.collage;

import android.os.Message;

final class SendPickedThread extends Thread{
	final PictureClickListener listener;
	
	SendPickedThread(PictureClickListener listener){
		this.listener=listener;
	}

/**
 * Posts one pick message when pendingAdds has paths; the main thread applies them all.
 */
public void run(){
	       if(listener.activity.pendingAdds!=null && listener.activity.pendingAdds.size()>0){
			Message msg=listener.activity.handler.obtainMessage();
			msg.what=2;//pick
			listener.activity.handler.sendMessage(msg);
		}
}//
}
