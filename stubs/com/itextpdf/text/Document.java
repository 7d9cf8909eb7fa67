// Stand-in for iText's com.itextpdf.text.Document (iText is AGPL and not used here): OpenPDF's
// com.lowagie.text.Document, which does the work.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    public boolean add(Image image) throws DocumentException {
        try {
            return add(image.image);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
