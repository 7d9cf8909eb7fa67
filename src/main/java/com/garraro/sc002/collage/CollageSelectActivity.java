/*
 * Lets the user pick pictures for a collage and hands them to CollageEditorActivity. initViews
 * starts StorageScanThread, which walks external storage through scanFolder and posts one
 * thumbnail per folder (what 3) to SelectHandler on the main thread. Tapping a folder shows
 * detailGrid, and loadFolder starts a PictureLoadTask whose loadThumbnails posts picture
 * thumbnails (what 4). Picks and unpicks are queued in pendingAdds and pendingRemoves, and
 * SelectHandler or StartClickListener pass them to NotesApplication. pictureMode records whether
 * the picture grid is showing, which decides what back and home do.
 */
package com.garraro.sc002.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garraro.notes.NotesApplication;
import com.garraro.notes.R;
import com.garraro.sc002.collage.adapter.DetailAdapter;
import com.garraro.sc002.collage.adapter.FolderAdapter;
import com.garraro.sc002.collage.adapter.PickedAdapter;
import com.garraro.sc002.collage.ui.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CollageSelectActivity extends Activity  {
	  
    /**
     * Grid of the images in the tapped folder; it is visible only while pictureMode is true.
     */
    GridView detailGrid;
    /**
     * One-row strip of picked thumbnails whose width and column count updateSampleGrid recomputes
     * after each pick or unpick.
     */
    GridView sampleGrid;
    HorizontalScrollView pickedScroll;
    LinearLayout pickedScrollLayout;
    
	/**
	 * Picked paths in tap order; a path's index matches its thumbnail's position in sampleGrid,
	 * and the list is sent to the editor as picNames.
	 */
	ArrayList<String> pickedPaths=new ArrayList<String>();
    ListView folderList;
    /**
     * Reset to pickedPaths.size() after every add or remove.
     */
    int pickedCount=0;
    ImageButton startButton;
    Button pickedCountButton;
    FolderAdapter folderAdapter=null;
    DetailAdapter detailAdapter=null;
    PickedAdapter sampleAdapter=null;
    StorageScanThread folderLoader;
    
    NotesApplication app;
    
    private ArrayList folderPaths=null;
    private ArrayList folderNames=null;
   
    /**
     * Maps a folder's absolute path to the first image path found in it, so scanFolder decodes and
     * posts only one thumbnail per folder.
     */
    private HashMap loadedFolders=null;
    
    /**
     * Paths already shown in the strip but not yet given to app.addCollageBitmap; drained front to
     * back on the main thread.
     */
    ArrayList pendingAdds=new ArrayList();//路径
    /**
     * Integer strip positions awaiting app.removeCollageBitmap, applied in the order they were
     * tapped.
     */
    ArrayList pendingRemoves=new ArrayList();//位置
    PictureLoadTask picLoadTask;
    
    /**
     * Built when the activity is constructed on the main thread, so messages sent from the scan
     * and load threads are handled on the main thread.
     */
    Handler handler=new SelectHandler(this);
    /**
     * Counts taps refused at the six-picture limit; PictureClickListener shows its toast when the
     * count is even.
     */
    int overflowCount=0;
    /**
     * Edge length in pixels of the square strip thumbnails; each pick recomputes it from the start
     * button height.
     */
    int thumbSize=80;
    boolean pictureMode=false;
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow so onOptionsItemSelected receives android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.collage_select_activity);
        
        
        app=(NotesApplication) getApplication();
       
        pickedScrollLayout=(LinearLayout) findViewById(R.id.collage_picked_pictures_scrolllayout);
        startButton=(ImageButton) findViewById(R.id.collage_start);
        pickedScroll=(HorizontalScrollView) findViewById(R.id.collage_horizontal_scroll_picked_bitmaps);
        pickedCountButton=(Button) findViewById(R.id.collage_picked_nums);
        
        // initViews must run before bindListeners, because the listeners attach to the grids that
        // initViews looks up.
        initViews();
        bindListeners();
       
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	// Home at the folder list releases the application's collage bitmaps and finishes; in the
    	// picture grid it returns to the folder list, and unlike onKeyDown it leaves picLoadTask
    	// running.
    	switch(item.getItemId()){
    	case android.R.id.home:
    		if(!pictureMode){
    			app.recycleCollageBitmaps();
    			finish();
    		}else{
    			folderList.setVisibility(View.VISIBLE);
    			detailGrid.setVisibility(View.GONE);
    			pictureMode=false;
    		}
    	}
    	return super.onOptionsItemSelected(item);
    }
	
	private void bindListeners() {
		
	   //文件夹缩略图点击事件
	   folderList.setOnItemClickListener(new FolderClickListener(this));
		
	   //详情页 ----------------------------------------------------------------------
	   detailGrid.setOnItemClickListener(new PictureClickListener(this));

        //选择样例图片点击事件---------------------------------------------------------------------------------- 
        sampleGrid.setOnItemClickListener(new PickedRemoveListener(this));
        
        //start ------------------------------------------
        startButton.setOnClickListener(new StartClickListener(this));
	}

	
	
	/**
	 * Each column is thumbSize+5 wide plus 4 px of spacing, less the one trailing gap: thumbSize
	 * 80 with 3 picks gives 89*3-4 = 263 px.
	 */
	public void updateSampleGrid(){
		int pCount=pickedCount;
		int w=(thumbSize+9)*pCount-4;//每列宽度加4px列间距，减去最后一个列间距
    	 LinearLayout.LayoutParams lp=
	    		 new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT);
 	     lp.setMargins(0, 0, 0, 0);
 	     sampleGrid.setLayoutParams(lp);
	     sampleGrid.setHorizontalSpacing(4);
 	  
    	 sampleGrid.setColumnWidth(thumbSize+5);
    	 sampleGrid.setNumColumns(pCount);
	}
	
	
	/**
	 * The scan thread starts only after folderAdapter is bound, so the thumbnails it posts always
	 * find an adapter to go into.
	 */
	private void initViews() {
		folderList=(ListView) findViewById(R.id.collage_folder);
		detailGrid=(GridView) findViewById(R.id.collage_detail);
		sampleGrid=(GridView) findViewById(R.id.collage_sample);
		 folderPaths=new ArrayList();
		 folderNames=new ArrayList();
		 loadedFolders=new HashMap();
		 
		 folderAdapter=new FolderAdapter(this, folderPaths,folderNames);
		 folderList.setAdapter(folderAdapter);
		    //解析存储卡路径，递归读取图片
	     folderLoader=new StorageScanThread(this);
	     folderLoader.start();
	}
	
	
	
	/**
	 * position indexes folderPaths. Only images directly inside that folder are listed.
	 * picLoadTask is replaced each time, so a later cancel reaches only the newest folder's task.
	 */
	void loadFolder(int position) {
		String path=(String) folderPaths.get(position);
		File folder=new File(path);
		
		ArrayList imgPaths=new ArrayList();
		imgPaths=listImages(folder);
		
		detailAdapter=new DetailAdapter(CollageSelectActivity.this, imgPaths);
		detailGrid.setAdapter(detailAdapter);
		
		picLoadTask=new PictureLoadTask(this, imgPaths);
		new Thread(picLoadTask).start();
		
	}
	
	/**
	 * Runs on a worker thread and posts each decoded bitmap as a one-entry path-to-bitmap map with
	 * what 4. It loads only about a screen's worth: with a width of 1080 px the column is 267 px,
	 * so a 1500 px list gives rowHeight ceil(5.62) = 6. The loop then stops after index 44, the
	 * first i where i+1 > 4*6+20, so 45 thumbnails are posted before GridScrollListener takes
	 * over.
	 */
	void loadThumbnails(ArrayList imgPaths){
		if(imgPaths==null || imgPaths.size()<1){
			return;
		}
		int columns=4;
		double totalHeight=folderList.getHeight();
		int columnWidth=(getResources().getDisplayMetrics().widthPixels-12)/columns;
		double rowHeight=Math.ceil(totalHeight/columnWidth);
		
		Bitmap bitmap;
		for(int i=0;i<imgPaths.size();i++){
			String path=(String) imgPaths.get(i);
			
			// Checked before each decode so that back or onDestroy stop the loop between images.
			// It reads the activity's picLoadTask field, so tasks started by GridScrollListener
			// stop when the current folder task is cancelled.
			if(picLoadTask.isCancelled())return;//返回
			
			bitmap=decodeSampled(path);
			HashMap par=new HashMap();
			par.put(path, bitmap);

			Message msg=handler.obtainMessage();
			msg.what=4;
			msg.obj=par;
			
			handler.sendMessage(msg);//异步更新显示
			if(i+1>4*rowHeight+20){
				//其余缩略图在滚动停止时加载
				detailGrid.setOnScrollListener(new GridScrollListener(this));
				return;
			}
		}//for
	}
     
    /**
     * Decodes the full image through BitmapLoader and stretches it to a thumbSize square without
     * filtering. thumbSize is 0 when the start button has not been laid out yet, and
     * createScaledBitmap rejects a 0 size, so it falls back to 80.
     */
    Bitmap scaleBitmap(String pp) {
		Bitmap original=BitmapLoader.load(this, pp);
		if(thumbSize==0)thumbSize=80;//排除异项;
		Bitmap scaled=Bitmap.createScaledBitmap(original, thumbSize, thumbSize, false);
		
		return scaled;
	}     


    /**
     * Only regular files directly in the folder are kept, matched by case-sensitive suffix with no
     * dot: "a.jpg" passes and "a.JPG" does not. If listFiles returns null, for example on an
     * unreadable folder, the result is an empty list.
     */
    private ArrayList listImages(File folder){
    	ArrayList imgPaths=new ArrayList();
    	File[] files=folder.listFiles();
    	if(files==null)return imgPaths;
    	
    	for(File file:files){
    		if(!file.isFile())continue;
    		String fileName=file.getName();
    		if(!fileName.endsWith("jpg") && !fileName.endsWith("png") && !fileName.endsWith("jpeg") && !fileName.endsWith("bmp")){
    			continue;
    		}
    		imgPaths.add(folder.getPath()+"/"+fileName);
    	}//for
    	
    	return imgPaths;
    }
    
	 /**
	  * Depth-first walk: subfolders recurse and image files are checked against loadedFolders, so
	  * only the first image met in each folder, in listFiles order, is decoded and posted with
	  * what 3 under the folder's absolute path. Each level checks the cancel flag before every
	  * entry, so a cancel unwinds the whole recursion.
	  */
	 void scanFolder(File folder) {	
		File[] files=folder.listFiles();

        if(files==null)return;
        
        Bitmap bitmap; 
		for(File file:files){
			if(folderLoader.isCancelled())return;//返回
			
            if(file.isFile()){//每个文件夹取一张图片作为缩略图
            	String fileName=file.getName();
            	if(!fileName.endsWith("jpg") && !fileName.endsWith("png") && !fileName.endsWith("jpeg") && !fileName.endsWith("bmp")){
            		continue;
            	}
            	
            	if(loadedFolders.containsKey(folder.getAbsolutePath())){
            		continue;
            	}
            	loadedFolders.put(folder.getAbsolutePath(), file.getAbsolutePath());
            	
            	bitmap=decodeSampled(file.getAbsolutePath());	
            	
				HashMap par=new HashMap();
				par.put(folder.getAbsolutePath(), bitmap);

				Message msg=handler.obtainMessage();
				msg.what=3;
				msg.obj=par;
				
				handler.sendMessage(msg);//异步更新显示
				
            }else{
            	scanFolder(file);
            }
		}
	}
	 
	 
    /**
     * Decodes in two passes. The first pass reads only the size; the second decodes with a sample
     * size of max(w/100, h/100), at least 1. For a 4000x3000 image that is max(40,30) = 40, which
     * BitmapFactory rounds down to a power of two (32). Images under 200 px on both sides decode
     * at full size.
     */
    public Bitmap decodeSampled(String path){
    	 
    	BitmapFactory.Options opt = new BitmapFactory.Options();   
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		
		int w=opt.outWidth;
		int h=opt.outHeight;//没有加载图片到内存
		
		int scale=1;
		int sw=w/100;int sh=h/100;
		if(sw<=sh){
			scale=sh;
		}else scale=sw;
		if(scale<1)scale=1;
		
		//加载方式和压缩比
		opt.inSampleSize=scale;
		opt.inJustDecodeBounds = false;
		
		Bitmap bitmap=BitmapFactory.decodeFile(path, opt);
		
		// If the file cannot be decoded, a bundled drawable takes its place, so the adapters get a
		// picture instead of null.
		if(bitmap==null){//default bitmap
			bitmap=BitmapFactory.decodeStream(getResources().
					openRawResource(R.drawable.template_travel_01));
		}
		
		return bitmap;
    }
    
    
    
    

    /**
     * Raises both cancel flags so the worker loops stop at their next check, then releases the
     * collage bitmaps held by the application.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	if(picLoadTask!=null){
        	picLoadTask.setCancelled(true);
                    }
        if(folderLoader!=null){
        	folderLoader.setCancelled(true);
        }
        
    	app.recycleCollageBitmaps();
    	finish();
    }
    
    
	/**
	 * Back at the folder list releases the collage bitmaps and lets the superclass finish. Back in
	 * the picture grid cancels picture loading and returns to the folder list. In both that case
	 * and for every other key, the method returns false without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			if(!pictureMode){
				app.recycleCollageBitmaps();
				b=super.onKeyDown(keyCode, event);
			}else{
				
				if(picLoadTask!=null){
		        	picLoadTask.setCancelled(true);
		                    }
				
				folderList.setVisibility(View.VISIBLE);
				detailGrid.setVisibility(View.GONE);
				pictureMode=false;
					
					
					
			}
			
			
		}
		return b;
	}
	
   

	/**
	 * 2006 is the request code StartClickListener uses to start the editor; the Uri it returns is
	 * passed on as this activity's result, also with code 2006. A null intent leaves this activity
	 * open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("devtaglog","requestCode="+requestCode+",resultCode="+resultCode);
		
		 switch(requestCode){
 			case 2006:
 			    if(data!=null){
	   			    Uri bookUri = data.getData();
	   			        
	   			    Intent rs=new Intent();
	   			    rs.setData(bookUri);
                    setResult(2006,rs);
  			    	finish();
 			    	
 			    }
 			   break;
 		     default:
 			   break;
 		 }
	}


}
