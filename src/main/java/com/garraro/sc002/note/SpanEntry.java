/*
 * Holds one cloned span with the start, end and flags that replaceRange sets it at, plus the
 * NoteText that made it.
 */
package com.garraro.sc002.note;

class SpanEntry {
	int start;
	int end;
	Object span;
	int flags;
	final NoteText owner;
	
	public SpanEntry(NoteText owner, Object span, int start, int end, int flags){
		this.owner = owner;
		this.span = span;
		this.start = start;
		this.end = end;
		this.flags = flags;
	}
}
