/*
 * Models a text paragraph node. Attribute parsing resolves its style, and child parsing wraps each
 * text run, path field or placeholder, in order, into a list. appendTo renders that list into a
 * SpannableStringBuilder, rewrites the spans over the new range through applyStyles and
 * mergeSpans, then lays the paragraph style's spans over it. addText and addSpan append new
 * children built from span lists, setStyleSpans turns a span list into a named style, and saveNode
 * writes the children back to the DOM.
 */
package com.melrolia.d.odf;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.garraro.sc002.view.text.spans.BulletSpan;
import com.garraro.sc002.view.text.spans.DecorationSpan;
import com.garraro.sc002.view.text.spans.DrawPathSpan;
import com.garraro.sc002.view.text.spans.PlaceholderSpan;
import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TextParagraph extends OdfElement {

    OdfStyle style;
    /**
     * Raw list mixing TextSpan, TextField and TextPlaceholder objects in document order; it is
     * null until parseChildren, addText or addSpan creates it.
     */
    ArrayList children;

    public TextParagraph(Node node, OdfDocument context) {
	super(node, context);
    }

    public TextParagraph(Node node, OdfDocument context, String nodeName) {
	super(node, context, nodeName);
    }

    @Override
    protected void parseAttributes(Node node)
    {
        NamedNodeMap map = node.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Node attr = map.item(i);
            String name = attr.getNodeName();
            if (name.equals("text:style-name")) { 
                style = findStyle(attr.getNodeValue());
            }
        } 

    }

    @Override
    protected void parseChildren(Node node) {
	NodeList children = node.getChildNodes();
	// A fresh list is made on each call, discarding any earlier entries.
	this.children = new ArrayList();

	// Children with any other name are not wrapped.
	for (int i = 0; i < children.getLength(); i++) {
	    Node child = children.item(i);
	    String name = child.getNodeName();

	    if (name.equals("text:span")) { 
		this.children.add(new TextSpan(child, getContext()));
	    } else if (name.equals("#text")) { // text
		this.children.add(new TextSpan(child, getContext()));
	    } else if (name.equals("draw:path")) { //text-field
		this.children.add(new TextField(child, getContext()));
	    } else if (name.equals("placeholder:span")) { //text-placeholder
	    	this.children.add(new TextPlaceholder(child, getContext()));
	    }
	    
	}
    }

    @Override
    protected void saveNode() {
	//removed all field
	NodeList children = node.getChildNodes();
	for (int i = 0; i < children.getLength(); i++) {
	    node.removeChild(children.item(i));
	}

	// Each child is saved first so its node is current, then appended in list order.
	if (this.children != null) {
	    for (int i = 0; i < this.children.size(); i++) {
		Object field = this.children.get(i);
		if (field instanceof TextSpan) {
		    ((TextSpan) field).saveNode();
		    node.appendChild(((TextSpan) field).node);
		} else if (field instanceof TextField) {
		    ((TextField) field).saveNode();
		    node.appendChild(((TextField) field).node);
		} else if (field instanceof TextPlaceholder) {
			 ((TextPlaceholder) field).saveNode();
			 node.appendChild(((TextPlaceholder) field).node);
		}
	    }
	}
    }

    /**
     * Returns null when the paragraph has no style.
     */
    public ArrayList getStyleSpans() {
	if (style == null) {
	    return null;
	}
	return style.getSpans();
    }

    public void appendTo(SpannableStringBuilder text, ArrayList spans, boolean addPara) {
	// A null builder is left unchanged.
	if (text != null) {
	    // oldLen and newLen bound just this paragraph's text: with "ab" already present and "cd"
	    // added, they are 2 and 4, and the newline goes at index 4.
	    int oldLen = text.length();
	    int length = children.size();
	    for (int i = 0; i < length; i++) {
		Object obj = children.get(i);
		if (obj instanceof TextSpan) {
		    ((TextSpan) obj).applyTo(text, spans);
		} else if (obj instanceof TextField) {
		    ((TextField) obj).applyTo(text);
		} else if (obj instanceof TextPlaceholder) {
		    ((TextPlaceholder) obj).applyTo(text);
		}
	    }
	    int newLen = text.length();
	    // Runs before the newline is appended, so span rewriting covers only the paragraph's own
	    // characters.
	    applyStyles(text, oldLen, newLen);
	    if (addPara) { //add a '\n'
		text.append('\n');
	    }

	    // The paragraph style's spans cover oldLen to newLen, excluding the trailing newline, and
	    // use EXCLUSIVE_INCLUSIVE so text inserted at the end extends them.
	    if (getStyleSpans() != null) {
		for (int i = 0; i < getStyleSpans().size(); i++) {
		    text.setSpan(getStyleSpans().get(i), oldLen, newLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
	    }
	}
    }
    
    
    /**
     * Decides merge eligibility by the class of one and casts two to that same class, so both must
     * share it. Sizes, styles, colors and bullet styles must be equal, any two UnderlineSpans
     * match, and DrawPathSpans or other kinds never match.
     */
    private boolean sameSpanStyle(SpanRange one, SpanRange two){
    	if(one.span instanceof AbsoluteSizeSpan){
    		if(((AbsoluteSizeSpan) one.span).getSize()== ((AbsoluteSizeSpan) two.span).getSize())
    			return true;
    		else
    			return false;
    	} else if(one.span instanceof StyleSpan){
    		if(((StyleSpan) one.span).getStyle()== ((StyleSpan) two.span).getStyle())
    			return true;
    		else
    			return false;
    	} else if(one.span instanceof UnderlineSpan){
    		return true;
    	} else if(one.span instanceof ForegroundColorSpan){
    		if(((ForegroundColorSpan)one.span).getForegroundColor() == ((ForegroundColorSpan) two.span).getForegroundColor())
    			return true;
    		else
    			return false;
    	} else if(one.span instanceof DrawPathSpan){
    		return false;
    	} else if(one.span instanceof BulletSpan){
    		if(((BulletSpan) one.span).getStyle() == ((BulletSpan) two.span).getStyle())
    			return true;
    		else
    			return false;
    	} else{
    		return false;
    	}
    }
    
    /**
     * merge the same spans
     * @param out store the merged spans
     * @param spans the un-merged spans
     */
    private void mergeSpans(ArrayList out, ArrayList spans){
    	// When the list is non-empty, the first span is kept; like every kept span except a
    	// DrawPathSpan, its flags become EXCLUSIVE_INCLUSIVE.
    	if(spans.size()!=0){
    		if(!(((SpanRange) spans.get(0)).span instanceof DrawPathSpan))
        		((SpanRange) spans.get(0)).flags = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
    		out.add(((SpanRange) spans.get(0)));
    	}
    	
    	int i,j;
    	i=1;
    	// Each pass folds the following spans into former while they start exactly at its end and
    	// match. For example [0,5],[5,10],[10,15] of one style leave a single [0,15] entry, while
    	// [0,5],[7,10] stay two.
    	while(i<spans.size()){
    		SpanRange former = (SpanRange)spans.get(i-1);
    		j = i;
    		while(true){
    			if(i >= spans.size()){
    				// i runs off the list here only after merges, and j has kept pace with i, so
    				// this ends the outer loop.
    				i = j;
    				break;
    			}
    			SpanRange later = (SpanRange)spans.get(i);
    			if(later.start == former.end && sameSpanStyle(former, later)){
    				// extend the former span over the adjacent one
    				former.end = later.end;
    				j++;
    				i++;
    				continue;
    			}
    			if(!(later.span instanceof DrawPathSpan))
    				later.flags = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
    			// A span that does not join former is kept, and it becomes former on the next
    			// outer pass because i now points past it.
    			out.add(later);
    			i++;
    			break;
    		}
    	}
    }

    
    public void applyStyles(SpannableStringBuilder text, int start, int end) {
	// Spans overlapping the range are read and removed from the builder; afterwards only selected
	// kinds are set again.
	Object[] spans = text.getSpans(start, end, CharacterStyle.class);
	Object[] bullets = text.getSpans(start, end, BulletSpan.class);
	ArrayList ranges = new ArrayList();
	ArrayList merges = new ArrayList();
	
	int i;
	int s, e, flags;
	for (i = 0; i < spans.length; i++) {
	    s = text.getSpanStart(spans[i]);
	    e = text.getSpanEnd(spans[i]);
	    flags = text.getSpanFlags(spans[i]);
	    ranges.add(new SpanRange(spans[i], s, e, flags));
	    text.removeSpan(spans[i]);
	}
	
	for(i=0; i<bullets.length;i++){
		s = text.getSpanStart(bullets[i]);
		e = text.getSpanEnd(bullets[i]);
		flags = text.getSpanFlags(bullets[i]);
		ranges.add(new SpanRange(bullets[i], s, e, flags));
		text.removeSpan(bullets[i]);
	}
	

	ArrayList drawPathSpans = new ArrayList();
	ArrayList bulletSpans = new ArrayList();
	ArrayList decorationSpans = new ArrayList();
	ArrayList placeholderSpans = new ArrayList();
	// Sorts the ranges into four kinds; a span of any other kind is removed above and not set
	// again.
	for(SpanRange range : (ArrayList<SpanRange>)ranges){
		if(range.span instanceof DrawPathSpan)
			drawPathSpans.add(range);
		else if(range.span instanceof BulletSpan)
			bulletSpans.add(range);
		else if(range.span instanceof DecorationSpan)
			decorationSpans.add(range);
		else if(range.span instanceof PlaceholderSpan)
			placeholderSpans.add(range);
	}
	
	// Only bullet spans are merged; path, decoration and placeholder spans are set back with their
	// original ranges and flags.
	mergeSpans(merges, bulletSpans);
	merges.addAll(drawPathSpans);
	merges.addAll(decorationSpans);
	merges.addAll(placeholderSpans);
	
	for (i = 0; i < merges.size(); i++) {
	    s = ((SpanRange)merges.get(i)).start;
	    e = ((SpanRange)merges.get(i)).end;
	    flags = ((SpanRange)merges.get(i)).flags;
	    text.setSpan(((SpanRange)merges.get(i)).span, s, e, flags);
	}
    }

    
    public void setStyleSpans(ArrayList spans) {
	// findStyles resolves the span list to a style, and that style's name is then stored in
	// text:style-name.
	style = findStyles(spans);
	getOrCreateAttr("text:style-name").setNodeValue(style.getName());
    }

    
    public void addText(String text) {
        // Builds a plain text:span child on this paragraph's node; the children list is created
        // here if none exists yet.
        TextSpan span = new TextSpan(getNode(), getContext(), "text:span");
	span.setText(text);
	if (this.children == null) {
	    this.children = new ArrayList();
	}
	this.children.add(span);
    }

        public void addSpan(ArrayList style, String text) {
	OdfElement spanText = null;
	DrawPathSpan drawPath = null;
	boolean drawPathSpan = false;
	PlaceholderSpan placeHolder = null;
	boolean placeHolderSpan = false;

	// If several DrawPathSpans are present, the last one wins, since the loop does not stop early.
	for (int i = 0; i < style.size(); i++) {
	    if (style.get(i) instanceof DrawPathSpan) {
		drawPath = (DrawPathSpan) style.get(i);
		drawPathSpan = true;
	    }
	}
	 
	for (int i = 0; i < style.size(); i++) {
	 	if (style.get(i) instanceof PlaceholderSpan) {
	 		placeHolder = (PlaceholderSpan) style.get(i);
 		placeHolderSpan = true;
 	    }
 	}

	// A path span takes precedence over a placeholder. Both ignore the text argument and take
	// their content from the span, so only the plain case uses text.
	if (drawPathSpan) { //note-text
	    spanText = new TextField(getNode(), getContext(), "draw:path");
	    ((TextField) spanText).setText(drawPath.getPathData());
	    ((TextField) spanText).applyStyle(style);
	} else {
		if (placeHolderSpan) { //text-placeholder
			spanText = new TextPlaceholder(getNode(), getContext(), "placeholder:span");
			((TextPlaceholder) spanText).setText(placeHolder.getPlaceholderText());
			((TextPlaceholder) spanText).applyStyle(style);
		} else { //text
		 	spanText = new TextSpan(getNode(), getContext(), "text:span");
		 	((TextSpan) spanText).setText(text);
		 	((TextSpan) spanText).applyStyle(style);
		}
	}

	if (this.children == null) {
	    this.children = new ArrayList();
	}
	this.children.add(spanText);
    }
	
}
