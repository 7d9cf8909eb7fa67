/*
 * Wraps the background element of a screen, reading its melrolia:background-name attribute into a
 * field while parsing. setName writes changes back to the same DOM attribute. Any other attribute
 * is logged and otherwise ignored.
 */
package com.melrolia.d.odf;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A screen background; only melrolia:background-name is stored.
 */
public class Background extends OdfElement {

    private String name;

    protected Background(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node current = attributes.item(i);
            String currentName = current.getNodeName();
            if (currentName.equals("melrolia:background-name")) {
                name = current.getNodeValue();
            } else {
                Log.d("Melrolia__background", "Find unknow attr " + currentName);
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // The node's attribute is set along with the field, so the DOM and the field hold the same
        // name.
        getOrCreateAttr("melrolia:background-name").setNodeValue(name);
    }
}
