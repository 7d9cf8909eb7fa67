/*
 * Maps the three font-style keywords to constants; fromValue does an exact, case-sensitive lookup
 * and returns null otherwise.
 */
package com.melrolia.d.odf;

public enum FontStyle {
    NORMAL	("normal"),
    ITALIC	("italic"),
    OBLIQUE	("oblique");

    String value;

    public static FontStyle fromValue(String value) {
	FontStyle[] vals = FontStyle.values();
	for (FontStyle val : vals) {
	    if (val.value.equals(value))
		return val;
	}
	return null;
    }

    FontStyle(String value) {
	this.value = value;
    }

}
