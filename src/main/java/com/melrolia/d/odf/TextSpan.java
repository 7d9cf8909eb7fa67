/*
 * Wraps a text span element, keeping its text content as a string and resolving its
 * text:style-name to an OdfStyle whose spans style that text. applyTo appends the actual text to a
 * shared builder. It sets DrawPathSpan spans at once and hands every other span back through
 * deferredSpans as a SpanRange.
 */
package com.melrolia.d.odf;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.garraro.sc002.view.text.spans.DrawPathSpan;
import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TextSpan extends OdfElement {

    private String text;
    private OdfStyle style;

    public TextSpan(Node node, OdfDocument context) {
        super(node, context);
    }

    public TextSpan(Node node, OdfDocument context, String name) {
        super(node, context, name);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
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
        // setTextContent replaces whatever children remain with one text node holding text.
        node.setTextContent(text);
    }

    public ArrayList getSpans() {
        if (style == null) {
            return null;
        }
        // Unlike the field and placeholder classes, the spans returned here do not depend on the
        // text.
        return style.getSpans();
    }

    private String getText() {
        return text;
    }

    public void applyTo(SpannableStringBuilder content, ArrayList deferredSpans) {
        if (content == null) {
            return;
        }
        // The offsets bracket the appended text; appending "hi" to a 4-character builder gives the
        // range [4,6).
        int start = content.length();
        if (getText() != null) {
            content.append(getText());
        } else {
            // With null text nothing is appended, no span is set and deferredSpans is left
            // untouched.
            return;
        }
        int end = content.length();
        ArrayList spans = getSpans();
        if (spans != null) {

            for (int i = 0; i < spans.size(); i++) {
                Object span = spans.get(i);
                // Draw path spans are set at once; the others are applied
                // by the caller after all paragraphs are appended.
                if (span instanceof DrawPathSpan) {
                    content.setSpan(span, start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    continue;
                }

                // Deferred spans are recorded as exclusive-inclusive, so text later inserted at
                // the range end joins the span. deferredSpans must not be null whenever the style
                // yields spans other than DrawPathSpan.
                deferredSpans.add(new SpanRange(span, start, end,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE));
            }
        }
    }

    public void setText(String text) {
        this.text = text;
        // The DOM text is updated at once, so a later saveNode writes the same value.
        this.node.setTextContent(this.text);
    }

    public void applyStyle(ArrayList styles) {
        style = findStyles(styles);
        getOrCreateAttr("text:style-name").setNodeValue(style.getName());
    }

}
