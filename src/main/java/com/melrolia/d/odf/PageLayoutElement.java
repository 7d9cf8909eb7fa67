/*
 * Parses a page layout style. It keeps the style:name and wraps each style:page-layout-properties
 * child in a PageLayoutPropertiesElement, which parses itself on construction. Any other attribute
 * or child is only logged.
 */
package com.melrolia.d.odf;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PageLayoutElement extends OdfElement {

    private String name;

    private ArrayList layoutProperties;

    public PageLayoutElement(Node node, OdfDocument context) {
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
                Log.d("Style__page_layout", "Unparse " + attrName);
            }
        }
    }

    @Override
    protected void parseChildren(Node node) {
        NodeList children = node.getChildNodes();
        // A new list is made on each parse; it stays empty when no properties child exists and
        // otherwise keeps document order.
        layoutProperties = new ArrayList();
        for (int i = 0 ; i< children.getLength() ; i++) {
            Node child = children.item(i);
            String childName = child.getNodeName();
            if (childName.equals("style:page-layout-properties")) {
                layoutProperties.add(new PageLayoutPropertiesElement(child, getContext()));
            } else {
                // Whitespace text nodes between elements also arrive here and are logged under
                // their DOM name, such as #text.
                Log.d("Style__page_layout", "Unparse " + childName);
            }
        }
    }
}
