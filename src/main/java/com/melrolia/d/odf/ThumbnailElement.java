/*
 * Wraps a thumbnail node, either parsed from an existing node or created as a new child, and reads
 * or writes its melrolia:thumbnail-name attribute.
 */
package com.melrolia.d.odf;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Holds the melrolia:thumbnail-name attribute. Other attributes are only logged.
 */
public class ThumbnailElement extends OdfElement {

    private String thumbnailName;

    protected ThumbnailElement(Node node, OdfDocument document) {
        super(node, document);
    }

    /**
     * thumbName becomes the tag of a new child element appended under node, not the thumbnail
     * name; no parsing runs, so thumbnailName stays null until setThumbnailName is called.
     */
    protected ThumbnailElement(Node node, OdfDocument document, String thumbName) {
        super(node, document, thumbName);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String attrName = attribute.getNodeName();
            if (attrName.equals("melrolia:thumbnail-name")) {
                thumbnailName = attribute.getNodeValue();
            } else {
                Log.d("Melrolia__thumbnail", "Find unknow attr " + attrName);
            }
        }
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;

        // Targets this element's own node, which for the creating constructor is the new child,
        // and adds the attribute when it is missing.
        Attr attr = getOrCreateAttr("melrolia:thumbnail-name");
        attr.setNodeValue(thumbnailName);
    }
}
