/*
 * Runnable that decodes and posts thumbnails for a list of paths through loadThumbnails. The
 * volatile flag is set from the main thread and read by the worker through activity.picLoadTask.
 */
package com.garraro.sc002.collage;

import java.util.ArrayList;

class PictureLoadTask implements Runnable {
	private ArrayList paths;
	private volatile boolean cancelled;    
    
    
    public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
    
    public boolean isCancelled(){
    	return cancelled;
    }

	final CollageSelectActivity activity;
	
	public PictureLoadTask(CollageSelectActivity activity, ArrayList paths){
		this.activity=activity;
		this.paths=paths;
	}
	
    @Override
	public void run(){
		activity.loadThumbnails(paths);
	}

}
