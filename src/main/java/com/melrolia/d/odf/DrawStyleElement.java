/*
 * Represents a draw style node whose parseAttributes copies the draw:fill, draw:fill-color and
 * draw:auto-grow-height values as raw strings, with no unit or color conversion. It takes part in
 * the SpanProvider contract, but each of its three span queries yields null.
 */
package com.melrolia.d.odf;

import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DrawStyleElement extends OdfElement implements SpanProvider {

    private String fill;

    private String fillColor;

    private String autoGrowHeight;

    public DrawStyleElement(Node node, OdfDocument context) {
        super(node, context);
        fill = null;
        fillColor = null;
        autoGrowHeight = null;
    }

    @Override
    protected void parseAttributes(Node node) {
        // The base hook runs first and only writes a debug log naming the node.
        super.parseAttributes(node);
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String attrName = attribute.getNodeName();
            if (attrName.equals("draw:fill")) {
                fill = attribute.getNodeValue();
            }else if (attrName.equals("draw:fill-color")) {
                fillColor = attribute.getNodeValue();
            }else if (attrName.equals("draw:auto-grow-height")) {
                autoGrowHeight = attribute.getNodeValue();
            }
        }
    }

    @Override
    public ArrayList getSpans() {
        // Null rather than an empty list, the same no-span result ParagraphStyleElement gives.
        return null;
    }

    @Override
    public ArrayList getSpansByName(String name) {
        return null;
    }

    @Override
    public ArrayList getSpansByStyle(String style) {
        return null;
    }

}
