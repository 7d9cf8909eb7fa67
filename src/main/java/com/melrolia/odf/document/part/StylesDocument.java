/*
 * Loads a styles XML part into style objects: default styles by family, presentation page layouts,
 * automatic page layouts, named automatic styles and draw layers, all bound to the owning
 * OdfDocument. load parses once and, only if parsing succeeded, runs the three readers in order;
 * applyStyle then looks up the named styles they collected.
 */
package com.melrolia.odf.document.part;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;
import com.melrolia.d.odf.OdfStyle;
import com.melrolia.d.odf.PageLayoutElement;
import com.melrolia.d.odf.PlainElement;
import com.melrolia.d.odf.PresentationPageLayoutElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StylesDocument extends XmlFile {
    private OdfStyle textDefaultStyle = null;
    private OdfStyle paragraphDefaultStyle = null;
    private OdfStyle graphicDefaultStyle = null;
    private ArrayList presentationPageLayouts = null;
    private ArrayList pageLayouts = null;
    private HashMap styles = null;
    private ArrayList layers = null;

    /**
     * The collections are created here, before load, so the readers only add to them and callers
     * never see null lists.
     */
    public StylesDocument(InputStream input, OdfDocument owner) {
        super(input, owner);
        presentationPageLayouts = new ArrayList();
        pageLayouts = new ArrayList();
        styles = new HashMap();
        layers = new ArrayList();
    }

    @Override
    public void load() {
        if (!parse()) {
            readDefaultStyles();
            readAutomaticStyles();
            readLayers();
        }
    }

    private void readDefaultStyles() {
        NodeList defaultStyleList = getDocument()
                .getElementsByTagName("style:default-style");
        for (int i = 0; i < defaultStyleList.getLength(); i++) {
            Node styleNode = defaultStyleList.item(i);
            NamedNodeMap attributes = styleNode.getAttributes();
            // Every attribute value is compared, not only the family attribute, so any attribute
            // equal to graphic, text or paragraph selects that slot; a later default-style of the
            // same family replaces the earlier one.
            for (int j = 0; j < attributes.getLength(); j++) {
                String family = attributes.item(j).getNodeValue();
                if (family.equals("graphic")) {
                    graphicDefaultStyle = new OdfStyle(styleNode, getOwner());
                } else if (family.equals("text")) {
                    textDefaultStyle = new OdfStyle(styleNode, getOwner());
                } else if (family.equals("paragraph")) {
                    paragraphDefaultStyle = new OdfStyle(styleNode, getOwner());
                }
            }
        }

        NodeList pageLayoutList = getDocument().getElementsByTagName(
                "style:presentation-page-layout");
        for (int i = 0; i < pageLayoutList.getLength(); i++) {
            Node pageLayoutNode = pageLayoutList.item(i);
            presentationPageLayouts.add(new PresentationPageLayoutElement(
                    pageLayoutNode, getOwner()));
        }
    }

    private void readAutomaticStyles() {
        // Only the first automatic-styles element is read; item(0) yields null when there is none,
        // and the block is skipped.
        Node automaticStyleNode = getDocument().getElementsByTagName(
                "office:automatic-styles").item(0);
        if (automaticStyleNode != null) {
            NodeList childNodes = automaticStyleNode.getChildNodes();
            // Only direct children are examined; whitespace text nodes and other element kinds
            // fall through to the log branch.
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node styleNode = childNodes.item(i);
                String styleName = styleNode.getNodeName();
                if (styleName.equals("style:page-layout")) {
                    pageLayouts.add(new PageLayoutElement(styleNode, getOwner()));
                } else if (styleName.equals("style:style")) {
                    // Keyed by the style:name attribute; a repeated name keeps the last style
                    // read.
                    styles.put(((Element) styleNode).getAttribute("style:name"),
                            new OdfStyle(styleNode, getOwner()));
                } else {
                    Log.d("StyleXML", "");
                }
            }
        }
    }

    private void readLayers() {
        // Layers are collected from anywhere in the document, in document order.
        NodeList layerList = getDocument().getElementsByTagName("draw:layer");
        for (int i = 0; i < layerList.getLength(); i++) {
            Node layerNode = layerList.item(i);
            layers.add(new PlainElement(layerNode, getOwner()));
        }
    }

    /**
     * Returns null and applies nothing when no automatic style has the given name.
     */
    public OdfStyle applyStyle(String name, Object styleAble) {
        OdfStyle style = (OdfStyle) styles.get(name);
        if (style != null) {
            style.apply(styleAble);
        }
        return style;
    }
}
