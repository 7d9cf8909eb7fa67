package com.melrolia.d.odf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.garraro.sc002.view.text.spans.BulletSpan;
import com.garraro.sc002.view.text.spans.DecorationSpan;
import com.garraro.sc002.view.text.spans.DrawPathSpan;
import com.garraro.sc002.view.text.spans.PlaceholderSpan;
import com.garraro.shape.view.ScrawlData;
import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A style:style or style:default-style element. Its style:text-properties give character spans
 * (font size in px, bold/italic, underline, colour, highlight) and its style:paragraph-properties
 * alignment and bullet spans; setSpans writes spans back the same way. getSpans builds new span
 * objects on each call, so paragraphs sharing a style never share a span. The fields get no
 * initializers: OdfElement parses before they would run.
 */
public class OdfStyle extends OdfElement implements SpanProvider {

    private String name;
    private Element textProperties;
    private ParagraphStyleElement paragraphProperties;

    public OdfStyle(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (attribute.getNodeName().equals("style:name")) {
                name = attribute.getNodeValue();
            }
        }
    }

    @Override
    protected void parseChildren(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("style:text-properties")) {
                textProperties = (Element) child;
            } else if (child.getNodeName().equals("style:paragraph-properties")) {
                paragraphProperties = new ParagraphStyleElement(child, getContext());
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        getOrCreateAttr("style:name").setNodeValue(name);
    }

    public void setFamily(String family) {
        getOrCreateAttr("style:family").setNodeValue(family);
    }

    /**
     * Elements keep the style they looked up and ask it for spans themselves, so nothing is
     * pushed to them here.
     */
    public void apply(Object element) {
    }

    @Override
    public ArrayList getSpans() {
        ArrayList spans = new ArrayList();
        if (paragraphProperties != null && paragraphProperties.getSpans() != null) {
            spans.addAll(paragraphProperties.getSpans());
        }
        if (textProperties != null) {
            String size = textProperties.getAttribute("fo:font-size");
            if (size.length() > 2) {
                spans.add(new AbsoluteSizeSpan(Float.valueOf(size.substring(0, size.length() - 2)).intValue()));
            }
            int typeface = Typeface.NORMAL;
            if (textProperties.getAttribute("fo:font-weight").equals("bold")) {
                typeface |= Typeface.BOLD;
            }
            FontStyle fontStyle = FontStyle.fromValue(textProperties.getAttribute("fo:font-style"));
            if (fontStyle == FontStyle.ITALIC || fontStyle == FontStyle.OBLIQUE) {
                typeface |= Typeface.ITALIC;
            }
            if (typeface != Typeface.NORMAL) {
                spans.add(new StyleSpan(typeface));
            }
            BorderStyle underline = BorderStyle.fromValue(textProperties.getAttribute("style:text-underline-style"));
            if (underline != null && underline != BorderStyle.NONE) {
                spans.add(new UnderlineSpan());
            }
            String color = textProperties.getAttribute("fo:color");
            if (color.length() > 0) {
                spans.add(new ForegroundColorSpan(Color.parseColor(color)));
            }
            String highlight = textProperties.getAttribute("fo:background-color");
            if (highlight.startsWith("#")) {
                spans.add(new BackgroundColorSpan(Color.parseColor(highlight)));
            }
        }
        return spans.size() == 0 ? null : spans;
    }

    /**
     * Writes the spans as the properties element of the family ("paragraph" or "text"); spans
     * the family has no property for (glyphs, check boxes, links) are left out.
     */
    public void setSpans(ArrayList spans, String family) {
        boolean paragraph = family.equals("paragraph");
        Element props = node.getOwnerDocument().createElement(
                paragraph ? "style:paragraph-properties" : "style:text-properties");
        node.appendChild(props);
        if (paragraph) {
            ParagraphStyleElement element = new ParagraphStyleElement(props, getContext());
            for (Object span : spans) {
                if (span instanceof AlignmentSpan) {
                    element.setTextAlign(((AlignmentSpan) span).getAlignment().name());
                } else if (span instanceof BulletSpan) {
                    element.setBulletType(((BulletSpan) span).getStyle().toString());
                }
            }
        } else {
            int typeface = Typeface.NORMAL;
            for (Object span : spans) {
                if (span instanceof AbsoluteSizeSpan) {
                    props.setAttribute("fo:font-size", ((AbsoluteSizeSpan) span).getSize() + "px");
                } else if (span instanceof StyleSpan) {
                    typeface |= ((StyleSpan) span).getStyle();
                } else if (span instanceof UnderlineSpan) {
                    props.setAttribute("style:text-underline-style", BorderStyle.SOLID.value);
                } else if (span instanceof ForegroundColorSpan) {
                    props.setAttribute("fo:color", toColor(((ForegroundColorSpan) span).getForegroundColor()));
                } else if (span instanceof BackgroundColorSpan) {
                    props.setAttribute("fo:background-color", toColor(((BackgroundColorSpan) span).getBackgroundColor()));
                }
            }
            if ((typeface & Typeface.BOLD) != 0) {
                props.setAttribute("fo:font-weight", "bold");
            }
            if ((typeface & Typeface.ITALIC) != 0) {
                props.setAttribute("fo:font-style", FontStyle.ITALIC.value);
            }
        }
        parseChildren(node);
    }

    /**
     * "#rrggbb", or "#aarrggbb" for a colour that is not opaque.
     */
    private static String toColor(int argb) {
        return Color.alpha(argb) == 0xff ? String.format("#%06x", argb & 0xffffff) : String.format("#%08x", argb);
    }

    /**
     * The spans of a draw:path field, whose text is the glyph's path data.
     */
    public ArrayList getFieldSpans(String pathText) {
        ArrayList spans = new ArrayList();
        spans.add(new DrawPathSpan(new ScrawlData(pathText)));
        return spans;
    }

    /**
     * The spans of a placeholder:span, whose text is the check box state.
     */
    public ArrayList getPlaceholderSpans(String text) {
        ArrayList spans = new ArrayList();
        spans.add(new PlaceholderSpan(text));
        spans.add(new DecorationSpan());
        return spans;
    }

    @Override
    public ArrayList getSpansByName(String name) {
        return null;
    }

    @Override
    public ArrayList getSpansByStyle(String style) {
        return null;
    }
}
