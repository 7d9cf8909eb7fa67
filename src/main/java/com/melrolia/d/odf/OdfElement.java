/*
 * Base wrapper that pairs a DOM node with its OdfDocument and gives subclasses hooks to parse,
 * look up styles and write attributes. Parsing happens inside the constructor, so subclass
 * overrides of parseAttributes and parseChildren run before the subclass's own field initializers
 * and constructor body. Those run afterwards and can overwrite what was parsed.
 */
package com.melrolia.d.odf;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OdfElement {

    protected Node node;

    private OdfDocument context;

    // when parsing an existing Node
    protected OdfElement(Node node, OdfDocument context) {
        // Node and context are assigned before parsing, so overrides can already call findStyle
        // and getContext; attributes are parsed before children.
        this.node = node;
        this.context = context;
        parseAttributes(node);
        parseChildren(node);
    }

    // when creating a new child node under parent
    protected OdfElement(Node parent, OdfDocument context, String tag) {
        // Builds a fresh element rather than reading one, so neither parse hook runs and subclass
        // fields keep their defaults.
        this.node = appendChildElement(parent, tag);
        this.context = context;
    }

    private Node appendChildElement(Node parent, String tag) {
        Document document = parent.getOwnerDocument();
        Element element = document.createElement(tag);
        parent.appendChild(element);
        return element;
    }

    protected void parseAttributes(Node node) {
        Log.d("OdfElement", "Doesn't define the parseAttribute for " + this.node.getNodeName());
    }

    protected void parseChildren(Node node) {
        Log.d("OdfElement", "Doesn't define the parseChildren for " + this.node.getNodeName());
    }

    protected OdfDocument getContext() {
        return context;
    }

    protected OdfStyle findStyle(String styleName) {
        return context.findStyle(styleName, this);
    }

    protected OdfStyle findStyles(ArrayList styles) {
        return context.createStyle(styles);
    }

    protected void saveNode() {
        Log.d("OdfElement", "Doesn't define the saveNode for " + this.node.getNodeName());
    }

    /**
     * Returns the live attribute, attaching a new empty one if it is absent, so setNodeValue on
     * the result edits the DOM directly; the cast requires node to be an Element.
     */
    protected Attr getOrCreateAttr(String name) {
        Attr attr = (Attr)node.getAttributes().getNamedItem(name);
        if (attr == null) {
            attr = node.getOwnerDocument().createAttribute(name);
            ((Element)node).setAttributeNode(attr);
        }
        return attr;
    }

    public Node getNode() {
        return node;
    }
}
