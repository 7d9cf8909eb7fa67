package com.garraro.sc002.view.text.spans;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Makes a to-do check box (PlaceholderSpan) tappable: a tap ticks or clears it and tells the
 * editor through the broadcast its StateChangeReceiver listens for.
 */
public class DecorationSpan extends ClickableSpan {

	static final String ACTION_STATE_CHANGED = "com.garraro.sc002.CBoxClickableSpan";

	@Override
	public void onClick(View widget) {
		Spannable text = (Spannable) ((TextView) widget).getText();
		int start = text.getSpanStart(this);
		int end = text.getSpanEnd(this);
		PlaceholderSpan[] boxes = text.getSpans(start, end, PlaceholderSpan.class);
		for (PlaceholderSpan box : boxes) {
			int flags = text.getSpanFlags(box);
			text.removeSpan(box);
			String state = PlaceholderSpan.DONE.equals(box.getPlaceholderText()) ? PlaceholderSpan.TODO
					: PlaceholderSpan.DONE;
			text.setSpan(new PlaceholderSpan(state), start, end, flags);
		}
		widget.invalidate();
		widget.getContext().sendBroadcast(new Intent(ACTION_STATE_CHANGED));
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// the box keeps the text's own colour, with no link underline
	}

	/**
	 * Puts a check box at the start of the line holding pos, or takes it away when the line has
	 * one already.
	 */
	public static void applyTodo(Context context, SpannableStringBuilder text, int pos) {
		int lineStart = pos;
		while (lineStart > 0 && text.charAt(lineStart - 1) != '\n') {
			lineStart--;
		}
		PlaceholderSpan[] boxes = text.getSpans(lineStart, lineStart, PlaceholderSpan.class);
		if (boxes.length > 0 && text.getSpanStart(boxes[0]) == lineStart) {
			text.delete(lineStart, text.getSpanEnd(boxes[0]));
		} else {
			insertBox(text, lineStart);
		}
	}

	/**
	 * Starts the new line at pos with an empty check box, continuing a to-do list.
	 */
	public static void applyToNewLine(Context context, SpannableStringBuilder text, int pos) {
		insertBox(text, pos);
	}

	private static void insertBox(SpannableStringBuilder text, int pos) {
		text.insert(pos, "\uFFFC");
		text.setSpan(new PlaceholderSpan(PlaceholderSpan.TODO), pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new DecorationSpan(), pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
