// Stand-in for iText's com.itextpdf.text.BadElementException: carries OpenPDF's failure to read
// an image.
package com.itextpdf.text;

public class BadElementException extends DocumentException {

    public BadElementException(Exception cause) {
        super(cause);
    }
}
