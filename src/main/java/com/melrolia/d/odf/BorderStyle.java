/*
 * Enumerates border line styles, each paired with the keyword string used in the document.
 */
package com.melrolia.d.odf;

public enum BorderStyle {
    NONE ("none"),
    SOLID ("solid"),
    DOTTED ("dotted"),
    DASH ("dash"),
    LONG_DASH ("long-dash"),
    DOT_DASH ("dot-dash"),
    DOT_DOT_DASH ("dot-dot-dash"),
    WAVE ("wave");

    String value;

    /**
     * Exact, case-sensitive match on the keyword; unknown or null input returns null.
     */
    public static BorderStyle fromValue(String value) {
	BorderStyle[] vals = BorderStyle.values();
	for (BorderStyle val : vals) {
	    if (val.value.equals(value))
		return val;
	}
	return null;
    }

    BorderStyle(String value) {
	this.value = value;
    }

}
