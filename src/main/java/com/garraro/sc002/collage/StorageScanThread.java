/*
 * Background thread that walks external storage from its root through scanFolder. Its volatile
 * flag, set by onDestroy, is checked by scanFolder before each directory entry.
 */
package com.garraro.sc002.collage;

import android.os.Environment;

import java.io.File;

class StorageScanThread extends Thread{
	private volatile boolean cancelled;    
    public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
    
    public boolean isCancelled(){
    	return cancelled;
    }

	final CollageSelectActivity activity;
	
	StorageScanThread(CollageSelectActivity activity){
		this.activity=activity;
	}
	
    @Override
	public void run(){
		File storage=new File(""+Environment.getExternalStorageDirectory());
		activity.scanFolder(storage);
	}
}
