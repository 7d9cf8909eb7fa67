/*
 * Models a page that holds an ordered list of Screen objects and an optional notes PageElement,
 * both built from the node's child elements. Its name and three style references come from
 * attributes, and each style is resolved through findStyle. addScreen and removeScreen change the
 * list and the DOM children together. saveNode discards every DOM child, then appends each screen
 * after saving it, and appends the notes node last. parseChildren must run before the list-based
 * methods because it creates the list.
 */
package com.melrolia.d.odf;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrawPage extends OdfElement {

    private String name = null;
    private OdfStyle style = null;
    private OdfStyle masterPage = null;
    private OdfStyle layoutStyle = null;
    private PageElement notes;
    /**
     * Raw list of Screen objects, created in parseChildren. getScreens returns this list itself,
     * so a caller that changes it bypasses the DOM updates made by addScreen and removeScreen.
     */
    private ArrayList frames;

    public DrawPage(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();

        for (int i = 0; i < attributes.getLength(); i++) {
            Node current = attributes.item(i);
            String currentName = current.getNodeName();
            if (currentName.equals("draw:name")) {
                name = current.getNodeValue();
            } else if (currentName.equals("draw:style-name")) {
                // Only the resolved OdfStyle objects are kept, not the attribute strings. The
                // attributes themselves stay on the node untouched.
                style = findStyle(current.getNodeValue());
            } else if (currentName.equals("draw:master-page-name")) {
                masterPage = findStyle(current.getNodeValue());
            } else if (currentName
                    .equals("presentation:presentation-page-layout-name")) {
                layoutStyle = findStyle(current.getNodeValue());
            }
        }
    }

    @Override
    protected void parseChildren(Node node) {
        NodeList children = node.getChildNodes();
        frames = new ArrayList();
        for (int i = 0; i < children.getLength(); i++) {
            Node current = children.item(i);
            String currentName = current.getNodeName();
            // melrolia:screen children become screens in document order. If several notes elements
            // exist, the last one wins. Other children are only logged and are dropped by
            // saveNode, which rebuilds from screens and notes only.
            if (currentName.equals("melrolia:screen")) {
                this.frames.add(new Screen(current, getContext()));
            } else if (currentName.equals("presentation:notes")) {
                notes = new PageElement(current, getContext());
            } else {
                Log.d("Draw__page", "Find unknow child " + currentName);
            }
        }
    }

    public PageElement getNotes() {
        return notes;
    }

    /**
     * Throws a NullPointerException when the page had no presentation:notes child, because notes
     * is then null.
     */
    public float[] getNotesOffset() {
        return notes.getFrameBounds();
    }

    public float[] getNotesSize() {
        return notes.getScreenBounds();
    }

    public ArrayList getScreens() {
        return frames;
    }

    public PageElement getNotesElement() {
        return this.notes;
    }

    public Node getDomNode() {
        return this.node;
    }

    public void addScreen(Screen screen) {
        // contains uses equals, so adding a screen that is already listed changes neither the list
        // nor the DOM.
        if (!frames.contains(screen)) {
            frames.add(screen);
            this.node.appendChild(screen.getNode());
        }
    }

    public void removeScreen(Screen screen) {
        // The node is detached from whatever parent it currently has, not only from this page's
        // node. Nothing happens in the DOM if the node is already detached.
        frames.remove(screen);
        Node parent = screen.getNode().getParentNode();
        if (parent != null) {
            parent.removeChild(screen.getNode());
        }
    }

    @Override
    public void saveNode() {
        NodeList children = node.getChildNodes();
        // Children are removed from the last one back because the NodeList is live and shrinks
        // with each removal. A forward loop would skip every other node.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            node.removeChild(children.item(i));
        }
        // Screens are appended in list order, so that order becomes the saved document order.
        // Notes, if present, always come after all screens.
        for (int i = 0; i < frames.size(); i++) {
            ((Screen) frames.get(i)).saveNode();
            node.appendChild(((Screen) frames.get(i)).node);
        }
        if (notes != null) {
            notes.saveNode();
            node.appendChild(notes.node);
        }
    }

}
