/*
 * Parses a paragraph style node into raw string fields and turns two of them, text alignment and
 * bullet type, into Android spans on demand. The margin and indent strings are stored as read and
 * do not feed getSpans. Both setters update the field and write the value to the node through
 * getOrCreateAttr, so a later getSpans call reflects the change. Alignment is stored in the
 * document as a lowercase word, but setTextAlign takes a Layout.Alignment name.
 */
package com.melrolia.d.odf;

import android.text.Layout.Alignment;
import android.text.style.AlignmentSpan;

import com.garraro.sc002.view.text.spans.BulletSpan;
import com.garraro.sc002.view.text.spans.BulletStyle;
import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ParagraphStyleElement extends OdfElement implements SpanProvider {

    private String marginLeft;

    private String marginRight;

    private String marginTop;

    private String marginBottom;

    private String textIndent;

    private String textAlign;
    
    private String bulletType;
    
    /**
     * The attribute-name fields are final with literal initializers, which makes them compile-time
     * constants. parseAttributes runs from the base constructor before the instance initializers,
     * and it still sees these names because the compiler inlines the literals.
     */
    private final String marginLeftAttr = "fo:margin-left";
    
    private final String marginRightAttr = "fo:margin-right";
    
    private final String marginTopAttr = "fo:margin-top";
    
    private final String marginBottomAttr = "fo:margin-bottom";
    
    private final String textIndentAttr = "fo:text-indent";
    
    private final String textAlignAttr = "fo:text-align";
    
    private final String bulletTypeAttr = "fo:fih-bullet-type";

    public ParagraphStyleElement(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        super.parseAttributes(node);
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String attrName = attribute.getNodeName();
            if (attrName.equals(marginLeftAttr)) {
                this.marginLeft = attribute.getNodeValue();
            } else if (attrName.equals(marginRightAttr)) {
                this.marginRight = attribute.getNodeValue();
            } else if (attrName.equals(marginTopAttr)) {
                this.marginTop = attribute.getNodeValue();
            } else if (attrName.equals(marginBottomAttr)) {
                this.marginBottom = attribute.getNodeValue();
            } else if (attrName.equals(textIndentAttr)) {
                this.textIndent = attribute.getNodeValue();
            } else if (attrName.equals(textAlignAttr)) {
                this.textAlign = attribute.getNodeValue();
            } else if (attrName.equals(bulletTypeAttr)) {
                this.bulletType = attribute.getNodeValue();
            }
        }
    }

    @Override
    public ArrayList getSpans() {
       
        // Built fresh on each call, with the alignment span first and then the bullet span.
        ArrayList spans = new ArrayList();

        if (this.textAlign != null) {
            spans.add(new AlignmentSpan.Standard(toAlignment(this.textAlign)));
        }
        
        if (this.bulletType != null) {
            spans.add(new BulletSpan(toBulletType(this.bulletType)));
        }
        // With no alignment and no bullet the result is null, not an empty list.
        if (spans.size() == 0) {
            return null;
        }
        return spans;
    }

    /**
     * Expects a Layout.Alignment name: "ALIGN_CENTER" is stored as "center" and any unrecognised
     * name as "normal". A null argument throws before the field or the DOM is touched.
     */
    public void setTextAlign(String alignment) {
        this.textAlign = fromAlignment(alignment);
        // Writes the converted word, not the argument, so the attribute written here holds one of
        // the five words.
        Attr attr = getOrCreateAttr(this.textAlignAttr);
        attr.setNodeValue(this.textAlign);
    }

    /**
     * Maps document words to Layout.Alignment; an unknown word such as "justify" falls back to
     * ALIGN_NORMAL instead of failing.
     */
    private Alignment toAlignment(String val) {
        Alignment aAlignment;
        if (val.equals("center")) {
            aAlignment = Alignment.ALIGN_CENTER;
        } else if(val.equals("opposite")) {
            aAlignment = Alignment.ALIGN_OPPOSITE;
        }else if(val.equals("normal")) {
            aAlignment = Alignment.ALIGN_NORMAL;
        }else if(val.equals("left")) {
            aAlignment = Alignment.ALIGN_LEFT;
        }else if(val.equals("right")) {
            aAlignment = Alignment.ALIGN_RIGHT;
        }else {
            aAlignment = Alignment.ALIGN_NORMAL;
        }
        return aAlignment;
    }

    /**
     * Inverse of toAlignment for the five known values, so "ALIGN_RIGHT" becomes "right", which
     * maps back to ALIGN_RIGHT.
     */
    private String fromAlignment(String val) {
        String aAlignment;
        if (val.equals(Alignment.ALIGN_CENTER.name())) {
            aAlignment = "center";
        } else if(val.equals(Alignment.ALIGN_OPPOSITE.name())) {
            aAlignment = "opposite";
        }else if(val.equals(Alignment.ALIGN_NORMAL.name())) {
            aAlignment = "normal";
        }else if(val.equals(Alignment.ALIGN_LEFT.name())) {
            aAlignment = "left";
        }else if(val.equals(Alignment.ALIGN_RIGHT.name())) {
            aAlignment = "right";
        }else {
            aAlignment = "normal";
        }
        return aAlignment;
    }
    
    /**
     * Compares the value with each BulletStyle constant's toString() in turn; unmatched text
     * yields FilledCircle, the same result as a FilledCircle match.
     */
    private BulletStyle toBulletType(String val) {
        BulletStyle bulletStyle;
        if (val.equals(BulletStyle.FilledCircle.toString())) {
            bulletStyle = BulletStyle.FilledCircle;
        } else if(val.equals(BulletStyle.FilledDiamond.toString())) {
            bulletStyle = BulletStyle.FilledDiamond;
        }else if(val.equals(BulletStyle.FilledPentacle.toString())) {
            bulletStyle = BulletStyle.FilledPentacle;
        }else if(val.equals(BulletStyle.FilledSquare.toString())) {
            bulletStyle = BulletStyle.FilledSquare;
        }else if(val.equals(BulletStyle.FilledTriangle.toString())) {
            bulletStyle = BulletStyle.FilledTriangle;
        }else if(val.equals(BulletStyle.HollowCircle.toString())) {
            bulletStyle = BulletStyle.HollowCircle;
        }else if(val.equals(BulletStyle.HollowDiamond.toString())) {
            bulletStyle = BulletStyle.HollowDiamond;
        }else if(val.equals(BulletStyle.HollowPentacle.toString())) {
            bulletStyle = BulletStyle.HollowPentacle;
        }else if(val.equals(BulletStyle.HollowSquare.toString())) {
            bulletStyle = BulletStyle.HollowSquare;
        }else if((val.equals(BulletStyle.HollowTriangle.toString()))) {
            bulletStyle = BulletStyle.HollowTriangle;
        }else { 
            bulletStyle = BulletStyle.FilledCircle;
        } 
        return bulletStyle;
    }

    @Override
    public ArrayList getSpansByName(String name) {
        return null;
    }

    public void setBulletType(String bulletType) {
        // Stored and written without validation; a value that toBulletType cannot match still
        // produces a FilledCircle bullet in getSpans.
        this.bulletType = bulletType;
        Attr attr = getOrCreateAttr(bulletTypeAttr);
        attr.setNodeValue(this.bulletType);
        
    }

    @Override
    public ArrayList getSpansByStyle(String style) {
        return null;
    }

}
