/*
 * Models one page. Parsing resolves its layout and draw styles through the document, reads
 * optional external screen position values and wraps its draw:frame child. Text access, bounds and
 * saving all go through that frame, so they need a draw:frame child to have been parsed. The
 * screen values start at -1 on every parse, and getScreenBounds treats -1 as unset.
 */
package com.melrolia.d.odf;

import android.text.SpannableStringBuilder;

import com.melrolia.odf.document.OdfDocument;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PageElement extends OdfElement {

    private OdfStyle layoutStyle;

    private OdfStyle drawStyle;

    private DrawFrame frame;

    private float screenY;

    private float screenHeight;

    public PageElement(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        // Sets the -1 markers before the loop so absent screen attributes stay -1; these fields
        // have no initializers, so nothing overwrites the parsed values after the base constructor
        // returns.
        resetFields();
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String attrName = attribute.getNodeName();
            if (attrName.equals("style:page-layout-name")) {
                layoutStyle = findStyle(attribute.getNodeValue());
            } else if (attrName.equals("draw:style-name")) {
                drawStyle = findStyle(attribute.getNodeValue());
            } else if (attrName.equals("melrolia:external-screen-y")) {
                String strY = attribute.getNodeValue();
                // Drops the last two characters as a unit, so "4.5cm" gives 4.5f; a non-numeric
                // remainder throws NumberFormatException out of the constructor.
                screenY = Float.valueOf(strY.substring(0, strY.length() - 2));
            } else if (attrName.equals("melrolia:external-screen-height")) {
                String strH = attribute.getNodeValue();
                screenHeight = Float.valueOf(strH.substring(0, strH.length() - 2));
            }
        }
    }

    private void resetFields() {
        layoutStyle = null;
        drawStyle = null;
        screenY = -1;
        screenHeight = -1;
    }

    @Override
    protected void parseChildren(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("draw:frame")) {
                // With several frames, the last one replaces the earlier ones.
                frame = new DrawFrame(child, getContext());
            }
        }
    }

    public SpannableStringBuilder getText() {
        if (frame.content instanceof TextBox) {
            return ((TextBox) frame.content).getText();
        } else {
            return null;
        }
    }

    public void setText(SpannableStringBuilder text) {
        if (frame.content instanceof TextBox) {
            ((TextBox) frame.content).setText(text);
        }
    }

    public float[] getFrameBounds() {

        return frame.getBounds();
    }

    // frame bounds with y and height replaced by the external screen values when set
    public float[] getScreenBounds() {
        float[] orig = getFrameBounds();
        // Both values must be set; with only one, the frame's own values are kept. For example,
        // screenY 2.0 and screenHeight 8.0 replace entries 1 and 3.
        if (screenY >= 0 && screenHeight >= 0) {
            orig[1] = screenY;
            orig[3] = screenHeight;
        }
        return orig;
    }

    @Override
    protected void saveNode() {

        // 1. clean my node
        NodeList children = node.getChildNodes();
        // Removes from the end because the child list is live; removing forward by index would
        // skip every other node.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            node.removeChild(children.item(i));
        }
        // 2. let the frame save its own node
        if (frame.content instanceof TextBox) {
            // Only text-box content rewrites its own node; any other content leaves the frame node
            // unchanged.
            frame.saveNode();
        }
        // 3. add the frame node to the page node
        Node frameNode = frame.node;
        // Re-attaches the frame node that was removed above; no other former children are
        // restored.
        node.appendChild(frameNode);
    }

}
