/*
 * Wraps a link element. Parsing keeps its xlink:href value and builds a TextParagraph for each
 * text:p child in document order, ignoring other children without logging them. setHref updates
 * both the field and the DOM attribute.
 */
package com.melrolia.d.odf;

import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Hyperlink extends OdfElement {

    private String href;
    /**
     * Package-visible list of TextParagraph objects, replaced by a new list on every parseChildren
     * call.
     */
    ArrayList children;

    public Hyperlink(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        // Reset first, so that a node without xlink:href leaves href null rather than keeping a
        // value from an earlier parse.
        href = null;
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node current = attributes.item(i);
            String currentName = current.getNodeName();
            if (currentName.equals("xlink:href")) {
                href = current.getNodeValue();
            }
        }
    }

    @Override
    protected void parseChildren(Node node) {
        NodeList children = node.getChildNodes();
        this.children = new ArrayList();
        for (int i = 0; i < children.getLength(); i++) {
            Node current = children.item(i);
            String currentName = current.getNodeName();
            if (currentName.equals("text:p")) {
                this.children.add(new TextParagraph(current, getContext()));
            }
        }
    }

    public String getHref() {
        return href;
    }

    public void setHref(String text) {
        this.href = text;
        getOrCreateAttr("xlink:href").setNodeValue(text);
    }

}
