/*
 * Handles a placeholder element the same way TextField handles a field. Its text content is kept
 * as a string, and its text:style-name picks an OdfStyle. applyTo represents the placeholder with
 * one object replacement character carrying the style's placeholder spans. setText and applyStyle
 * update the DOM node directly.
 */
package com.melrolia.d.odf;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TextPlaceholder extends OdfElement {

    private String text;
    private OdfStyle style;

    public TextPlaceholder(Node node, OdfDocument context) {
        super(node, context);
    }

    public TextPlaceholder(Node node, OdfDocument context, String name) {
        super(node, context, name);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        // Returns null for nodes that carry no attributes, so those are skipped.
        if (attributes == null) {
            return;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            Node current = attributes.item(i);
            if (current.getNodeName().equals("text:style-name")) {
                style = findStyle(current.getNodeValue());
            }
        }
    }

    @Override
    protected void parseChildren(Node node) {
        text = node.getTextContent();
    }

    @Override
    protected void saveNode() {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            node.removeChild(children.item(i));
        }
        // Any children left by the loop are replaced by one text node holding text.
        node.setTextContent(text);
    }

    public ArrayList getSpans() {
        if (style == null) {
            return null;
        }
        return style.getPlaceholderSpans(text);
    }

    private String getText() {
        return text;
    }

    public void applyTo(SpannableStringBuilder content) {
        if (content == null) {
            return;
        }
        int start = content.length();
        if (getText() != null) {
            // A single U+FFFC character marks the placeholder. A null text adds nothing and sets
            // no span.
            content.append("\uFFFC");
        } else {
            return;
        }
        int end = content.length();
        // The spans come from getPlaceholderSpans for this text and are exclusive at both ends, so
        // text typed next to the character does not pick them up.
        ArrayList spans = getSpans();
        if (spans != null) {
            for (int i = 0; i < spans.size(); i++) {
                Object span = spans.get(i);
                Log.d("Robin", "placeholder :" + span);
                content.setSpan(span, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void setText(String text) {
        this.text = text;
        this.node.setTextContent(this.text);
    }

    public void applyStyle(ArrayList styles) {
        // The returned style's name is stored in text:style-name so the node refers to it.
        style = findStyles(styles);
        getOrCreateAttr("text:style-name").setNodeValue(style.getName());
    }

}
