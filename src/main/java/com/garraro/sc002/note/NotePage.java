/*
 * Holds one page's text and the ordered blocks that divide it into character ranges, backed by a
 * DrawPage record. relayout flows the text through a StaticLayout and walks down its lines, giving
 * each block the lines that fit its area. It creates blocks through the document when more are
 * needed, drops empty surplus blocks, and then reports removals, additions and changes to the
 * listener. Text edits from blocks arrive through replaceText and are copied into the stored notes
 * element. splitAtBlock moves a trailing run of blocks and their text into a new page created by
 * the document.
 */
package com.garraro.sc002.note;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.garraro.sc002.model.PagePosition;
import com.garraro.sc002.view.text.spans.BulletSpan;
import com.garraro.sc002.view.text.spans.BulletStyle;
import com.melrolia.d.odf.DrawPage;
import com.melrolia.d.odf.Screen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotePage {
	private NoteContext document;
	
	//schema
	private NoteText text;
	/**
	 * Blocks in page order; each covers the range set for it by the latest relayout.
	 */
	private ArrayList blocks = new ArrayList();
		
	//layout
	private float textSize;
	/**
	 * textLeft serves as the layout width, textTop as the height of the first block's area and
	 * lineGap as the distance between later areas; all are converted from stored units and stay
	 * zero when the page has no text.
	 */
	private int textLeft;
	private int textTop;
	private int lineGap;
	private Layout.Alignment alignment;
	private TextPaint paint;
	/**
	 * Blocks created during the current relayout; the list is cleared at its start and passed to
	 * onBlocksAdded.
	 */
	private ArrayList newBlocks = new ArrayList();
	
	//file storage
	private DrawPage pageData;
	
	//events
	private PageListener listener = null;
	
	//compose
	UnitConverter scale;
	
	NotePage(NoteContext doc, DrawPage p) {		
		document = doc;
		pageData = p;
		
		scale = document.getConverter();
		
		initBlocks();
	}
	
	private void initBlocks() {
		ArrayList screens = pageData.getScreens();
		for (int i = 0; i < screens.size(); i++) {
			Screen s = (Screen)screens.get(i);
			
			blocks.add(new NoteBlock(document, this, s));
		}
		
		text = new NoteText(pageData.getNotes());
		textSize = document.getTextSize();
	
		if (text.hasText()) {
			textLeft = (int)scale.convert(pageData.getNotesOffset()[2]);
			textTop = (int)scale.convert(pageData.getNotesOffset()[3]);
			lineGap = (int)scale.convert(pageData.getNotesSize()[3]);	
		}
		
		paint = new TextPaint();
		paint.setTextSize(textSize);
		
		// A block with a negative range has no stored position, so the whole page is laid out
		// again with the default asset path.
		if (!areAllBlocksValid())
			relayout("/assets/Notebook_8/");
	}
	
	private boolean areAllBlocksValid() {
		for (int i = 0; i < blocks.size(); i++) {
			if (!(((NoteBlock)blocks.get(i)).isPositionValid()))
				return false;
		}
		
		return true;
	}
	
	public ArrayList getBlocks() { 
		return blocks;
	}
	
	public void replaceText(SpannableStringBuilder content, int start, int end) {
		// The stored notes element, when present, receives the full updated text, not just the
		// replaced range.
		text.replaceRange(start, end, content);
		if (pageData.getNotesElement() != null) {
			pageData.getNotesElement().setText(text.getText());
		}
	}
	
	public SpannableStringBuilder getTextRange(int start, int end) {
		return text.subText(start, end);
	}
	
	public SpannableStringBuilder getSubText(int start, int end) {
		return text.subTextTrimmed(start, end);
	}
	
	public SpannableStringBuilder getBlockText(NoteBlock b, int start, int end) {
		SpannableStringBuilder result = null;
		
		// Deletes any characters between this block's end and the next block's start before
		// returning the trimmed range, so the page text itself changes.
		int pos = blocks.indexOf(b);
		if (pos + 1 < blocks.size()) {
			int[] nextRange = ((NoteBlock)blocks.get(pos + 1)).getRange();
			if (end < nextRange[0])
				text.deleteRange(end, nextRange[0]);
		}
		
		result = text.subTextTrimmed(start, end);		
		
		return result;
	}
	
	public float[] getBlockArea(NoteBlock block) {		
		float[] result = null;
		int pageNumber = blocks.indexOf(block);
		
		if (pageNumber < 0)
			Log.d("NotePage", "getTextArea error");
		else
			result = (pageNumber == 0) ? pageData.getNotesOffset() : pageData.getNotesSize();
		
		return result;
	}
	
	public PagePosition getPositionAt(int textPosition) {		
		// Negative positions clamp to 0, and positions at or past the text end map to the end of
		// the last block. Otherwise the first block whose end is at or after pos wins: with ranges
		// [0,10] and [11,25], position 15 gives the second block at offset 4.
		int pos = Math.max(0, textPosition);
		
		if (blocks.size() == 0)
			return null;
		
		if (pos >= text.length()) {
			NoteBlock b = (NoteBlock)blocks.get(blocks.size() - 1);
			int[] thisRange = b.getRange();
			return new PagePosition(b, thisRange[1] - thisRange[0]);
		}
		
		for (Iterator i = blocks.iterator(); i.hasNext(); ) 
		{
			NoteBlock b = (NoteBlock) i.next();
			int[] thisRange = b.getRange();
			if (pos <= thisRange[1]) 
				return new PagePosition(b, pos - thisRange[0]);
		}
		
		return null;
	}
	
	public void relayout(String filePath) {	
		if (!text.hasText())
			return;
		
		// When the document exceeds its limit, the excess is cut from this page's end: length 50,
		// total 120 and max 100 give start 30, deleting 20 characters. A negative start clamps to
		// 0 and empties the page.
		if (document.getMaxTextLength() > 0 && document.getTotalTextLength() > document.getMaxTextLength()) {
			int pos = text.length() - (document.getTotalTextLength() - document.getMaxTextLength());
			int start = (pos < 0) ? 0 : pos;
			text.deleteRange(start, text.length());
		}
		
		// 1.3662F and 0.0f are StaticLayout's line spacing multiplier and extra spacing.
		StaticLayout layout = new StaticLayout(text.getText(), paint, textLeft, alignment, 1.3662F, 0.0f, false);
		newBlocks.clear();
		
		int bpos = 0;
		int lpos = 0;
		int pos = textTop;
		
		// An empty layout still keeps a first block, set to the empty range [0,0].
		if (layout.getLineCount() == 0) {
			NoteBlock b = getOrCreateBlock(0);
			b.setRange(0, 0);
		}
		else {
			// fill one block per area, each following block starts a line gap below the previous one
			for (lpos = 0; lpos < layout.getLineCount();  ) {
				int line = layout.getLineForVertical(pos - 1);
				if (layout.getLineBottom(line) >= pos)
					line--;
				
				// When a block ends on a newline and its last line is not the layout's final line,
				// the range end excludes that newline.
				boolean hasZeroWidthLastLine = (line != (layout.getLineCount() - 1) && text.getText().charAt(layout.getLineEnd(line) - 1) == '\n');
				if (hasZeroWidthLastLine)
					ensureBlock(bpos, filePath).setRange(layout.getLineStart(lpos), layout.getLineEnd(line) - 1);
				else
					ensureBlock(bpos, filePath).setRange(layout.getLineStart(lpos), layout.getLineEnd(line));
				
				lpos = line + 1;
				pos = layout.getLineBottom(line) + lineGap;
				bpos++;
			}
		}
		
		// bpos now counts the blocks that received text; later blocks without items are dropped.
		ArrayList removed = removeBlocksFrom(bpos);
		if (removed.size() != 0)
			notifyBlocksRemoved(removed);
		
		if (newBlocks.size() != 0) 
			notifyBlocksAdded(newBlocks);
		
		// The listener hears removals, then additions, then changes, and the change call receives
		// the full block list.
		notifyBlocksChanged(blocks);
	}
	
	private ArrayList removeBlocksFrom(int pos) {
		ArrayList result = new ArrayList();
		
		// Index 0 is never removed, and blocks holding items are kept even beyond pos.
		int start = Math.max(1, pos);
		for (int i = start; i < blocks.size(); i++) {
			NoteBlock b = (NoteBlock) blocks.get(i);
			if (!b.hasItems()) {
				blocks.remove(b);
				pageData.removeScreen(b.getItem());
				result.add(b);
				// the next block has moved into this index
				i--;
			}
		}
		
		return result;
	}
	
	private NoteBlock getOrCreateBlock(int pos) {
		return ensureBlock(pos, "/assets/Notebook_8/");
	}
	
	private NoteBlock ensureBlock(int pos, String filePath) {
		// Appends blocks until index pos exists, registering each one on this page, in newBlocks
		// and as a screen; a null path falls back to the default asset path.
		while (blocks.size() - 1 < pos) {
			NoteBlock b = document.createBlock((filePath == null) ? "/assets/Notebook_8/" : filePath);
			b.setPage(this);
			blocks.add(b);
			newBlocks.add(b);
			
			pageData.addScreen(b.getItem());
		}
		
		return (NoteBlock)blocks.get(pos);
	}
	
	public void addBlock(NoteBlock b) {
		blocks.add(b);
		pageData.addScreen(b.getItem());
	}
	
	public void splitAtBlock(NoteBlock block, boolean before) {
		// A split before cuts at this block and a split after cuts at the following one; a split
		// before the first block or after the last does nothing.
		int i = blocks.indexOf(block);
		if (i < 0)
			return;
		
		if (before) {
			if (i == 0)
				return;
		}
		else {
			if (i == blocks.size() - 1)
				return;
			
			i++;
		}
		
		int splitPoint = ((NoteBlock)blocks.get(i)).getRange()[0];
		
		// Both halves are read before the text is replaced, and the first half is trimmed.
		SpannableStringBuilder t1 = getSubText(0, splitPoint);
		SpannableStringBuilder t2 = getTextRange(splitPoint, text.length());
		
		List oldblocks = new ArrayList(blocks.subList(i, blocks.size()));
		blocks.removeAll(oldblocks);
		for (int m = 0; m < oldblocks.size(); m++) {
			NoteBlock oldblock = (NoteBlock)oldblocks.get(m);
			getPageData().removeScreen(oldblock.getItem());
		}
		
		text.setText(t1);
		for (int j = 0; j < oldblocks.size(); j++) {
			NoteBlock oldblock = (NoteBlock)oldblocks.get(j);
			int[] range = oldblock.getRange();
			// Moved ranges are shifted to the new page's text: with splitPoint 40, [40,70] becomes
			// [0,30].
			oldblock.setRange(range[0] - splitPoint, range[1] - splitPoint);
		}
		NotePage newPage = document.createPage(oldblocks);
		newPage.text.setText(t2);
		
		// The new page is passed to insertPage together with the page that resolvePage returns for
		// this one.
		NotePage p1 = document.resolvePage(this);
		
		document.insertPage(p1, newPage);
	}
	
	public void setListener(PageListener l) {
		listener = l;
	}
	

	private void notifyBlocksChanged(ArrayList changed) {
		if (listener != null) 
			listener.onBlocksChanged(changed);
	}
	
	private void notifyBlocksRemoved(ArrayList removed) {
		if (listener != null) 
			listener.onBlocksRemoved(removed);
	}
	
	private void notifyBlocksAdded(ArrayList added) {
		if (listener != null) 
			listener.onBlocksAdded(added);
	}
	
	public DrawPage getPageData() {
		return pageData;
	}	
	
	public int indexOfBlock(NoteBlock block) {
		return blocks.indexOf(block);
	}
	
	public NoteBlock getFirstBlock() {
		// Expects at least one block; on an empty list get(0) throws IndexOutOfBoundsException.
		return (NoteBlock)blocks.get(0);
	}
	
	public NoteBlock getLastBlock() {
		if (blocks.size() > 0) 
			return (NoteBlock)blocks.get(blocks.size() - 1);
		
		return null;
	}
	
	public boolean hasText() {
		return text.hasText();
	}
	
	public int getTextLength() {
		return text.textLength();
	}

	public boolean setBulletStyle(int style, int pos, boolean delete) {
		SpannableStringBuilder sb = text.getText();
		
        BulletStyle bStyle = BulletStyle.None;
        // Styles 1 to 4 map to filled circle, diamond, square and triangle; any other value
        // returns false without touching the text.
        switch (style) {
	        case 1:
	        	bStyle = BulletStyle.FilledCircle;
	            break;
	        case 2:
	        	bStyle = BulletStyle.FilledDiamond;
	            break;
	        case 3:
	        	bStyle = BulletStyle.FilledSquare;
	            break;
	        case 4:
	        	bStyle = BulletStyle.FilledTriangle;
	            break;
        }
        
        if ( bStyle == BulletStyle.None ){
        	return false;
        }
        
		BulletSpan span = new BulletSpan(bStyle);
        
        if (text.getText() == null) {
            return false;
        }
        
        String s = text.getText().toString();
        int lineStart = 0;
        int lineEnd = s.length();

        // Finds the line holding pos: in "ab\ncd" with pos 4 the start is 3 and the end is 5. An
        // empty line returns false.
        for (int i = pos - 1; i >= 0; i--) {
        	if (i >= 0 && (s.charAt(i) == '\n')) {
                lineStart = i + 1;
                break;
            }
        }

        for (int i = pos; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                lineEnd = i;
                break;
            }
        }

        if (lineStart >= lineEnd) {
            return false;
        }

        // cut existing bullet spans out of the current line
        Object[] spans = sb.getSpans(lineStart, lineEnd, BulletSpan.class);
        if (spans != null && spans.length > 0) {
            for (Object obj : spans) {
        		int spanStart = sb.getSpanStart(obj);
        		int spanEnd = sb.getSpanEnd(obj);
        		int spanFlags = sb.getSpanFlags(obj);
        		
        		BulletStyle nStyle = ((BulletSpan)obj).getStyle();
        		
            	sb.removeSpan(obj);
        		
        		// The parts of an old span that lie outside this line are restored with its style
        		// and flags so neighbouring lines keep their bullets; zero-length spans are only
        		// dropped.
        		if (spanStart != spanEnd) {
        			if (lineStart > spanStart)
        				sb.setSpan(new BulletSpan(nStyle), spanStart, lineStart, spanFlags);
        			
        			if (spanEnd > lineEnd)
        				sb.setSpan(new BulletSpan(nStyle), lineEnd, spanEnd, spanFlags);
        		}
            }
        }

        // With delete set, the line is left without a bullet; otherwise SPAN_EXCLUSIVE_INCLUSIVE
        // lets text typed at the line end extend the bullet.
        if( !delete )
            sb.setSpan(span, lineStart, lineEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return true;	
    }
}
