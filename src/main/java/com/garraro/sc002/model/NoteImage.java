/*
 * Holds the file names and paths tied to a note's images (bitmap, image file, mask, scrawl,
 * source, crop and thumbnail), plus a tag name and page items. loadImage and loadPreview build a
 * full path under a given directory and first look it up in the application's bitmap cache, keyed
 * by path and sample size. They decode with BitmapFactory only on a cache miss when preloadOnly is
 * false. A successful decode is stored back in the cache.
 */
package com.garraro.sc002.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garraro.notes.NotesApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Metadata read from a note's meta.xml.
 */
public class NoteImage {
	private String maskName;

	public void setCropPath(String cropPath) {
		this.cropPath = cropPath;
	}

	private String scrawlName;

	public String getPreviewName() {
		return previewName;
	}

	public void setPreviewName(String previewName) {
		this.previewName = previewName;
	}

	private String previewName;

	private String bitmapName;

	public void setBitmapName(String bitmapName) {
		this.bitmapName = bitmapName;
	}

	private String sourceName;

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	private String cropPath;

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	private String thumbPath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	private String imagePath;

	private String imageFile;

	/**
	 * With a separator present, this returns the second piece of the split rather than the last
	 * one. "Pictures/a.png" gives "a.png", "x/y/z.png" gives "y", and "/a.png" gives "a.png"
	 * because the first piece is empty.
	 */
	public String getImageFile() {
		if (imageFile == null) {
			return null;
		}
		if (imageFile != null && imageFile.contains(File.separator)) {
			return imageFile.split(File.separator)[1];
		}
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public String getScrawlName() {
		return scrawlName;
	}

	public void setScrawlName(String scrawlName) {
		this.scrawlName = scrawlName;
	}

	public String getMaskName() {
		return maskName;
		}

	public void setMaskName(String maskName) {
		this.maskName = maskName;
	}

	private ArrayList pageItems;

	private String tagName;

	public void setPageItems(ArrayList pageItems) {
		this.pageItems = pageItems;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}


	/**
	 * Returns null when bitmapName is unset. With preloadOnly true, nothing is decoded, so the
	 * result is whatever the cache already holds for this path and sample size.
	 */
	public Bitmap loadImage(String filesDir, int sampleSize,
			boolean preloadOnly) {
		Bitmap result = null;
		if (bitmapName == null) {
			return null;
		}
		String fullPath = filesDir + File.separator + bitmapName;
		result = NotesApplication.getInstance().getDatabaseHelper()
				.getBitmap(fullPath, sampleSize);
		// A recycled bitmap counts as a miss because its pixels can no longer be drawn.
		if (((result == null) || (result.isRecycled()))) {
			if (!preloadOnly) {
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				// BitmapFactory shrinks each dimension by this factor; with 4, a 1000x800 file
				// decodes to about 250x200.
				options1.inSampleSize = sampleSize;
				result = BitmapFactory.decodeFile(fullPath, options1);
				// decodeFile returns null for a missing or undecodable file, and in that case
				// nothing is cached.
				if (result != null) {
					NotesApplication.getInstance().getDatabaseHelper()
							.putBitmap(fullPath, sampleSize, result);
				}
			
			}
		}

		return result;
	}
	
	/**
	 * Works like loadImage, but reads the raw imageFile field, including any directory part,
	 * instead of the trimmed value from getImageFile.
	 */
	public Bitmap loadPreview(String filesDir, int sampleSize,
			boolean preloadOnly) {
		Bitmap result = null;
		if (imageFile == null) {
			return null;
		}
		String fullPath = filesDir + File.separator + imageFile;
		result = NotesApplication.getInstance().getDatabaseHelper()
				.getBitmap(fullPath, sampleSize);
		if (((result == null) || (result.isRecycled()))) {
			if (!preloadOnly) {
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inSampleSize = sampleSize;
				result = BitmapFactory.decodeFile(fullPath, options1);
				if (result != null) {
					NotesApplication.getInstance().getDatabaseHelper()
							.putBitmap(fullPath, sampleSize, result);
				}
			
			}
		}

		return result;
	}
}
