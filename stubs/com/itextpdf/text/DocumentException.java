// Stand-in for iText's com.itextpdf.text.DocumentException: carries OpenPDF's failure.
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(Exception cause) {
        super(cause);
    }
}
