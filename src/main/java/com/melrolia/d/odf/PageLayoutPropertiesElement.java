/*
 * Reads page margins, page size and print orientation from a page layout properties node. Each
 * length loses its last two characters before Float.valueOf, so "21.0cm" becomes 21.0f. Absent
 * lengths stay 0f and an absent orientation stays null. Unknown attributes are only logged, and
 * children go to the base hook, which only logs.
 */
package com.melrolia.d.odf;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PageLayoutPropertiesElement extends OdfElement {

    private float marginTop;
    private float marginBottom;
    private float marginLeft;
    private float marginRight;
    private float pageWidth;
    private float pageHeight;

    private String printOrientation;

    public PageLayoutPropertiesElement(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        // The count is read once; the attribute map is not changed inside the loop.
        int attributeCounts = attributes.getLength();
        for (int i = 0 ; i< attributeCounts ; i++ ) {
            Node attribute = attributes.item(i);
            String attrName = attribute.getNodeName();
            if (attrName.equals("fo:margin-top")) {
                String strTop = attribute.getNodeValue();
                // A value shorter than two characters throws StringIndexOutOfBoundsException, and
                // a non-numeric remainder throws NumberFormatException; neither is caught, so the
                // element fails to construct.
                marginTop = Float.valueOf(strTop.substring(0, strTop.length() - 2));
            } else if (attrName.equals("fo:margin-bottom")) {
                String strBottom = attribute.getNodeValue();
                marginBottom = Float.valueOf(strBottom.substring(0, strBottom.length() - 2));
            } else if (attrName.equals("fo:margin-left")) {
                String strLeft = attribute.getNodeValue();
                marginLeft = Float.valueOf(strLeft.substring(0, strLeft.length() - 2));
            } else if (attrName.equals("fo:margin-right")) {
                String strRight = attribute.getNodeValue();
                marginRight = Float.valueOf(strRight.substring(0, strRight.length() - 2));
            } else if (attrName.equals("fo:page-width")) {
                String strW = attribute.getNodeValue();
                pageWidth = Float.valueOf(strW.substring(0, strW.length() - 2));
            } else if (attrName.equals("fo:page-height")) {
                String strH = attribute.getNodeValue();
                pageHeight = Float.valueOf(strH.substring(0, strH.length() - 2));
            } else if (attrName.equals("style:print-orientation")) {
                // Kept as the raw attribute string, with no check against allowed values.
                printOrientation = attribute.getNodeValue();
            } else {
                Log.d("Style__page_layout_properties", "Unparse " + attrName);
            }
        }
    }

}
