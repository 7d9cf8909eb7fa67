/*
 * Builds a one-character Spanned that holds a DrawPathSpan made from a ScrawlData, with the span's
 * color, hidden, selectable and editable settings copied from it. applyStyleSpansAt later reads
 * typeface, underline, size and color from such spans.
 */
package com.garraro.sc002.view.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.garraro.shape.view.ScrawlData;
import com.garraro.sc002.view.text.spans.DrawPathSpan;

public class SymbolFactory {

	private static int DEFAULT_FONT_SIZE = 28;
	private static int DEFAULT_COLOR = 0xFF000000;
	private static int DEFAULT_LINE_WIDTH = 12;

	public static Spanned createSymbol(ScrawlData scrawlData, MyEditText editText) {

		// a single object replacement character carries the drawing span
		SpannableStringBuilder ssb = new SpannableStringBuilder("\ufffc");

		DrawPathSpan span = new DrawPathSpan(scrawlData);
		span.setColor(scrawlData.getColor());
		span.setHidden(scrawlData.isHidden());
		span.setSelectable(scrawlData.isSelectable());
		span.setEditable(scrawlData.isEditable());
		// Exclusive on both sides, so text typed next to the symbol never joins its span.
		ssb.setSpan(span, 0, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ssb;
	}

}
