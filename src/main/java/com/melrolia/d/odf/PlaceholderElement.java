/*
 * Parses a presentation placeholder: its presentation:object string and its svg position and size,
 * each length parsed as a float once its unit suffix is removed. The class offers no accessors,
 * and any attribute outside these five is only logged.
 */
package com.melrolia.d.odf;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PlaceholderElement extends OdfElement {

    private String presentationObject = null;

    private float posX = -1;

    private float posY = -1;

    private float width = -1;

    private float height = -1;

    public PlaceholderElement(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        // lengths carry a two-letter unit suffix that is stripped before parsing
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String attrName = attribute.getNodeName();
            if (attrName.equals("presentation:object")) {
                presentationObject = attribute.getNodeValue();
            } else if (attrName.equals("svg:x")) {
                String strX = attribute.getNodeValue();
                // For example, "3.25cm" gives 3.25f. A remainder that is not a number throws
                // NumberFormatException, which is not caught here, so construction of the
                // placeholder fails, and so does construction of the page layout parsing it.
                posX = Float.valueOf(strX.substring(0, strX.length() - 2));
            } else if (attrName.equals("svg:y")) {
                String strY = attribute.getNodeValue();
                posY = Float.valueOf(strY.substring(0, strY.length() - 2));
            } else if (attrName.equals("svg:width")) {
                String strW = attribute.getNodeValue();
                width = Float.valueOf(strW.substring(0, strW.length() - 2));
            } else if (attrName.equals("svg:height")) {
                String strH = attribute.getNodeValue();
                height = Float.valueOf(strH.substring(0, strH.length() - 2));
            } else {
                Log.d("Presentation__placeholder", "Unparse " + attrName);
            }
        }

    }
}
