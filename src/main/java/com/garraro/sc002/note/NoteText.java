/*
 * Wraps the spannable text of a PageElement and edits it in place. replaceRange clamps the range,
 * then lets extractAllSpans and extractSpans pull out the spans that cross the range's edges as
 * cloneSpan copies held in SpanEntry records. It then swaps in the block and sets those copies
 * back at shifted positions. With a null source the text stays null, and each method returns null,
 * 0 or false, or does nothing.
 */
package com.garraro.sc002.note;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.garraro.sc002.view.text.spans.BulletSpan;
import com.garraro.sc002.view.text.spans.DrawPathSpan;
import com.melrolia.d.odf.PageElement;

import java.util.ArrayList;
import java.util.Iterator;

public class NoteText {

	@SuppressWarnings("unused")
	private PageElement source;
	private SpannableStringBuilder text;
	
	public NoteText(PageElement source){
		this.source = source;
		this.text = this.source == null? null : source.getText();
	}
	
	public SpannableStringBuilder getText() {
		return text;
	}
	
	/**
	 * Returns the slice start..end with its spans, or null when there is no text; a bad range is
	 * caught and the result is an empty builder.
	 */
	public SpannableStringBuilder subText(int start, int end) {
		SpannableStringBuilder ret = null;
		if (this.text != null) {
			ret = new SpannableStringBuilder();
			try{
				ret = (SpannableStringBuilder)this.text.subSequence(start, end);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Works like subText but drops one trailing newline, so "ab\ncd" with 0..3 gives "ab". An
	 * empty range throws in charAt, which is caught, and the empty slice is returned.
	 */
	public SpannableStringBuilder subTextTrimmed(int start, int end){
		SpannableStringBuilder ret = null;
		if (this.text != null) {
			ret = new SpannableStringBuilder();
			try{
				ret = (SpannableStringBuilder)this.text.subSequence(start, end);
				if (ret.charAt(ret.length() - 1) == '\n') {
					ret = (SpannableStringBuilder)ret.subSequence(0, ret.length() - 1);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Makes a fresh copy of any of the eight span kinds listed, or returns null for any other
	 * kind, which callers then drop. A copy is needed because setting the same span object again
	 * only moves it.
	 */
	private Object cloneSpan(Object span) {
		Object ret = null;
		if (span instanceof AbsoluteSizeSpan) {
			ret = new AbsoluteSizeSpan(((AbsoluteSizeSpan) span).getSize());
		}else if (span instanceof StyleSpan) {
			ret = new StyleSpan(((StyleSpan) span).getStyle());
		}else if (span instanceof ForegroundColorSpan) {
			ret = new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
		}else if (span instanceof BackgroundColorSpan) {
			ret = new BackgroundColorSpan(((BackgroundColorSpan) span).getBackgroundColor());
		}else if (span instanceof UnderlineSpan) {
			ret = new UnderlineSpan();
		}else if (span instanceof BulletSpan) {
			ret = new BulletSpan(((BulletSpan) span).getStyle());
		}else if (span instanceof AlignmentSpan.Standard) {
			ret = new AlignmentSpan.Standard(((AlignmentSpan.Standard) span).getAlignment());
		}else if (span instanceof DrawPathSpan){
			DrawPathSpan dp = (DrawPathSpan)span;
			ret = new DrawPathSpan(dp.getPath());
		}
		return ret;
	}
	
	/**
	 * Removes each dataType span that touches start..end from ssb and returns copies placed for
	 * the text as it will be after the range is replaced by offset characters.
	 */
	private ArrayList extractSpans(SpannableStringBuilder ssb, int start, int end, int offset, Class dataType) {
		ArrayList ret = new ArrayList();
		Object spans[] = ssb.getSpans(start, end, dataType);
		if (spans == null || spans.length <= 0) {
			return ret;
		}
		for (int i = 0; i < spans.length; i ++) {
			Object span = spans[i];
			int startSpan = ssb.getSpanStart(span);
			int endSpan = ssb.getSpanEnd(span);
			int flags = ssb.getSpanFlags(span);
			Object cSpan;
			Object cSpan2;
			// The span is removed before the cases are checked, so a span lying wholly inside the
			// range fits no case and is not carried over.
			ssb.removeSpan(span);
			// The copy keeps its start and stops at start, so span 2..7 with range 5..10 gives
			// 2..5.
			if(startSpan < start && endSpan <= end){
				cSpan = cloneSpan(span);
				if(cSpan != null) {
					ret.add(new SpanEntry(this, cSpan, startSpan, start, flags));
				}
			}else if(startSpan >= start && endSpan > end){
				cSpan = cloneSpan(span);
				if(cSpan != null) {
					ret.add(new SpanEntry(this, cSpan, start + offset, start + endSpan - end + offset, flags));
				}
			}else if(startSpan < start && endSpan > end){
				cSpan = cloneSpan(span);
				if(cSpan != null) {
					ret.add(new SpanEntry(this, cSpan, startSpan, start, flags));
				}
				cSpan2 = cloneSpan(span);
				if(cSpan2 != null) {
					ret.add(new SpanEntry(this, cSpan2, start + offset, start + endSpan - end + offset, flags));
				}
			}
		}
		return ret;
	}

	private ArrayList extractAllSpans(SpannableStringBuilder ssb, int start, int end, int offset) {
		ArrayList ret = new ArrayList();
		ArrayList ch = extractSpans(ssb, start, end, offset, CharacterStyle.class);
		if (ch != null && !ch.isEmpty()) {
			ret.addAll(ch);
		}
		ArrayList pg = extractSpans(ssb, start, end, offset, ParagraphStyle.class);
		if (pg != null && !pg.isEmpty()) {
			ret.addAll(pg);
		}
		return ret;
	}
	
	/**
	 * Returns the same builder, or null when there is no text. A start below 0 becomes 0 and an
	 * end past the length becomes the length. Equal bounds only insert, and a start past the end
	 * changes nothing. block must not be null.
	 */
	public SpannableStringBuilder replaceRange(int start, int end, SpannableStringBuilder block){
        if (this.text != null) {
            if(start < 0){
                Log.w("NoteText", "replace with start(" + start + ") < 0");
                start = 0;
            }
            if(end > this.text.length()){
                Log.w("NoteText", "replace with end(" + end + ") > length(" + this.text.length() + ")");
                end = this.text.length();
            }
            if(start > end){
                Log.w("NoteText", "replace with start(" + start + ") >= end(" + end + ")");
                return this.text;
            }
            // Spans are read before the delete, while their positions still refer to the old text.
            ArrayList spans = extractAllSpans(this.text, start, end, block.length());
            this.text.delete(start, end);
            this.text.insert(start, block, 0, block.length());
            if(spans != null && spans.size() > 0){
                for(Iterator iter = spans.iterator(); iter.hasNext();){
                    SpanEntry span = (SpanEntry)iter.next();
                    this.text.setSpan(span.span, span.start, span.end, span.flags);
                }
            }
            return this.text;
        }else{
            return null;
        }
	}
	
	/**
	 * Replaces the text and passes it to the source's setText, but only when text is already held.
	 */
	public void setText(SpannableStringBuilder text) {
		if (this.text != null) {
			this.text = text;
			this.source.setText(this.text);
		}
	}

	public int length() {
		return this.text == null? 0 : this.text.length();
	}

	public boolean hasText() {
		return this.text != null;
	}

	/**
	 * Spans are not carried over, and bad indices throw from SpannableStringBuilder.delete.
	 */
	public void deleteRange(int start, int end){
		if (this.text != null) {
			this.text.delete(start, end);
		}
	}

	public int textLength() {
		return this.text == null? 0 : this.text.length();
	}
}
