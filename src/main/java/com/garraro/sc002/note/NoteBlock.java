/*
 * Represents one text block of a note page: a character range within the page's text, an ordered
 * list of drawn items, a background image and a thumbnail. All of these are mirrored into a
 * backing Screen record so edits persist. Items are wrapped from the Screen's frames at
 * construction, and each reorder or removal applies the same change to both the in-memory list and
 * the Screen. Text calls delegate to the owning page using this block's range, so a page must be
 * set before them. Images are read through the application's bitmap cache and written as PNG files
 * under the document root.
 */
package com.garraro.sc002.note;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.PagePosition;
import com.garraro.shape.view.ScrawlData;
import com.garraro.sc002.view.text.spans.DrawPathSpan;
import com.melrolia.d.odf.DrawFrame;
import com.melrolia.d.odf.Screen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteBlock implements com.garraro.sc002.model.NotePage {
	private NoteContext document;
	private com.garraro.sc002.note.NotePage page;
	/**
	 * Start and end character offsets of this block in the page text; a negative value fails
	 * isPositionValid, which makes the page relay itself out on load.
	 */
	private int[] range = null;
	
	/**
	 * NoteObject wrappers in the same order as the Screen's frames; the last element is the top
	 * layer.
	 */
	private ArrayList elements = new ArrayList();
	
	//storage file
	private Screen item;

	//cache
	private float[] cachedArea = null;
	/**
	 * Absolute path of the background image, or null when none is set; the names stored in the
	 * Screen are relative to the document root.
	 */
	private String imagePath;
	private String thumbnailPath;
	
	NoteBlock(NoteContext doc, com.garraro.sc002.note.NotePage page, Screen item) {
		document = doc;
		this.page = page;
		this.item = item;
		
		// Frames are wrapped in their stored order, so list index and frame order start out
		// aligned.
		ArrayList objects = item.getFrames();
		for (int i = 0; i < objects.size(); i++) {
			DrawFrame f = (DrawFrame)objects.get(i);
			elements.add(new NoteObject(document, f));
		}
		
		if (this.item.getBackground() != null) {
			imagePath = document.getRootPath() + File.separator + this.item.getBackground();
		}
		else 
			imagePath = null;
		
		if (this.item.getThumbnail() != null) {
			thumbnailPath = document.getRootPath() + File.separator + this.item.getThumbnail();
		}
		else
			thumbnailPath = null;
		
		range = item.getRange();
	}
	
	/**
	 * Leaves the page null; setPage must be called before any text, bounds or split method, since
	 * all of them dereference it.
	 */
	public NoteBlock(NoteContext doc, Screen n) {
		this(doc, null, n);
	}
	
	@Override
	public ArrayList getItems() {
		return elements;
	}
	
	@Override
	public void addItem(NoteItem item) {
		// only one scrawl item per block
		if(item.getObjectType() == NoteObjectType.NOTE_SCRAWL){
			// Matches are collected first and removed afterwards, because removing from elements
			// inside the for-each loop would throw ConcurrentModificationException.
			ArrayList tobedeleted = new ArrayList();
			for (NoteItem obj : (ArrayList<NoteItem>) elements)
			{
				if(obj.getObjectType() == NoteObjectType.NOTE_SCRAWL)
					tobedeleted.add(obj);
			}
			for(int i=0;i<tobedeleted.size();i++)
				removeItem((NoteItem)tobedeleted.get(i));
		}
		elements.add(item);
		// The cast requires a NoteObject, and the frame is appended to the Screen so that frame
		// order matches the list.
		this.item.addFrame(((NoteObject)item).getData());
	};
	
	@Override
	public void removeItem(NoteItem item) {
		elements.remove(item);
		this.item.removeFrame(((NoteObject)item).getData());
		
		((NoteObject)item).deleteTemplateFile();
	};
	
	/**
	 * Frames are removed while iterating, but the list itself is cleared only after the loop,
	 * which keeps the for-each iteration valid.
	 */
	public void clearItems() {
		
		if(elements!=null && elements.size()>0)
		{
			for(NoteItem item:(ArrayList<NoteItem>) elements)
			{
				this.item.removeFrame(((NoteObject)item).getData());
				((NoteObject)item).deleteTemplateFile();
			}
		}
		elements.clear();
	}
		
	@Override
	public void bringToTopLayer(NoteItem item) {
		// Does nothing when the item is absent (index -1) or already last; otherwise the item
		// moves to the end of both the list and the frame order.
		int pos = elements.indexOf(item);
		if ((pos >= 0) && (pos != elements.size() - 1)) {
			elements.remove(item);
			elements.add(item);
			
			this.item.moveFrameToEnd(((NoteObject)item).getData());
		}
	}
	
	@Override
	public void sendToBackLayer(NoteItem item) {
		int pos = elements.indexOf(item);
		// The pos > 0 test skips both an absent item (-1) and one already at the back.
		if (pos > 0) {
			elements.remove(item);
			elements.add(0, item);
			
			this.item.moveFrameToStart(((NoteObject)item).getData());
		}
	}
	
	@Override
	public void deleteItem(NoteItem item) {
		// Moves the item one layer up rather than removing it: with items [A,B,C], calling this on
		// A gives [B,A,C], and moveFrameUp mirrors the change; the last item is left in place.
		int pos = elements.indexOf(item);
		if ((pos >= 0) && (pos != elements.size() - 1)) {
			elements.remove(item);
			elements.add(pos + 1, item);
			
			this.item.moveFrameUp(((NoteObject)item).getData());
		}
	}
	
	@Override
	public void selectItem(NoteItem item) {
		// Moves the item one layer down: with [A,B,C], calling this on C gives [A,C,B]; the first
		// item and absent items are left in place.
		int pos = elements.indexOf(item);
		if (pos > 0) {
			elements.remove(item);
			elements.add(pos - 1, item);
			
			this.item.moveFrameDown(((NoteObject)item).getData());
		}
	}
	
	@Override
	public SpannableStringBuilder getText() {
		// The range is read at call time, so it reflects the most recent relayout of the page.
		return page.getTextRange(range[0], range[1]);
	}
	
	@Override
	public SpannableStringBuilder getDescription() {
		// Goes through getBlockText, which first deletes any characters between this block's end
		// and the next block's start, then returns the trimmed range.
		return page.getBlockText(this, range[0], range[1]);
	}
	
	@Override
	public void setText(SpannableStringBuilder text) {
		if (text != null) {
			// The copy is handed to the page so that later edits to the caller's builder do not
			// reach the page text; the relayout that follows uses the default asset path and may
			// move this block's range.
			SpannableStringBuilder temp = new SpannableStringBuilder(text);
			page.replaceText(temp, range[0], range[1]);
			page.relayout("/assets/Notebook_8/");
		}
	}
	
	public void replaceContent(SpannableStringBuilder text, String path) {
		if (text != null) {
			SpannableStringBuilder temp = new SpannableStringBuilder(text);
			page.replaceText(temp, range[0], range[1]);
			page.relayout(path);
		}
	}

	@Override
	public PagePosition hitTest(SpannableStringBuilder text, int pos, String path) {
		PagePosition result = null;
		if (text != null && document.getActiveBlocks().contains(this)) {
			// The absolute position is computed before replaceContent, because the relayout inside
			// it can change range; for example, range[0] 120 and pos 5 give page position 125. The
			// result is null unless the document lists this block as active.
			int start = range[0] + pos;
			replaceContent(text, path);
			result = page.getPositionAt(start);
		}
		
		return result;
	}

	@Override
	public boolean isEmpty() {
		// True for every block except the page's first one; getFirstBlock throws on a page with no
		// blocks.
		return page.getFirstBlock() != this;
	}
	
	@Override
	public boolean isSelected() {
		// True for every block except the page's last one, and also when the page has no blocks,
		// because getLastBlock then returns null.
		return page.getLastBlock() != this;
	}
	
	@Override
	public Bitmap renderBitmap(boolean fromCache) {
		return renderPreview(fromCache, 1);
	}
	
	@Override
	public boolean isModified() {
		// Reports whether a background image path is set.
		return imagePath != null;
	}
	
	@Override
	public Bitmap renderPreview(boolean fromCache, int subSample) {
		Bitmap b = null;
		if (imagePath == null)
			b = null;
		else {
			// The cache key is the path plus subSample. A missing or recycled bitmap is decoded
			// from disk only when fromCache is false, and a successful decode is stored back; with
			// subSample 2, inSampleSize halves both width and height.
			b = NotesApplication.getInstance().getDatabaseHelper().getBitmap(imagePath, subSample);
			if ((b == null || b.isRecycled()) && !fromCache) {
				BitmapFactory.Options options = new BitmapFactory.Options();
			    options.inSampleSize = subSample;
				b = BitmapFactory.decodeFile(imagePath, options);
				if (b != null) 
					NotesApplication.getInstance().getDatabaseHelper().putBitmap(imagePath, subSample, b);
			}
		}
		 
		return b;
	}
	
	@Override
	public void setBitmap(Bitmap bitmap) {
		// clear must run first: it assigns a fresh random file name and records it in the Screen,
		// and saveImage writes to whatever imagePath holds.
		clear();
		saveImage(bitmap);
	}

	@Override
	public void setLabel(String fileName) {
		// Points the background at an existing file name inside the image folder without writing
		// anything.
		String name = document.getImageFolder() + File.separator + fileName;
		imagePath = document.getRootPath() + File.separator + name;
		item.setBackground(name);
	}
	
	@Override
	public void clear() {
		// A random UUID gives each call a distinct file name under the image folder.
		UUID uuid = UUID.randomUUID();
		String fileName = document.getImageFolder() + File.separator + uuid.toString() + ".png";
		imagePath = document.getRootPath() + File.separator + fileName;
		
		item.setBackground(fileName);
	}
	
	/**
	 * PNG is lossless, so the quality value 100 has no effect; IO errors are printed, not
	 * rethrown.
	 */
	public void saveImage(Bitmap bitmap) {
		try {
			File file = new File(imagePath);
			file.createNewFile();
			
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getLabel() {
		String result = null;
		
		// Reads the thumbnail name, not the background. For a stored value such as thumbs/abc.png
		// it returns the second path segment, abc.png; a name without a separator is returned
		// whole.
		String itemPath = item.getThumbnail();
		if (itemPath != null) {
			if (itemPath.contains(File.separator)) {
				String[] splitItems = itemPath.split(File.separator);
				if (splitItems.length > 1)
					result = splitItems[1];
			}
			else 
				result = itemPath;
		}
		
		return result;
	}

	public boolean isPositionValid() {
		return (range[0] >= 0 && range[1] >= 0);
	}
	
	public void setRange(int start, int end) {
		// Updates both the local array and the Screen so the stored range stays in step.
		range[0] = start;
		range[1] = end;
		
		item.setRange(start, end);
	}
	
	public int[] getRange() {
		// Returns a copy, so callers cannot change range without going through setRange.
		return new int[] {range[0], range[1]};
	}
	
	public void splitBefore() {
		// Moves this block and all later blocks to a new page; does nothing for the page's first
		// block.
		page.splitAtBlock(this, true);
	}
	
	public void splitAfter() {
		// Moves the blocks after this one to a new page; does nothing for the page's last block.
		page.splitAtBlock(this, false);
	}
	
	public void splitAround() {
		page.splitAtBlock(this, true);
		page.splitAtBlock(this, false);
	}

	public boolean hasItems() {
		return elements.size() != 0;
	}

	public com.garraro.sc002.note.NotePage getPage() {
		return page;
	}
	
	public void setPage(com.garraro.sc002.note.NotePage p) {
		page = p;
	}
	
	public Screen getItem() {
		return item;
	}
	
	@Override
	public float[] getBounds() {
		if (cachedArea == null) {
			// Computed once from the page's raw area and converted coordinate by coordinate
			// through the document's converter; the same array is returned on every later call, so
			// callers must not modify it.
			float[] fiArea = page.getBlockArea(this);
			cachedArea = new float[] {
					document.getConverter().convert(fiArea[0]), document.getConverter().convert(fiArea[1]), 
					document.getConverter().convert(fiArea[2]), document.getConverter().convert(fiArea[3])};
		}
		
		return cachedArea;
	}
	
	@Override
	public Bitmap getBitmap(boolean fromCache, int subSample) {
		Bitmap b = null;
		
		if (thumbnailPath == null)
			b = null;
		else {
			// Same cache-then-decode path as renderPreview, applied to the thumbnail file.
			b = NotesApplication.getInstance().getDatabaseHelper().getBitmap(thumbnailPath, subSample);
			if ((b == null || b.isRecycled()) && !fromCache) {
				BitmapFactory.Options options = new BitmapFactory.Options();
			    options.inSampleSize = subSample;
				b = BitmapFactory.decodeFile(thumbnailPath, options);
				if (b != null) 
					NotesApplication.getInstance().getDatabaseHelper().putBitmap(thumbnailPath, subSample, b);
			}
		}
		 
		return b;
	}
	
	
	
	@Override
	public String saveBitmap(Bitmap b) {
		// The new thumbnailPath is assigned before writing, but the Screen records the name only
		// after the PNG is written; the relative name is returned even when writing failed.
		UUID uuid = UUID.randomUUID();
		String fileName = document.getThumbnailFolder() + File.separator + uuid.toString() + ".png";
		thumbnailPath = document.getRootPath() + File.separator + fileName;
		
		try {
			File file = new File(thumbnailPath);
			file.createNewFile();
			
			FileOutputStream fos = new FileOutputStream(file);
			try {
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			
			item.setThumbnail(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return fileName;
	}

	@Override
	public String resolveImagePath(String fileName) {
		// Adopts an existing thumbnail file by name; nothing is written.
		thumbnailPath = document.getRootPath() + File.separator + fileName;
		item.setThumbnail(fileName);
		return fileName;
	}

	@Override
	public String getTag() {
		return item.getNoteHint();
	}


	@Override
	public boolean isVisible() {		
		// True whenever the owning page has any text.
		return page.hasText();
	}
	
	/**
	 * Matches one bracketed run that contains no nested brackets, such as an image tag.
	 */
	private static final String PATTERN_IMG = "\\[[^\\[\\]]+\\]";

	@Override
	public void setBackground(String text) {
		// Does nothing when the page has no text; otherwise the markup is parsed and applied
		// through setText, which relays out the page.
		if (isVisible()) {
			setText(parseMarkup(text));
		}
	}

	/**
	 * Converts text with [img src=...] markup tags to a SpannableStringBuilder.
	 * 
	 * @return the text with the tags replaced by spans.
	 */
	public SpannableStringBuilder parseMarkup(String text) {
		SpannableStringBuilder mSpannableBuilder = new SpannableStringBuilder();
		if (text != null) {
			Pattern pattern = Pattern.compile(PATTERN_IMG);
			Matcher matcher = pattern.matcher(text);
			int startIndex = 0;
			// Text between matches is copied verbatim, and so is any bracketed run without "img
			// src=", so "a[b]c" comes out unchanged; an image tag becomes a one-character span.
			while (matcher.find()) {
				mSpannableBuilder.append(text.subSequence(startIndex,
						matcher.start()));
				startIndex = matcher.end();
				CharSequence m = matcher.group();
				if (m != null) {
					if (m.toString().contains("img src=")) {
						m = createImageSpan(matcher.group());
					}

					if (m != null) {
						mSpannableBuilder.append(m);
					}
				}
			}
			mSpannableBuilder.append(text.subSequence(startIndex, text.length()));
			return mSpannableBuilder;
		}
		// A null input yields an empty builder.
		mSpannableBuilder.append("");
		return mSpannableBuilder;
	}

	/**
	 * Builds a single-character text holding a DrawPathSpan from an [img src=...] tag.
	 * 
	 * @param str
	 *            The tag.
	 * @return The spanned text.
	 */
	private static Spanned createImageSpan(String str) {

		// Trace: "[img src=FIHPATHname:40|rest]" becomes "FIHPATHname:40|rest", paramStr is
		// "name:40", and every "name:40|" is cut, leaving "FIHPATHrest"; a tag without the marker
		// or a ':' field throws here or below.
		str = str.substring("[img src=".length(), str.length() - 1);
		String paramStr = str.split("FIHPATH")[1].split("\\|")[0];
		String separator = paramStr + "|";
		int index;
		while ((index = str.indexOf(separator)) != -1) {
			str = str.substring(0, index) + str.substring(index + separator.length());
		}
		// U+FFFC, the object replacement character, is the single placeholder character that the
		// span covers.
		SpannableStringBuilder sb = new SpannableStringBuilder("\uFFFC");

		String[] params = paramStr.split("\\:");

		String filename = params[0];
		String height = params[1];

		StringBuilder strbui = new StringBuilder();
		strbui.append(filename + "@" + height + "@");

		strbui.append(str);
		// Continuing the trace, "name@40@FIHPATHrest" gets the fixed fields inserted after its
		// last '@', giving "name@40@-16777216@28@12@FIHPATHrest".
		strbui.insert(strbui.lastIndexOf("@") + 1, "-16777216@28@12@");

		ScrawlData drawPathData = new ScrawlData(strbui.toString());
		DrawPathSpan drawPathSpan = new DrawPathSpan(drawPathData);
		sb.setSpan(drawPathSpan, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sb;
	}

	@Override
	public void addItemAt(NoteItem item, int order) {
		// Order 0 and the last index first go through sendToBackLayer or bringToTopLayer; then the
		// item is removed and reinserted at order, and its frame is inserted at the same index in
		// the Screen.
		if (order >= 0 && order < elements.size() && order != elements.indexOf(item)) {
			if (order == 0) 
				sendToBackLayer(item);			
			
			if (order == elements.size() - 1)
				bringToTopLayer(item);
			
			elements.remove(item);
			elements.add(order, item);
			
			this.item.insertFrame(((NoteObject)item).getData(), order);
		}
	}

	@Override
	public boolean matchesQuery(int style, int pos, boolean delete, String path) {
		boolean result = false;
		
		if (document.getActiveBlocks().contains(this)) {
			// pos is relative to this block, as in hitTest, and the page is relaid out only when
			// setBulletStyle reports a change.
			int realPos = range[0] + pos;
			result = page.setBulletStyle(style, realPos, delete);
			if (result)
				page.relayout(path);
		}
		
		return result;
	}
}
