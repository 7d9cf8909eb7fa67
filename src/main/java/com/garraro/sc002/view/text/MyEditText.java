/*
 * Extends an EditText so that its text can carry spans: foreground and background color, absolute
 * size, typeface style and underline per range, plus alignment and bullet spans per line. Next to
 * the spans it keeps a current style for new text and a snapshot of that style. When the collapsed
 * cursor moves, b schedules a read 100 ms later through RefreshHandler. That read copies the spans
 * before the cursor into the current style, notifies the selection listeners and takes the
 * snapshot. After that, setters change only the current style, and onCharacterAdded restyles the
 * just-typed character with each property that differs from the snapshot.
 */
package com.garraro.sc002.view.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ResourceUtil;
import com.garraro.sc002.device.SimpleCallback;
import com.garraro.shape.view.EditLayout;
import com.garraro.sc002.view.text.spans.BulletSpan;
import com.garraro.sc002.view.text.spans.BulletStyle;
import com.garraro.sc002.view.text.spans.DrawPathSpan;

import fih.android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(16)
public class MyEditText extends EditText {
	private static final String TAG = MyEditText.class.getSimpleName();
	private SimpleCallback contentListener;

	private final Paint baselinePaint = new Paint();

	private final int minSize = 20;
	private final int maxSize = 100;

	/**
	 * Delivers code-1 messages back to applyStyleSpansAt; scheduleStyleUpdate keeps at most one
	 * such message pending.
	 */
	private Handler handler = new RefreshHandler(this);
	/**
	 * Selection start from the last b call, recorded for ranges as well as for collapsed cursors.
	 */
	private int lastSelectionPos = 0;
	/**
	 * Raw list; notifySelectionListeners casts each element to SelectionListener.
	 */
	private List selectionListeners = new ArrayList(1);

	/**
	 * Current style for new text, set by the setters or read from spans by applyStyleSpansAt and
	 * compared with the old* snapshot fields.
	 */
	private int color = Color.BLACK;
	private int backgroundColor = 0;
	/**
	 * Replaced in initView by DimenUtils.dip2px of 20, which is also the fallback in
	 * applyStyleSpansAt.
	 */
	private int textSize = 20;

	private int typeface = Typeface.NORMAL;
	private boolean underline = false;

	/**
	 * Copied into oldSymbol by snapshotStyle; this class reads it nowhere else.
	 */
	private BulletStyle currentSymbol = null;
	/**
	 * Set by setText for non-empty text and cleared by snapshotStyle or setIgnorStatus; read only
	 * through isIgnoringStatus.
	 */
	private boolean ignoreStatus = false;

	/**
	 * pasting is true only while d runs for the paste id, while pasteApplied stays true until the
	 * next snapshotStyle, so isPasting needs both.
	 */
	private boolean pasting = false;
	private boolean pasteApplied = false;

	private boolean handWriting = false;

	/**
	 * Snapshot compared by the has*Changed methods. resetOldStyle puts back these defaults, and an
	 * oldTextSize of 0 makes any real size count as changed.
	 */
	private int oldColor = Color.BLACK;
	private int oldBackgroundColor = 0;
	private int oldTextSize = 0;
	private int oldTypeface = Typeface.NORMAL;
	private boolean oldUnderline = false;

	private BulletStyle oldSymbol = null;

	/**
	 * Last collapsed position that scheduled an update; applyStyleSpansAt drops any message whose
	 * position no longer equals it.
	 */
	private int lastCursor = 0;

	/**
	 * Set whenever handwriting is switched on and cleared only by consumeHandWriteEnd, so it
	 * outlives the handWriting flag.
	 */
	private boolean previousHandWrite = false;

	public MyEditText(final Context context) {
		super(context);
		initView();
	}

	public MyEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		baselinePaint.setStyle(Paint.Style.STROKE);
		baselinePaint.setColor(0x800000FF);
		setHintTextColor(Color.GRAY);
		textSize = DimenUtils.dip2px(getContext(), 20.0F);
	}

	/**
	 * Calls the listeners in registration order; when reached from applyStyleSpansAt, this happens
	 * on the handler's thread before the snapshot is taken.
	 */
	private void notifySelectionListeners(int pos) {
		if (selectionListeners != null) {
			for (Iterator itor = selectionListeners.iterator(); itor.hasNext();) {
				SelectionListener l = (SelectionListener) itor.next();
				l.onSelectionChanged(pos);
			}
		}
	}

	/**
	 * Null is rejected with NullPointerException, and a listener equal to one already registered
	 * is not added a second time.
	 */
	public void addSelectionListener(SelectionListener l) {
		if (l == null) {
			throw new NullPointerException("selction listener can't be null");
		}
		if (!selectionListeners.contains(l)) {
			selectionListeners.add(l);
		}
	}

	public void removeSelectionListener(SelectionListener l) {
		// An unregistered or null listener is simply ignored.
		if (selectionListeners.contains(l)) {
			selectionListeners.remove(l);
		}
	}

	public void setBaselineStyle(Paint.Style style) {
		baselinePaint.setStyle(style);
	}

	public void setBaselineColor(int color) {
		baselinePaint.setColor(color);
	}

	public void setHint(String hint) {
		// Check if an internal resource key wants to be set
		final int resId = ResourceUtil.getTemplateResId(hint);
		// Any result other than -1 is treated as a resource id and the hint is set by id;
		// otherwise the string is shown as given.
		if (resId != -1) {
			super.setHint(resId);
		} else {
			super.setHint(hint);
		}
	}

	/**
	 * Needs this view to have a parent; true only when the grandparent is an EditLayout whose
	 * isObjectEditing returns true.
	 */
	private boolean isEditLayoutLocked() {
		return getParent().getParent() instanceof EditLayout
				&& ((EditLayout) getParent().getParent()).isObjectEditing();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// While locked, touches are reported unhandled and never reach the superclass handling.
		if (isEditLayoutLocked()) {
			return false;
		}

		return super.onTouchEvent(event);
	}

	public void setOnContentChange(SimpleCallback callback) {
		this.contentListener = callback;
	}

	public void notifyContentChanged() {
		if (this.contentListener != null) {
			contentListener.invoke();
		}
	}

	/**
	 * Removes bullets from the one line that holds SelectionStart. Example: in "ab\ncd\nef" with
	 * SelectionStart 4, the line is [3,5), and a bullet span over [0,8) is split into [0,3) and
	 * [5,8).
	 */
	public boolean clearLineSymbols(int SelectionStart) {

		boolean applied = false;
		SpannableStringBuilder ssb = (SpannableStringBuilder) getEditableText();
		String content = ssb.toString();
		int start = 0;
		int end = content.length();
		// Scans back to just after the previous newline, or stays at 0 on the first line.
		for (int i = SelectionStart - 1; i >= 0; i--) {
			if (i >= 0 && content.charAt(i) == '\n') {
				start = i + 1;
				break;
			}
		}

		// Scans forward to the next newline, or stays at the text end on the last line.
		for (int i = SelectionStart; i < content.length(); i++) {
			if (content.charAt(i) == '\n') {
				end = i;
				break;
			}
		}
		
		// An empty line returns false; a non-empty line returns true even when it had no bullet
		// spans.
		if (start < end) {
			BulletSpan[] spans = ssb.getSpans(start, end, BulletSpan.class);

			if (spans != null && spans.length > 0) {
				for (BulletSpan span : spans) {
					int spanstart = ssb.getSpanStart(span);
					int spanend = ssb.getSpanEnd(span);
					int spanflags = ssb.getSpanFlags(span);
					BulletStyle style = span.getStyle();
					// A span that also covers other lines keeps its style and flags on the parts
					// outside this line.
					ssb.removeSpan(span);
					if (start > spanstart) {
						ssb.setSpan(new BulletSpan(style), spanstart, start, spanflags);
					}
					if (spanend > end) {
						ssb.setSpan(new BulletSpan(style), end, spanend, spanflags);
					}
				}
			}
			applied = true;
		}

		return applied;
	}

	public BulletStyle getSymbolAt(int CursorStart) {

		// A value of -1 gives null without reading the text.
		if (CursorStart == -1) {
			return null;
		}

		BulletStyle expectedsymbol = null;
		SpannableStringBuilder ssb = (SpannableStringBuilder) getEditableText();
		String content = ssb.toString();
		int start = 0;
		int end = content.length();
		// Uses the same line bounds as clearLineSymbols.
		for (int i = CursorStart - 1; i >= 0; i--) {
			if (i >= 0 && content.charAt(i) == '\n') {
				start = i + 1;
				break;
			}
		}

		for (int i = CursorStart; i < content.length(); i++) {
			if (content.charAt(i) == '\n') {
				end = i;
				break;
			}
		}

		if (start < end) {
			BulletSpan[] spans = ssb.getSpans(start, end, BulletSpan.class);

			if (spans != null && spans.length > 0) {
				// If several bullet spans touch the line, the last one in getSpans order wins.
				for (BulletSpan span : spans) {
					expectedsymbol = span.getStyle();
				}
			}
		} else {
			expectedsymbol = null;
		}

		// An empty line has no character to carry a span, so the symbol captured by the last
		// snapshotStyle is returned instead.
		if (start == end) {
			expectedsymbol = oldSymbol;
		}

		return expectedsymbol;
	}

	public boolean applyAlignment(int alignType, int SelectionStart, int SelectionEnd) {

		boolean applied = false;
		SpannableStringBuilder ssb = (SpannableStringBuilder) getEditableText();

		if (SelectionStart >= 0 && SelectionEnd <= ssb.length()) {

			Layout.Alignment expectedAlignment = Layout.Alignment.ALIGN_NORMAL;
			// 0, 1 and 2 map to left, center and right; any other value keeps ALIGN_NORMAL.
			switch (alignType) {
				case 0:
					expectedAlignment = Layout.Alignment.ALIGN_LEFT;
					break;
				case 1:
					expectedAlignment = Layout.Alignment.ALIGN_CENTER;
					break;
				case 2:
					expectedAlignment = Layout.Alignment.ALIGN_RIGHT;
					break;
			}
			AlignmentSpan.Standard alignment = new AlignmentSpan.Standard(expectedAlignment);

			String content = ssb.toString();

			LineRange range = null;

			int start = 0;

			// get the line where the current start from
			List lineRanges = new ArrayList();
			for (int i = SelectionStart - 1; i >= 0; i--) {
				if (content.charAt(i) == '\n') {
					start = i + 1;
					break;
				}
			}

			// all paragraph between SelectionStart and SelectionEnd
			// will be separated by newline but not include the last
			// part
			for (int i = start; i < content.length(); i++) {

				// After a newline closes a line, start is -1. The next character opens a new line
				// only if it lies before SelectionEnd, so lines that begin at or after the
				// selection end are left out.
				if (start == -1) {
					if (i >= SelectionEnd) {
						break;
					}
					start = i;
				}
				if (content.charAt(i) == '\n') {
					range = new LineRange(this);
					range.start = start;
					range.end = i;
					lineRanges.add(range);
					start = -1;
				}
			}

			// add the last line if it was not closed by a newline
			if (start != -1) {
				int totalend = content.length();
				range = new LineRange(this);
				range.start = start;
				range.end = totalend;
				lineRanges.add(range);
			}

			// the real effected range,
			// which is the line range covered by the selction range
			if (lineRanges.size() != 0) {
				// Example: in "ab\ncd\nef" with selection 1..4, the lines [0,2) and [3,5) are
				// collected and the scan stops at 6. That gives fHead 0 and fTail 5, so one span
				// covers both lines and the newline between them.
				int fHead = ((LineRange) lineRanges.get(0)).start;
				int fTail = ((LineRange) lineRanges.get(lineRanges.size() - 1)).end;

				// Existing alignment spans are cut back to the parts outside fHead..fTail, so no
				// two alignments overlap in the block.
				AlignmentSpan[] spans = ssb.getSpans(fHead, fTail, AlignmentSpan.Standard.class);

				if (spans != null && spans.length > 0) {

					for (AlignmentSpan span : spans) {
						int spanstart = ssb.getSpanStart(span);
						int spanend = ssb.getSpanEnd(span);
						int spanflags = ssb.getSpanFlags(span);
						Layout.Alignment alignmentSpan = span.getAlignment();
						ssb.removeSpan(span);
						if (fHead > spanstart) {
							ssb.setSpan(new AlignmentSpan.Standard(alignmentSpan), spanstart, fHead,
									spanflags);
						}
						if (spanend > fTail) {
							ssb.setSpan(new AlignmentSpan.Standard(alignmentSpan), fTail, spanend,
									spanflags);
						}
					}
				}

				// With EXCLUSIVE_INCLUSIVE, text typed at the end of the block takes on the
				// alignment, while text inserted before fHead does not.
				ssb.setSpan(alignment, fHead, fTail,
						SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
				applied = true;
			}
		}

		return applied;
	}

	/**
	 * Finds the line the same way as getSymbolAt. Because start <= end, an empty line is still
	 * queried. Returns the last matching span's alignment, or null when there is none.
	 */
	public Layout.Alignment getAlignmentAt(int Cursorstart) {
		Layout.Alignment expectedAlignment = null;
		SpannableStringBuilder ssb = (SpannableStringBuilder) getEditableText();
		String content = ssb.toString();
		int start = 0;
		int end = content.length();
		for (int i = Cursorstart - 1; i >= 0; i--) {
			if (content.charAt(i) == '\n') {
				start = i + 1;
				break;
			}
		}

		for (int i = Cursorstart; i < content.length(); i++) {
			if (content.charAt(i) == '\n') {
				end = i;
				break;
			}
		}

		if (start <= end) {
			AlignmentSpan[] spans = ssb.getSpans(start, end, AlignmentSpan.Standard.class);

			if (spans != null && spans.length > 0) {

				for (AlignmentSpan span : spans) {
					expectedAlignment = span.getAlignment();
				}

				return expectedAlignment;
			}
		}

		return null;
	}

	/**
	 * Replaces the background color over a range. Example: with a red span over [0,10), applying
	 * blue to 3..5 leaves red [0,3), blue [3,5) and red [5,10).
	 */
	public boolean applyBackgroundColor(int SelectionStart, int SelectionEnd, int color) {

		boolean applied = false;

		SpannableStringBuilder ssb = (SpannableStringBuilder) getEditableText();
		// When DimenUtils.isValidRange rejects the pair, nothing changes and false is returned.
		if (DimenUtils.isValidRange(SelectionStart, SelectionEnd, ssb)) {
			BackgroundColorSpan[] spans = ssb.getSpans(SelectionStart, SelectionEnd,
					BackgroundColorSpan.class);

			if (spans != null && spans.length > 0) {
				for (BackgroundColorSpan span : spans) {
					int spanstart = ssb.getSpanStart(span);
					int spanend = ssb.getSpanEnd(span);
					int spanflags = ssb.getSpanFlags(span);
					int spancolor = span.getBackgroundColor();
					ssb.removeSpan(span);
					// Old spans lose only the selected part; the parts before and after keep the
					// old color and flags.
					if (SelectionStart > spanstart) {
						ssb.setSpan(new BackgroundColorSpan(spancolor), spanstart, SelectionStart,
								spanflags);
					}
					if (spanend > SelectionEnd) {
						ssb.setSpan(new BackgroundColorSpan(spancolor), SelectionEnd, spanend,
								spanflags);
					}
				}
			}

			// Because the end is inclusive, text typed right after the selection extends the new
			// color.
			ssb.setSpan(new BackgroundColorSpan(color), SelectionStart, SelectionEnd,
					SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			applied = true;
		}

		return applied;
	}

	/**
	 * Uses the same split-and-replace as applyBackgroundColor, here on ForegroundColorSpan.
	 */
	public boolean applyForegroundColor(int SelectionStart, int SelectionEnd, int color) {

		boolean applied = false;

		SpannableStringBuilder ssb = (SpannableStringBuilder) getEditableText();
		if (DimenUtils.isValidRange(SelectionStart, SelectionEnd, ssb)) {
			ForegroundColorSpan[] spans = ssb.getSpans(SelectionStart, SelectionEnd,
					ForegroundColorSpan.class);

			if (spans != null && spans.length > 0) {
				for (ForegroundColorSpan span : spans) {
					int spanstart = ssb.getSpanStart(span);
					int spanend = ssb.getSpanEnd(span);
					int spanflags = ssb.getSpanFlags(span);
					int spancolor = span.getForegroundColor();
					ssb.removeSpan(span);
					if (SelectionStart > spanstart) {
						ssb.setSpan(new ForegroundColorSpan(spancolor), spanstart, SelectionStart,
								spanflags);
					}
					if (spanend > SelectionEnd) {
						ssb.setSpan(new ForegroundColorSpan(spancolor), SelectionEnd, spanend,
								spanflags);
					}
				}
			}

			ssb.setSpan(new ForegroundColorSpan(color), SelectionStart, SelectionEnd,
					SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			applied = true;

		}

		return applied;
	}

	/**
	 * Uses the same split-and-replace as applyBackgroundColor; size goes to AbsoluteSizeSpan's
	 * one-argument constructor, which reads it as pixels.
	 */
	public boolean applyTextSize(int SelectionStart, int SelectionEnd, int size) {

		boolean applied = false;

		SpannableStringBuilder ssb = (SpannableStringBuilder) getEditableText();
		if (DimenUtils.isValidRange(SelectionStart, SelectionEnd, ssb)) {
			AbsoluteSizeSpan[] spans = ssb.getSpans(SelectionStart, SelectionEnd,
					AbsoluteSizeSpan.class);

			if (spans != null && spans.length > 0) {
				for (AbsoluteSizeSpan span : spans) {
					int spanstart = ssb.getSpanStart(span);
					int spanend = ssb.getSpanEnd(span);
					int spanflags = ssb.getSpanFlags(span);
					int spansize = span.getSize();
					ssb.removeSpan(span);
					if (SelectionStart > spanstart) {
						ssb.setSpan(new AbsoluteSizeSpan(spansize), spanstart, SelectionStart,
								spanflags);
					}
					if (spanend > SelectionEnd) {
						ssb.setSpan(new AbsoluteSizeSpan(spansize), SelectionEnd, spanend,
								spanflags);
					}
				}
			}

			ssb.setSpan(new AbsoluteSizeSpan(size), SelectionStart, SelectionEnd,
					SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			applied = true;
		}

		return applied;

	}

	/**
	 * Uses the same split-and-replace; every StyleSpan in the range gives way to a single one,
	 * whatever style it held.
	 */
	public boolean applyStyle(int SelectionStart, int SelectionEnd, int style) {

		boolean applied = false;

		SpannableStringBuilder ssb = (SpannableStringBuilder) getEditableText();
		if (DimenUtils.isValidRange(SelectionStart, SelectionEnd, ssb)) {
			StyleSpan[] spans = ssb.getSpans(SelectionStart, SelectionEnd, StyleSpan.class);

			if (spans != null && spans.length > 0) {
				for (StyleSpan span : spans) {

					int spanstart = ssb.getSpanStart(span);
					int spanend = ssb.getSpanEnd(span);
					int spanflags = ssb.getSpanFlags(span);
					int spanstyle = span.getStyle();
					ssb.removeSpan(span);

					if (SelectionStart > spanstart) {
						ssb.setSpan(new StyleSpan(spanstyle), spanstart, SelectionStart, spanflags);
					}
					if (spanend > SelectionEnd) {
						ssb.setSpan(new StyleSpan(spanstyle), SelectionEnd, spanend, spanflags);
					}
				}
			}

			ssb.setSpan(new StyleSpan(style), SelectionStart, SelectionEnd,
					SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

			applied = true;
		}

		return applied;
	}

	/**
	 * Always clears the underline spans in the range and re-adds one only while isTextUnderline is
	 * true, so the same call can underline or un-underline.
	 */
	public boolean applyUnderline(int SelectionStart, int SelectionEnd) {

		boolean applied = false;

		SpannableStringBuilder ssb = (SpannableStringBuilder) getEditableText();
		if (DimenUtils.isValidRange(SelectionStart, SelectionEnd, ssb)) {
			UnderlineSpan[] spans = ssb.getSpans(SelectionStart, SelectionEnd, UnderlineSpan.class);

			if (spans != null && spans.length > 0) {
				for (UnderlineSpan span : spans) {
					int spanstart = ssb.getSpanStart(span);
					int spanend = ssb.getSpanEnd(span);
					int spanflags = ssb.getSpanFlags(span);
					ssb.removeSpan(span);
					if (SelectionStart > spanstart) {
						ssb.setSpan(new UnderlineSpan(), spanstart, SelectionStart, spanflags);
					}
					if (spanend > SelectionEnd) {
						ssb.setSpan(new UnderlineSpan(), SelectionEnd, spanend, spanflags);
					}
				}
			}

			if (isTextUnderline()) {
				ssb.setSpan(new UnderlineSpan(), SelectionStart, SelectionEnd,
						SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			applied = true;
		}

		return applied;
	}

	/**
	 * These setters change only the style for new text; the spans already in the text stay as they
	 * are until onCharacterAdded or an apply method runs.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setTextBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getTextBackgroundColor() {
		return backgroundColor;
	}

	public void setCurrentTextSize(int size) {
		this.textSize = size;
	}

	public int getCurrentTextSize() {
		return textSize;
	}

	public void setCurrentTypeface(int typeface) {
		this.typeface = typeface;
	}

	public int getCurrentTypeface() {
		return typeface;
	}

	public void setTextUnderline(boolean b) {
		this.underline = b;
	}

	public boolean isTextUnderline() {
		return underline;
	}

	public boolean isPasting() {
		return pasting && pasteApplied;
	}

	public boolean hasColorChanged() {
		return color != oldColor;
	}

	public boolean hasBackgroundChanged() {
		return backgroundColor != oldBackgroundColor;
	}

	public boolean hasSizeChanged() {
		return textSize != oldTextSize;
	}

	public boolean hasTypefaceChanged() {
		return typeface != oldTypeface;
	}

	public boolean hasUnderlineChanged() {
		// Exclusive-or of two booleans, which is true exactly when they differ.
		return underline ^ oldUnderline;
	}

	public int getOldTypeface() {
		return oldTypeface;
	}

	public int getOldTextSize() {
		return oldTextSize;
	}

	public int getOldTextColor() {
		return oldColor;
	}

	public int getOldTextBackgroundColor() {
		return oldBackgroundColor;
	}

	public BulletStyle getOldSymbolType() {
		return oldSymbol;
	}

	/**
	 * Makes the current style the baseline, so every has*Changed returns false until a setter
	 * changes one side. handWriting is cleared here but previousHandWrite is not, so a later
	 * consumeHandWriteEnd still fires.
	 */
	public void snapshotStyle() {
		oldColor = color;
		oldBackgroundColor = backgroundColor;
		oldTextSize = textSize;
		oldTypeface = typeface;
		oldUnderline = underline;
		ignoreStatus = false;
		pasteApplied = false;
		handWriting = false;
		oldSymbol = currentSymbol;
	}

	@Override
	public boolean d(int id) {
		// For the paste id, both paste flags are raised for the superclass call. Afterwards
		// pasting is reset for every id, while pasteApplied is left for snapshotStyle to clear.
		switch (id) {
			case android.R.id.paste:
				pasting = true;
				pasteApplied = true;
				break;
		}
		boolean ret = super.d(id);
		pasting = false;
		return ret;
	}

	@Override
	public void a(int unit, float size) {
		// Mirrors the size into textSize before delegating: unit 0 stores size cast to int, unit 1
		// stores DimenUtils.dip2px of it, and any other unit leaves textSize unchanged.
		switch (unit) {
			case 0:
				textSize = (int) size;
				break;
			case 1:
				textSize = DimenUtils.dip2px(getContext(), size);
				break;
		}
		super.a(unit, size);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text leaves ignoreStatus as it was; non-empty text sets it before
		// delegating.
		if (text != null && text.length() > 0) {
			ignoreStatus = true;
		}
		super.setText(text, type);
	}

	@Override
	protected void b(int SelectionStart, int SelectionEnd) {
		// Schedules an update only for a collapsed cursor that moved. The zero case covers this
		// sequence: with lastCursor 1, a range 0..1 sets lastSelectionPos to 0 without scheduling,
		// and a later collapse to 0 would otherwise be skipped as unmoved.
		if (SelectionStart == SelectionEnd
				&& (SelectionStart != lastSelectionPos || (SelectionStart == 0 && SelectionEnd == 0
						&& lastSelectionPos == 0 && lastCursor == 1))) {
			lastCursor = SelectionStart;
			scheduleStyleUpdate(lastCursor);
		}
		// Recorded for ranges as well, which is why the zero case above is needed.
		lastSelectionPos = SelectionStart;
	}

	public int getLastSelectionPos() {
		return lastSelectionPos;
	}

	/**
	 * Gives the character just typed before the cursor the style chosen for new text, where that
	 * style differs from the one read at the cursor.
	 */
	public void onCharacterAdded() {
		// Assumes the cursor sits right after the new character. Example: typing at the end of
		// "ab" leaves end 3, so only index 2 is restyled. Because no snapshot is taken here, each
		// later character is restyled too until the next snapshotStyle.
		int end = getSelectionEnd();
		int start = end - 1;
		if (hasColorChanged()) {
			applyForegroundColor(start, end, color);
		}
		if (hasBackgroundChanged()) {
			applyBackgroundColor(start, end, backgroundColor);
		}
		if (hasSizeChanged()) {
			applyTextSize(start, end, textSize);
		}
		if (hasTypefaceChanged()) {
			applyStyle(start, end, typeface);
		}
		// applyUnderline reads the underline flag itself, so this branch can both add and remove
		// underline.
		if (hasUnderlineChanged()) {
			applyUnderline(start, end);
		}
	}

	private void scheduleStyleUpdate(int arg1) {
		// Drops any pending update and posts a fresh one 100 ms later, so rapid cursor moves end
		// in a single read at the final position.
		handler.removeMessages(1);
		Message msg = new Message();
		msg.arg1 = arg1;
		msg.what = 1;
		handler.sendMessageDelayed(msg, 100);
	}

	/**
	 * Loads the current style from the spans at the cursor, then notifies the listeners and takes
	 * a new snapshot.
	 */
	final void applyStyleSpansAt(int pos) {
		// Skips the message if the cursor has moved since it was scheduled.
		if (pos == lastCursor) {
			int mpos = pos;
			// Reads the character before the cursor so that typing continues its style; at
			// position 0 the first character is read instead.
			if (pos > 0) {
				mpos = pos - 1;
			}
			DrawPathSpan[] drawpaths = (DrawPathSpan[]) getEditableText().getSpans(mpos, mpos + 1,
					DrawPathSpan.class);
			// A drawing span takes precedence and sets typeface, underline, size and color; the
			// background color keeps its previous value in that case.
			if (drawpaths != null && drawpaths.length > 0) {
				this.typeface = drawpaths[0].getTypeface();
				this.underline = drawpaths[0].isUnderline();
				this.textSize = drawpaths[0].getTextSize();
				this.color = drawpaths[0].getColor();

			} else {
				StyleSpan[] spans = (StyleSpan[]) getEditableText().getSpans(mpos, mpos + 1,
						StyleSpan.class);
				if (spans != null && spans.length > 0) {
					// If several StyleSpans cover the character, the last one in getSpans order
					// wins; with none, the style falls back to NORMAL.
					for (StyleSpan span : spans) {
						typeface = span.getStyle();
					}
				} else {
					typeface = Typeface.NORMAL;
				}

				UnderlineSpan[] ulspans = (UnderlineSpan[]) getEditableText().getSpans(mpos,
						mpos + 1, UnderlineSpan.class);
				if (ulspans != null && ulspans.length > 0) {
					underline = true;
				} else {
					underline = false;
				}

				AbsoluteSizeSpan[] relspans = (AbsoluteSizeSpan[]) getEditableText().getSpans(mpos,
						mpos + 1, AbsoluteSizeSpan.class);
				// With no size span, the size falls back to the same default that initView sets.
				if (relspans != null && relspans.length > 0) {
					textSize = relspans[0].getSize();
				} else {
					textSize = DimenUtils.dip2px(getContext(), 20.0F);
				}

				ForegroundColorSpan[] frspans = (ForegroundColorSpan[]) getEditableText().getSpans(
						mpos, mpos + 1, ForegroundColorSpan.class);
				if (frspans != null && frspans.length > 0) {
					color = frspans[0].getForegroundColor();
				} else {
					color = Color.BLACK;
				}

				BackgroundColorSpan[] bgspans = (BackgroundColorSpan[]) getEditableText().getSpans(
						mpos, mpos + 1, BackgroundColorSpan.class);
				if (bgspans != null && bgspans.length > 0) {
					backgroundColor = bgspans[0].getBackgroundColor();
				} else {
					backgroundColor = 0;
				}
			}

			// Listeners run before the snapshot, so during the callback has*Changed still compares
			// the new values with the previous baseline.
			notifySelectionListeners(pos);
			snapshotStyle();
		}
	}

	public boolean isIgnoringStatus() {
		return ignoreStatus;
	}

	public void setIgnorStatus(boolean b) {
		this.ignoreStatus = b;
	}

	public void setCurrentSymbol(BulletStyle symbol) {
		currentSymbol = symbol;
	}

	public void setHandWriteStatus(boolean v) {
		// Switching handwriting on also marks previousHandWrite; switching it off leaves that mark
		// for consumeHandWriteEnd.
		handWriting = v;
		if (v){
			setPreviousHandWrite(true);
		}
	}

	public boolean isHandWriting() {
		return handWriting;
	}

	/**
	 * Removes every BulletSpan from the whole text, last to first; the text must be Spannable or
	 * the cast fails.
	 */
	public void clearCharSpans() {

		CharSequence text = getText();
		Spannable spannable = null;

		if (text != null) {
			spannable = (Spannable) text;
			BulletSpan[] BulletSpans = (BulletSpan[]) spannable.getSpans(0, spannable.length(),
					BulletSpan.class);

			int l = BulletSpans.length;
			for (int i = l - 1; i >= 0; i--) {
				spannable.removeSpan(BulletSpans[i]);
			}
		}

	}

	/**
	 * Removes only the AlignmentSpan.Standard instances, which are the kind applyAlignment adds.
	 */
	public void clearAlignmentSpans() {

		CharSequence text = getText();
		Spannable spannable = null;

		if (text != null) {
			spannable = (Spannable) text;
			AlignmentSpan[] AlignmentSpans = (AlignmentSpan[]) spannable.getSpans(0, spannable.length(), AlignmentSpan.Standard.class);

			int l = AlignmentSpans.length;
			for (int i = l - 1; i >= 0; i--) {
				spannable.removeSpan(AlignmentSpans[i]);
			}
		}

	}

	/**
	 * Removes every URLSpan from the whole text.
	 */
	public void clearUrlSpans() {

		CharSequence text = getText();
		Spannable spannable = null;

		if (text != null) {
			spannable = (Spannable) text;
			URLSpan[] URLSpans = (URLSpan[]) spannable.getSpans(0, spannable.length(),
					URLSpan.class);

			int l = URLSpans.length;
			for (int i = l - 1; i >= 0; i--) {
				spannable.removeSpan(URLSpans[i]);
			}
		}

	}

	private void setPreviousHandWrite(boolean b) {
		this.previousHandWrite = b;
	}

	/**
	 * Restores the snapshot defaults; oldSymbol is not touched.
	 */
	private void resetOldStyle() {
		oldColor = Color.BLACK;
		oldBackgroundColor = 0;
		oldTextSize = 0;
		oldTypeface = Typeface.NORMAL;
		oldUnderline = false;
	}

	/**
	 * Returns true once after handwriting ends, resetting the snapshot to defaults. Example: the
	 * color stays black, so hasColorChanged is false, but oldTextSize becomes 0, so hasSizeChanged
	 * is true for any nonzero size.
	 */
	public boolean consumeHandWriteEnd() {
		boolean changed = false;
		if (!handWriting&&previousHandWrite){
			resetOldStyle();
			setPreviousHandWrite(false);
			changed = true;
		}
		return changed;
	}

}
