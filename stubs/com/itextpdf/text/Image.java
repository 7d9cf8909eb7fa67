// Stand-in for iText's com.itextpdf.text.Image: holds the OpenPDF image read from a file.
package com.itextpdf.text;

import java.io.IOException;

public class Image {
    final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    public static Image getInstance(String filename) throws BadElementException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(filename));
        } catch (com.lowagie.text.BadElementException e) {
            throw new BadElementException(e);
        }
    }

    public void setAlignment(int alignment) {
        image.setAlignment(alignment);
    }

    public float getWidth() {
        return image.getWidth();
    }

    public float getHeight() {
        return image.getHeight();
    }
}
