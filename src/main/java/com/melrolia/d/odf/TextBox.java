/*
 * Models a text box element. Its attributes give a fill color, a background image name, a font
 * size and a font color, and its text:p children become TextParagraph objects. getText flattens
 * the paragraphs into one SpannableStringBuilder, setting deferred spans only after all text is in
 * place, while setText and replaceText install edited text. rebuildParagraphs splits that text
 * back into paragraphs at newlines and cuts each one into runs where character spans start or end.
 * saveNode or replaceText then write those runs back as the node's only children.
 */
package com.melrolia.d.odf;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;

import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TextBox extends OdfElement {

    private ArrayList paragraphs;

    /**
     * Flattened text with its spans. It is replaced by getText on first read and by setText or
     * replaceText.
     */
    private SpannableStringBuilder content = new SpannableStringBuilder();
    private String color;
    private String background;
    private String fontSize;
    private String fontColor;

    /**
     * True once content holds the current text. getText then returns content as it is instead of
     * rebuilding it from the paragraphs.
     */
    private boolean dirty = false;

    public TextBox(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node current = attributes.item(i);
            String currentName = current.getNodeName();
            if (currentName.equals("melrolia:textbox-color")) {
                color = current.getNodeValue();
            } else if (currentName.equals("melrolia:textbox-background")) {
                background = current.getNodeValue();
            } else if (currentName.equals("melrolia:textbox-fontsize")) {
                // drop the two-letter unit suffix
                fontSize = current.getNodeValue().substring(0,
                        current.getNodeValue().length() - 2);

            } else if (currentName.equals("melrolia:textbox-fontcolor")) {
                fontColor = current.getNodeValue();

            }
        }
    }

    @Override
    protected void parseChildren(Node node) {
        NodeList children = node.getChildNodes();
        paragraphs = new ArrayList();
        for (int i = 0; i < children.getLength(); i++) {
            Node cur = children.item(i);
            if (cur.getNodeName().equals("text:p")) {
                paragraphs.add(new TextParagraph(cur, getContext()));
            }
        }
    }

    /**
     * Appends every paragraph in order, passing true to all but the last, and collects spans in
     * pending. Those spans are set only after all text is appended, so their offsets refer to the
     * finished text.
     */
    private void applySpans(SpannableStringBuilder content) {
        if (content == null) {
            return;
        }
        ArrayList pending = new ArrayList();
        for (int i = 0; i < paragraphs.size(); i++) {
            if (i < paragraphs.size() - 1) {
                ((TextParagraph) paragraphs.get(i)).appendTo(content, pending, true);
            } else {
                ((TextParagraph) paragraphs.get(i)).appendTo(content, pending, false);
            }
        }
        // Each SpanRange carries its own flags; TextSpan gives its deferred spans
        // SPAN_EXCLUSIVE_INCLUSIVE.
        for (Iterator i = pending.iterator(); i.hasNext();) {
            SpanRange range = (SpanRange) i.next();
            content.setSpan(range.span, range.start, range.end, range.flags);
        }
    }

    public SpannableStringBuilder getText() {
        // Content is built from the paragraphs only on the first call. Later calls, and any call
        // after setText, return the same builder object, so a caller's edits go straight into
        // content.
        if (!dirty) {
            content = new SpannableStringBuilder();
            applySpans(content);
            dirty = true;
        }
        return content;
    }

    public void setText(SpannableStringBuilder ssb) {
        // Keeps the builder itself, not a copy. The DOM is rewritten only when saveNode runs.
        content = ssb;
        dirty = true;

    }

    public void replaceText(SpannableStringBuilder ssb) {
        // Unlike setText, this rewrites the DOM at once and leaves dirty as it was. If dirty is
        // still false, a later getText rebuilds content from the new paragraphs, and saveNode
        // still returns early.
        content = ssb;
        rebuildParagraphs();
        NodeList children = node.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            node.removeChild(children.item(i));
        }
        for (int i = 0; i < paragraphs.size(); i++) {
            ((TextParagraph) paragraphs.get(i)).saveNode();
            node.appendChild(((TextParagraph) paragraphs.get(i)).node);
        }
    }

    public void rebuildParagraphs() {
        int end = -1;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // subSequence copies the text and spans into a new builder, so the closing newline added
        // below does not touch content.
        ssb = (SpannableStringBuilder) content.subSequence(0, content.length());
        paragraphs.clear();
        // Empty text leaves no paragraphs, so the box is then written with no children.
        if (ssb.length() == 0) {
            return;
        }
        // The closing newline makes the last line end like the others. Example: "ab\ncd" becomes
        // "ab\ncd\n", giving paragraphs over [0,2) and [3,5).
        ssb.append('\n');
        for (int i = 0; i < ssb.length(); i++) {
            if (ssb.charAt(i) == '\n') {
                int start = end + 1;
                end = i;
                TextParagraph p = new TextParagraph(getNode(), getContext(),
                        "text:p");
                // Paragraph spans and character spans on this line are gathered separately.
                // Paragraph spans are attached to the whole paragraph, and character spans decide
                // the runs.
                Object[] pSpans = ssb.getSpans(start, end,
                        ParagraphStyle.class);
                Object[] cSpans = ssb
                        .getSpans(start, end, CharacterStyle.class);
                if (pSpans.length != 0) {
                    ArrayList s = new ArrayList();
                    for (int k = 0; k < pSpans.length; k++) {
                        s.add(pSpans[k]);
                    }
                    p.setStyleSpans(s);
                }
                if (cSpans.length != 0) {

                    int[] sts = new int[cSpans.length];
                    int[] e = new int[cSpans.length];
                    for (int k = 0; k < cSpans.length; k++) {
                        sts[k] = ssb.getSpanStart(cSpans[k]);
                        e[k] = ssb.getSpanEnd(cSpans[k]);
                    }
                    // combine starts and ends as a sorted split point list
                    int[] cb = new int[sts.length + e.length];
                    System.arraycopy(sts, 0, cb, 0, sts.length);
                    System.arraycopy(e, 0, cb, sts.length, e.length);
                    Arrays.sort(cb);
                    // cbn holds the run boundaries: start, then each distinct span edge strictly
                    // inside the line, then end. Sorting cb keeps these in ascending order.
                    // Example: line [0,10) with one span over [2,5) and another over [4,12) gives
                    // 0,2,4,5,10.
                    ArrayList cbn = new ArrayList();
                    cbn.add(start);
                    for (int k = 0; k < cb.length; k++) {
                        if (!cbn.contains(cb[k]) && cb[k] < end
                                && cb[k] > start) {
                            cbn.add(cb[k]);
                        }
                    }
                    cbn.add(end);

                    for (int k = 0; k < cbn.size() - 1; k++) {
                        ArrayList s = new ArrayList();
                        for (int l = 0; l < cSpans.length; l++) {
                            // A span applies to a run only when it covers the whole run. In that
                            // example, run [4,5) gets both spans, [5,10) gets only the second, and
                            // [0,2) gets none, so it becomes plain text.
                            if ((Integer) cbn.get(k) >= sts[l]
                                    && (Integer) cbn.get(k + 1) <= e[l]) {
                                s.add(cSpans[l]);
                            }
                        }
                        CharSequence sub = ssb.subSequence((Integer) cbn.get(k),
                                (Integer) cbn.get(k + 1));
                        if (s.size() == 0) {
                            p.addText(sub.toString());
                        } else {
                            p.addSpan(s, sub.toString());
                        }
                    }
                } else {
                    // A line with no character spans becomes a single text run, which is empty for
                    // a blank line.
                    p.addText(ssb.substring(start, end));
                }
                paragraphs.add(p);
            }
        }
    }

    @Override
    protected void saveNode() {
        // Once the text has been read or set, the DOM is rebuilt from content, not from the
        // parsed paragraphs.
        if (!dirty) {
            return;
        }
        rebuildParagraphs();
        NodeList children = node.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            node.removeChild(children.item(i));
        }
        for (int i = 0; i < paragraphs.size(); i++) {
            ((TextParagraph) paragraphs.get(i)).saveNode();
            node.appendChild(((TextParagraph) paragraphs.get(i)).node);
        }
    }

    /**
     * Only the RGB part is kept, as six lowercase hex digits: 0xFF3366CC gives "#3366cc", and so
     * does 0x803366CC. A fill color and a background image exclude each other, so the image field
     * and attribute are cleared.
     */
    public void setColor(int argb) {
        background = null;
        if (argb == Color.TRANSPARENT) {
            color = "";
        } else {
            color = String.format("#%06x", argb & 0xFFFFFF);
        }
        getOrCreateAttr("melrolia:textbox-color").setNodeValue(color);
        getOrCreateAttr("melrolia:textbox-background").setNodeValue("");
    }

    /**
     * A missing or empty color reads as transparent. Color.parseColor throws
     * IllegalArgumentException on text it cannot parse.
     */
    public int getColor() {
        if (color == null || color.equals("")) {
            return Color.TRANSPARENT;
        } else {
            return Color.parseColor(color);
        }
    }

    public int getFontColor() {
        if (fontColor == null || fontColor.equals("")) {
            return Color.BLACK;
        } else {
            return Color.parseColor(fontColor);
        }
    }

    public int getFontSize() {
        if (fontSize == null) {
            return 0;
        } else {

            // The stored size, with its unit removed, is scaled by the document zoom and
            // truncated. For example, "18" at a zoom of 1.5 gives 27.
            return (int) (Float.valueOf(fontSize) * getContext().getZoom());
        }
    }

    /**
     * A null name changes nothing. Otherwise the image replaces any fill color, and the color
     * attribute is blanked.
     */
    public void setBackground(String bgName) {
        if (bgName == null) {
            return;
        }
        color = null;
        background = bgName;
        getOrCreateAttr("melrolia:textbox-background").setNodeValue(background);
        getOrCreateAttr("melrolia:textbox-color").setNodeValue("");
    }

    public String getBackground() {
        return background;
    }
}
