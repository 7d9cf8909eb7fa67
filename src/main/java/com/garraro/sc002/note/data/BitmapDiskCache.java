/*
 * Turns raw ".tempcache" bitmap dumps into PNG files and fetches cached bitmaps through the app's
 * database helper. A dump holds three ints (width, height and Bitmap.Config ordinal) read by
 * DataInputStream, followed by the raw pixels. loadTempBitmap rebuilds the Bitmap from it.
 * convertTempCache writes that Bitmap as a PNG to "x.temppng", renames it to "x" and moves the
 * database key over. A static HandlerThread running a BitmapCompressHandler starts when the class
 * loads.
 */
package com.garraro.sc002.note.data;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.garraro.notes.NotesApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapDiskCache{
	/**
	 * The thread is shared by every instance and started once in the static block.
	 */
	private static final HandlerThread workerThread = new HandlerThread("BitmapCompressThread");
	private static final Handler workerHandler;
	
	static{
		workerThread.start();
		workerHandler = new BitmapCompressHandler(workerThread.getLooper());
	}
	
	public BitmapDiskCache(){
	}
	
	static void logPath(String path){
		NoteExporter.export(path, ParseUtils.loadNote(path));
	}
	
	/**
	 * For "x.tempcache" the output is "x"; any old "x.temppng" and "x" are deleted first so the
	 * write and rename start fresh.
	 */
	static void convertTempCache(String tmpFile){
		if(!TextUtils.isEmpty(tmpFile)){
			if(tmpFile.endsWith(".tempcache")){
				File tmpCacheFile = new File(tmpFile);
				if(tmpCacheFile.exists()){
					File cacheTmpFile = new File(tmpFile.substring(0, tmpFile.lastIndexOf(".tempcache")) + ".temppng");
					String toFile = tmpFile.substring(0, tmpFile.lastIndexOf(".tempcache"));
					File cacheFile = new File(toFile);
					if(cacheTmpFile.exists()){
						cacheTmpFile.delete();
					}
					if(cacheFile.exists()){
						cacheFile.delete();
					}
					// b is null when the dump can't be read or its size doesn't match, and then
					// nothing is written.
					Bitmap b = loadTempBitmap(tmpFile);
					if(b != null){
						FileOutputStream fos = null;
						try{
							fos = new FileOutputStream(cacheTmpFile);
							b.compress(CompressFormat.PNG, 0, fos);
							b.recycle();
							cacheTmpFile.renameTo(cacheFile);
							// Keys are the absolute path followed by lastModified and length. Both
							// keys are built after the rename and before the temp file is deleted,
							// so each one reflects a file that exists.
							NotesApplication.getInstance().getDatabaseHelper().replaceKey(tmpCacheFile.getAbsolutePath() + tmpCacheFile.lastModified() + tmpCacheFile.length(), cacheFile.getAbsolutePath() + cacheFile.lastModified() + cacheFile.length());
							tmpCacheFile.delete();
						}catch(FileNotFoundException e){
							e.printStackTrace();
						}finally{
							if(b != null){
								b.recycle();
							}
							if(fos != null){
								try{
									fos.close();
								}catch(IOException e){
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}
	
	public static Bitmap loadTempBitmap(String file){
		Bitmap b = null;
		if(!TextUtils.isEmpty(file) && file.endsWith(".tempcache")){
			File f = new File(file);
			if(f.exists()){
				FileInputStream fi = null;
				DataInputStream dis = null;
				try{
					// Layout: width, height, config ordinal, then the raw pixel bytes
					fi = new FileInputStream(f);
					dis = new DataInputStream(fi);
					int width = dis.readInt();
					int height = dis.readInt();
					int ordinal = dis.readInt();
					Config config = Config.values()[ordinal];
					int bytesPerPixel = 0;
					switch(config){
					case ARGB_8888:
						bytesPerPixel = 4;
						break;
					case RGB_565:
					case ARGB_4444:
						bytesPerPixel = 2;
						break;
					case ALPHA_8:
						bytesPerPixel = 1;
						break;
					default:
						bytesPerPixel = 0;
						break;
					}
					// The body length is the file size minus the 12-byte header. A 10x20 ARGB_8888
					// dump needs 800 pixel bytes, so the file is 812 bytes in all.
					byte[] bytes = new byte[((int)f.length() - 12)];
					dis.read(bytes);
					ByteBuffer bb = ByteBuffer.wrap(bytes);
					// A body that isn't exactly width*height*bytesPerPixel bytes gives no bitmap,
					// so the method returns null.
					if(bb.remaining() == width * height * bytesPerPixel){
						b = Bitmap.createBitmap(width, height, config);
						b.copyPixelsFromBuffer(bb);
					}
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}finally{
					if(dis != null){
						try{
							dis.close();
						}catch(IOException e){
							e.printStackTrace();
						}
					}
					if(fi != null){
						try{
							fi.close();
						}catch(IOException e){
							e.printStackTrace();
						}
					}
				}
			}
		}
		return b;
	}

	/**
	 * Uses the path as the database key when that file exists and path + ".tempcache" otherwise,
	 * so a bitmap still waiting for conversion is looked up under its temp name.
	 */
	public static Bitmap loadCachedBitmap(String path){
		if(TextUtils.isEmpty(path)){
			return null;
		}
		File f = new File(path);
		if(f.exists()){
			return NotesApplication.getInstance().getDatabaseHelper().getBitmap(path);
		}else{
			return NotesApplication.getInstance().getDatabaseHelper().getBitmap(path + ".tempcache");
		}
	}
}
