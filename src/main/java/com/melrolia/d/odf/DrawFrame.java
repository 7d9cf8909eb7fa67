/*
 * Wraps a draw:frame DOM node. Attribute parsing fills position, size, rotation, style and note
 * fields, and child parsing keeps the first text box, image or shape child as its single content
 * object. Content accessors check that object's type and delegate to it; when the type differs
 * they fall back to null, 0 or a fixed color. Setters update the field and write the matching
 * attribute onto the node through getOrCreateAttr. saveNode rebuilds the node's children from the
 * content.
 */
package com.melrolia.d.odf;

import android.text.SpannableStringBuilder;
import android.util.Log;

import com.garraro.sc002.model.NoteObjectType;
import com.melrolia.odf.document.OdfDocument;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrawFrame extends OdfElement
{
    /**
     * Holds a TextBox, Hyperlink or ShapeElement, whichever matching child came first, and stays
     * null when no child matches.
     */
    Object content;
    OdfStyle drawStyle;
    OdfStyle presentationStyle;

    /**
     * Default layer name, kept unless a draw:layer attribute overrides it.
     */
    private String layer = "layout";
    private float posX, posY;
    private float width, height;
    private float rotation;

    private String noteHint;
    private boolean noteTemplate;
    private String noteType;
    
    public DrawFrame(Node node, OdfDocument context) {
	super(node, context);
    }

    @Override
    protected void parseAttributes(Node node)
    {
        NamedNodeMap map = node.getAttributes();
        // Each recognised attribute sets one field; unrecognised ones are only logged.
        for (int i = 0; i < map.getLength(); i++) {
            Node attr = map.item(i);
            String name = attr.getNodeName();
            if (name.equals("draw:style-name")) { 
                drawStyle = findStyle(attr.getNodeValue());
            } else if (name.equals("draw:layer")) {
                layer = attr.getNodeValue();
            } else if (name.equals("svg:width")) {
                String value = attr.getNodeValue();
                // For example "2.5cm" becomes 2.5; the same cut applies to height, x and y, and
                // setBounds writes the numbers back with a "cm" suffix.
                width = Float.valueOf(value.substring(0,value.length() -2));//for remove cm/mm
            } else if (name.equals("svg:height")) {
                String value = attr.getNodeValue();
                height = Float.valueOf(value.substring(0,value.length() -2));
            } else if (name.equals("svg:x")) {
                String v = attr.getNodeValue();
                posX = Float.valueOf(v.substring(0,v.length() -2));
            } else if (name.equals("svg:y")) {
                String v = attr.getNodeValue();
                posY = Float.valueOf(v.substring(0,v.length() -2));
            } else if (name.equals("draw:transform")) {
                // The whole attribute value must parse as a float, otherwise Float.valueOf throws
                // NumberFormatException.
                rotation = Float.valueOf(attr.getNodeValue());
            } else if (name.equals("presentation:style-name")) { 
                presentationStyle = findStyle(attr.getNodeValue());
            } else if (name.equals("melrolia:note-hint")) { 
                noteHint= attr.getNodeValue();
            } else if (name.equals("melrolia:note-template")) { 
                // Boolean.valueOf yields true only for "true", ignoring case; any other value
                // gives false.
                noteTemplate = Boolean.valueOf(attr.getNodeValue());
            } else if (name.equals("melrolia:note-type")) { 
                noteType= attr.getNodeValue();
            } else {
                Log.d("Draw__frame", "Find unknow attribute " + name); 
            }
        } 

    }

    @Override
    protected void saveNode() {
	//removed all field
	NodeList children = node.getChildNodes();
	// Removes from the last child backwards because the NodeList is live and shrinks with each
	// removal, so the indices below i stay valid.
	for (int i = children.getLength() - 1; i >= 0; i--) {
	    node.removeChild(children.item(i));
	}
	// Only TextBox content is saved and re-attached here, as the node's sole child.
	if (content instanceof TextBox) {
	    ((TextBox)content).saveNode();
	    node.appendChild(((TextBox)content).node);
	}
    }
    
    @Override
    protected void parseChildren(Node node) {
	NodeList children = node.getChildNodes();
	// Scans in document order and stops at the first recognised child, so later children are not
	// wrapped.
	for (int i = 0; i < children.getLength(); i++) {
	    Node child = children.item(i);
	    String name = child.getNodeName();
	    if (name.equals("draw:text-box")) {
		content = new TextBox(child, getContext());
		break;
	    } else if (name.equals("draw:image")) {
		// An image child is wrapped as a Hyperlink, and its href serves as the image path.
		content = new Hyperlink(child, getContext());
		break;
	    } else if (name.equals("melrolia:shape")) {
		content = new ShapeElement(child, getContext());
		break;
	    }
	}
    }

    public SpannableStringBuilder getText() {
	if (content instanceof TextBox) {
	    return ((TextBox) content).getText();
	}
	return null;
    }
    
    public void setText(SpannableStringBuilder text) {
	if (content instanceof TextBox) {
	    ((TextBox)content).replaceText(text);
	}
    }

    
    public String getImagePath() {
        if (content instanceof Hyperlink) {
            return ((Hyperlink) content).getHref();
        }
	return null;
    }

    public void setImagePath(String name) {
	if (content instanceof Hyperlink) {
	    ((Hyperlink) content).setHref(name);
	}
    }

    
    /**
     * The plain-text accessors read and write the text box's background value, not its spanned
     * text.
     */
    public void setPlainText(String text) {
	if (content instanceof TextBox) {
	    ((TextBox)content).setBackground(text);
	}
    }

    public String getPlainText() {
	if (content instanceof TextBox) {
	    return ((TextBox) content).getBackground();
	}
	return null;
    }

    
    public boolean isNoteTemplate() {
	return noteTemplate;
    }

    public void setNoteTemplate(boolean noteTemplate) {
	this.noteTemplate = noteTemplate;
	// Updates the field and then mirrors it into the attribute, creating the attribute when it is
	// absent; the other setters follow the same pattern.
	getOrCreateAttr("melrolia:note-template").setNodeValue(String.valueOf(this.noteTemplate));
    }


    public String getNoteHint() {
	return noteHint;
    }

    public void setNoteHint(String noteHint) {
	this.noteHint = noteHint;
	getOrCreateAttr("melrolia:note-hint").setNodeValue(this.noteHint);
    }

    public String getNoteType() {
	return noteType;
    }

    public void setNoteType(NoteObjectType nodetype) {
	// Stores the enum's label string, which is the form parseAttributes reads back from
	// melrolia:note-type.
	this.noteType = nodetype.label;
	getOrCreateAttr("melrolia:note-type").setNodeValue(this.noteType);
    }


    
    
    /**
     * Returns the text box's font size, or 0 when the content is not a TextBox.
     */
    public int getTextAnchor(){
	if (content instanceof TextBox) {
	    return ((TextBox) content).getFontSize();
	}
	return 0;
    }

    /**
     * Packed as x, y, width, height, the same order setBounds expects.
     */
    public float[] getBounds() {
	return new float[] {posX, posY, width, height};
    }
    
    public void setBounds(float[] bounds) {
	// Needs at least four entries; a shorter array throws ArrayIndexOutOfBoundsException before
	// any attribute is written.
	this.posX = bounds[0];
	this.posY = bounds[1];
	this.width = bounds[2];
	this.height = bounds[3];
 
	// Writes each value with a "cm" suffix, so 2.5 becomes "2.5cm", which parseAttributes strips
	// back off.
	getOrCreateAttr("svg:x").setNodeValue(String.valueOf(posX) + "cm");
	getOrCreateAttr("svg:y").setNodeValue(String.valueOf(posY) + "cm");
	getOrCreateAttr("svg:width").setNodeValue(String.valueOf(width) + "cm");
	getOrCreateAttr("svg:height").setNodeValue(String.valueOf(height) + "cm");
    }

    
    
    public float getRotation() {
	return rotation;
    }

    public void setRotation(float rotation) {
	this.rotation = rotation;
	// Writes the bare number, the form parseAttributes reads back with Float.valueOf.
	getOrCreateAttr("draw:transform").setNodeValue(String.valueOf(this.rotation));
    }


    
    public String getShapeId() {
	if (content instanceof ShapeElement) {
	    return ((ShapeElement) content).getShapeName();
	}
	return null;
    }

    public void setShapeId(String shapename) {
	if (content instanceof ShapeElement) {
	    ((ShapeElement) content).setShapeName(shapename);
	};
    }

    /**
     * Returns the shape's fill color, or 0 when the content is not a ShapeElement.
     */
    public int getShapeAlpha() {
	if (content instanceof ShapeElement) {
	    return ((ShapeElement) content).getFillColor();
	}
	return 0;
    }

    /**
     * Passes alpha through unchanged as the shape's fill color.
     */
    public void setShapeAlpha(int alpha) {
	if (content instanceof ShapeElement) {
	    ((ShapeElement) content).setFillColor(alpha);
	}
    }

    /**
     * Returns the shape's stroke value, or null without a shape.
     */
    public String getShapeLabel() {
	if (content instanceof ShapeElement) {
	    return ((ShapeElement) content).getStroke();
	}
	return null;
    }

    public void setShapeLabel(String label) {
	if (content instanceof ShapeElement) {
	    ((ShapeElement) content).setStroke(label);;
	}
    }

    /**
     * Returns the shape's stroke color, or 0 without a shape.
     */
    public int getShapeFlags() {
	if (content instanceof ShapeElement) {
	    return ((ShapeElement) content).getStrokeColor();
	}
	return 0;
    }

    public void setShapeFlags(int strokeColor) {
	if (content instanceof ShapeElement) {
	    ((ShapeElement) content).setStrokeColor(strokeColor);
	}
    }

    public float getShapeStrokeWidth() {
	if (content instanceof ShapeElement) {
	    return ((ShapeElement) content).getStrokeWidth();
	}
	return 0;
    }

    public void setShapeStrokeWidth(float strokeWidth) {
	if (content instanceof ShapeElement) {
	    ((ShapeElement) content).setStrokeWidth(strokeWidth);
	}
    }

    
    
    /**
     * Returns the text box's color value, or 0 when there is no text box.
     */
    public int getTextSize() {
	if (content instanceof TextBox) {
	    return ((TextBox) content).getColor();
	}
	return 0;
    }

    public void setTextSize(int textsize) {
	if (content instanceof TextBox) {
	    ((TextBox)content).setColor(textsize);;
	}
    }

    public int getTextColor() {
	if (content instanceof TextBox) {
	    return ((TextBox) content).getFontColor();
	}
	// Falls back to 0xff000000, opaque black as an ARGB int, when there is no text box.
	return 0xff000000;
    }

}

/*
 * 1. the object previous in odf, can be mapped to a DrawFrame, e.g, a image can be mapped to a DrawFrame with children draw:image
 */
