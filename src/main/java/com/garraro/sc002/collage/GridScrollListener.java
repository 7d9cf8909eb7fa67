/*
 * Scroll listener that loadThumbnails installs on the picture grid after its first batch, so that
 * further thumbnails are requested only when scrolling comes to rest.
 */
package com.garraro.sc002.collage;

import android.widget.AbsListView;

import java.util.ArrayList;

  final class GridScrollListener implements AbsListView.OnScrollListener{
	final CollageSelectActivity activity;
		
		GridScrollListener(CollageSelectActivity activity){
			this.activity=activity;
		}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState==SCROLL_STATE_FLING){//甩
		}else if(scrollState==SCROLL_STATE_TOUCH_SCROLL){//滑动中
		}else if(scrollState==SCROLL_STATE_IDLE){//停止滑动
			int lastPos=view.getLastVisiblePosition();
			int loadedCount=activity.detailAdapter.getLoadedCount();
			int totalCount=activity.detailAdapter.getCount();
			// More pictures load only near the end: with totalCount 30, lastPos must exceed 10,
			// and the adapter's loaded count must differ from getCount.
			if((lastPos>totalCount-20) && (totalCount!=loadedCount)){
				ArrayList dlPaths=activity.detailAdapter.getPaths();
				ArrayList imgPaths=new ArrayList();
				
				// Gathers up to 24 paths starting at index totalCount; if the path list ends
				// first, whatever was gathered is loaded on its own thread and the method returns.
				for(int i=totalCount;i<totalCount+24;i++){
					if(i>dlPaths.size()-1){//遍历结束
						if(imgPaths.size()>0){
							 new Thread(new PictureLoadTask(activity, imgPaths)).start();
						}
					    return;
					}
					imgPaths.add((String) dlPaths.get(i));
				}//for
				if(imgPaths.size()>0){
					 new Thread(new PictureLoadTask(activity, imgPaths)).start();
				}
			}
			
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}// end of listener
