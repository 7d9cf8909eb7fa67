/*
 * Parses a presentation page layout. It keeps the style:name and wraps every
 * presentation:placeholder child in a PlaceholderElement, each parsed at construction. Other
 * attributes and children, including whitespace text nodes, are only logged.
 */
package com.melrolia.d.odf;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PresentationPageLayoutElement extends OdfElement {

    private String name;

    private ArrayList placeholders;

    public PresentationPageLayoutElement(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0 ; i< attributes.getLength() ; i++) {
            Node attribute = attributes.item(i);
            String attrName = attribute.getNodeName();
            if (attrName.equals("style:name")) {
                name = attribute.getNodeValue();
            } else {
                Log.d("Style__presentation_page_layout", "Unparse " + attrName);
            }
        }
    }

    @Override
    protected void parseChildren(Node node) {
        NodeList children = node.getChildNodes();
        // Replaced on each parse; it stays empty when there are no placeholder children and
        // otherwise keeps document order.
        placeholders = new ArrayList();
        for (int i = 0 ; i< children.getLength() ; i++) {
            Node child = children.item(i);
            String childName = child.getNodeName();
            if (childName.equals("presentation:placeholder")) {
                // Construction parses the child at once, so a malformed placeholder length throws
                // from here and this layout fails to build as well.
                placeholders.add(new PlaceholderElement(child, getContext()));
            } else {
                Log.d("Style__presentation_page_layout", "Unparse " + childName);
            }
        }
    }
}
