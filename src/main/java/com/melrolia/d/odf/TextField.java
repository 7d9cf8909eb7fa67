/*
 * Wraps a text field element, keeping its text content as a string and resolving its
 * text:style-name to an OdfStyle. applyTo adds one object replacement character to a shared
 * builder and sets the style's field spans over that character, so the field text itself never
 * enters the builder. setText and applyStyle write their changes straight into the DOM node.
 */
package com.melrolia.d.odf;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TextField extends OdfElement {

    private String text;
    private OdfStyle style;

    public TextField(Node node, OdfDocument context) {
        super(node, context);
    }

    public TextField(Node node, OdfDocument context, String name) {
        super(node, context, name);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        // Nodes without attributes, such as text nodes, return null here and are skipped.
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
        // setTextContent replaces every remaining child with a single text node holding text.
        node.setTextContent(text);
    }

    public ArrayList getSpans() {
        if (style == null) {
            return null;
        }
        return style.getFieldSpans(text);
    }

    private String getText() {
        return text;
    }

    public void applyTo(SpannableStringBuilder content) {
        if (content == null) {
            return;
        }
        // start is read before appending, so the spans cover exactly the one added character; a
        // builder of length 5 gives the range [5,6).
        int start = content.length();
        if (getText() != null) {
            // object replacement character stands in for the field
            content.append("\uFFFC");
        } else {
            return;
        }
        int end = content.length();
        if (getSpans() != null) {
            for (int i = 0; i < getSpans().size(); i++) {
                content.setSpan(getSpans().get(i), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void setText(String text) {
        this.text = text;
        this.node.setTextContent(this.text);
    }

    public void applyStyle(ArrayList styles) {
        // The name of the style returned by findStyles is written back to text:style-name.
        style = findStyles(styles);
        getOrCreateAttr("text:style-name").setNodeValue(style.getName());
    }

}
