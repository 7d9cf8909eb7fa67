/*
 * Reads a shape's name, stroke style, fill and stroke colors and stroke width from melrolia
 * attributes, and writes each one back when it changes. Colors are kept as Android color ints; an
 * empty attribute stands for 0, and the setters write 0 back as an empty string. Stroke width is
 * written to the DOM as a number followed by "cm", and parsing drops the last two characters, so a
 * written width reads back as the same number.
 */
package com.melrolia.d.odf;

import android.graphics.Color;
import android.util.Log;

import com.melrolia.odf.document.OdfDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Shape attributes in the melrolia namespace, read at construction. Setters update both the field
 * and the DOM attribute.
 */
public class ShapeElement extends OdfElement {

    private int fillColor;

    private String shapeName;

    private String stroke;

    private int strokeColor;

    private float strokeWidth;

    protected ShapeElement(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        // The try wraps the whole loop, so the first failing attribute ends parsing: attributes
        // earlier in the map's order keep their values, and later ones stay at their defaults.
        try {
            for(int i=0; i< (attributes.getLength()) ; i++){
                Node attribute = attributes.item(i);
                String attrName = attribute.getNodeName();
                if (attrName.equals("melrolia:shape-name")) {
                    shapeName = attribute.getNodeValue();
                } else if (attrName.equals("melrolia:shape-fill-color")) {
                    if (attribute.getNodeValue().equals("")) {
                        fillColor = 0;
                    } else {
                        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB";
                        // anything it rejects throws IllegalArgumentException into the catch
                        // below.
                        fillColor = Color.parseColor(attribute.getNodeValue());
                    }
                } else if (attrName.equals("melrolia:shape-stroke")) {
                    stroke = attribute.getNodeValue();
                } else if (attrName.equals("melrolia:shape-stroke-color")) {
                    if (attribute.getNodeValue().equals("")) {
                        strokeColor = 0;
                    } else {
                        strokeColor = Color.parseColor(attribute.getNodeValue());
                    }
                } else if (attrName.equals("melrolia:shape-stroke-width")) {
                    // strip the two-letter unit suffix
                    String strWidth = attribute.getNodeValue();
                    // For example, "0.35cm" gives 0.35f.
                    strokeWidth = Float.valueOf(strWidth.substring(0, strWidth.length() - 2));
                } else {
                    Log.d("Melrolia__shape", "Find unknow attribute " + attrName);
                }
            } 
        } catch (Exception e) {
            // malformed attribute values stop parsing silently
        }
    }

    String getShapeName() {
        return shapeName;
    }

    public void setShapeName(String shapeName) {
        this.shapeName = shapeName;
        // getOrCreateAttr adds the attribute if the node does not have it yet.
        Attr attr = getOrCreateAttr("melrolia:shape-name");
        attr.setNodeValue(this.shapeName);
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        // Only exactly 0, which is Color.TRANSPARENT, is written as the empty value that
        // parseAttributes reads back as 0.
        if (fillColor == Color.TRANSPARENT) {
            this.fillColor = fillColor;
            Attr attr = getOrCreateAttr("melrolia:shape-fill-color");
            attr.setNodeValue("");
        } else {
            this.fillColor = fillColor;
            StringBuilder sb = new StringBuilder();
            // Alpha is dropped: 0xFF336699 becomes "#336699".
            sb.append('#').append(String.format("%06x", fillColor & 0xFFFFFF));
            
            Attr attr = getOrCreateAttr("melrolia:shape-fill-color");
            attr.setNodeValue(sb.toString());
        }
    }

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
        Attr attr = getOrCreateAttr("melrolia:shape-stroke");
        attr.setNodeValue(this.stroke);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        if (strokeColor == Color.TRANSPARENT) {
            this.strokeColor = strokeColor;
            Attr attr = getOrCreateAttr("melrolia:shape-stroke-color");
            attr.setNodeValue("");
        } else {
            this.strokeColor = strokeColor;
            StringBuilder sb = new StringBuilder();
            // Uses the same six-digit form as the fill color; for example, 0x00FF0000 is not 0, so
            // it is written as "#ff0000".
            sb.append('#').append(String.format("%06x", strokeColor & 0xFFFFFF));
            
            Attr attr = getOrCreateAttr("melrolia:shape-stroke-color");
            attr.setNodeValue(sb.toString());
        }
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        Attr attr = getOrCreateAttr("melrolia:shape-stroke-width");
        StringBuilder sb = new StringBuilder();
        // String.valueOf(0.5f) gives "0.5", so the node holds "0.5cm". Very large widths use
        // exponent form such as "1.0E10cm", which Float.valueOf still parses once the suffix is
        // dropped.
        sb.append(String.valueOf(this.strokeWidth)).append("cm");
        attr.setNodeValue(sb.toString());
    }
}
