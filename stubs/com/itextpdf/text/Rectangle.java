// Stand-in for iText's com.itextpdf.text.Rectangle: OpenPDF's com.lowagie.text.Rectangle.
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {

    public Rectangle(float width, float height) {
        super(width, height);
    }
}
