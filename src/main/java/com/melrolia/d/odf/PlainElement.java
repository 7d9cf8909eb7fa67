/*
 * Wraps any element whose attributes need no parsing; all other behaviour comes from OdfElement.
 */
package com.melrolia.d.odf;

import com.melrolia.odf.document.OdfDocument;

import org.w3c.dom.Node;

public class PlainElement extends OdfElement {

    public PlainElement(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
    }

}
