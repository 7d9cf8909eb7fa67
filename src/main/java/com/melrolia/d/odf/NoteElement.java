/*
 * Wraps a note node and exposes its note type, which is read during the base constructor's parse;
 * no setter writes it back to the DOM.
 */
package com.melrolia.d.odf;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Read-only view of melrolia:note-type. noteType stays null when the attribute is absent, and other
 * attributes are only logged.
 */
public class NoteElement extends OdfElement {

    private String noteType;

    public NoteElement(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        // Does not call the base hook, so no "doesn't define" log is emitted for attributes;
        // children still go to the base parseChildren, which only logs.
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String attrName = attribute.getNodeName();
            if (attrName.equals("melrolia:note-type")) {
                noteType = attribute.getNodeValue();

            } else {
                Log.d("Office_presentation", "Find unknow attr " + attrName);
            }
        }
    }

    public String getNoteType() {
        return noteType;
    }
}
