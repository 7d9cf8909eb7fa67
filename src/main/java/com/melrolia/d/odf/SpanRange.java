package com.melrolia.d.odf;

/**
 * A span with the range and flags it is to be set with, kept while text is put together.
 */
class SpanRange {

    Object span;
    int start;
    int end;
    int flags;

    SpanRange(Object span, int start, int end, int flags) {
        this.span = span;
        this.start = start;
        this.end = end;
        this.flags = flags;
    }
}
