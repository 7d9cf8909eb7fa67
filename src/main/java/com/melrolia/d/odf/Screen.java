/*
 * Models one screen element. Its attributes give a start/end range, a note hint, an expanded flag
 * and a type. Its children give DrawFrame objects and at most one kept thumbnail and one kept
 * background. The frames list mirrors the order of the draw:frame nodes, and each reordering
 * method moves both the list entry and the DOM node so the two stay aligned. saveNode clears all
 * children and appends frames, then the thumbnail, then the background.
 */
package com.melrolia.d.odf;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;
import com.melrolia.odf.DomDumper;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Screen extends OdfElement {

    /**
     * Holds the start and end values, each -1 when its attribute is missing. Integer.valueOf
     * throws NumberFormatException on non-numeric attribute text.
     */
    private int[] range;
    private ThumbnailElement thumbnail;
    private ArrayList frames;
    private String noteHint;
    private String type;
    private boolean expanded = false;
    private Background background;

    public Screen(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        range = new int[] { -1, -1 };
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node current = attributes.item(i);
            String currentName = current.getNodeName();
            if (currentName.equals("melrolia:screen-start")) {
                range[0] = Integer.valueOf(current.getNodeValue()).intValue();
            } else if (currentName.equals("melrolia:screen-end")) {
                range[1] = Integer.valueOf(current.getNodeValue()).intValue();
            } else if (currentName.equals("melrolia:note-hint")) {
                noteHint = current.getNodeValue();
            } else if (currentName.equals("melrolia:screen-expanded")) {
                expanded = Boolean.parseBoolean(current.getNodeValue());
            } else if (currentName.equals("melrolia:screen-type")) {
                type = current.getNodeValue();
            } else {
                Log.d("Melrolia__screen", "Find unknow attr " + currentName);
            }
        }
    }

    @Override
    protected void parseChildren(Node node) {
        NodeList children = node.getChildNodes();
        frames = new ArrayList();
        for (int i = 0; i < children.getLength(); i++) {
            Node current = children.item(i);
            String currentName = current.getNodeName();
            if (currentName.equals("draw:frame")) {
                this.frames.add(new DrawFrame(current, getContext()));
            } else if (currentName.equals("melrolia:thumbnail")) {
                // A later thumbnail or background child replaces an earlier one, so only the last
                // of each is kept and saved.
                this.thumbnail = new ThumbnailElement(current, getContext());
            } else if (currentName.equals("melrolia:background")) {
                this.background = new Background(current, getContext());
            } else {
                Log.d("Melrolia__screen", "Find unknow child " + currentName);
            }
        }
    }

    public int[] getRange() {
        // Returns a copy, so callers cannot change the stored range except through setRange.
        return new int[] { this.range[0], this.range[1] };
    }

    public void setRange(int start, int end) {
        this.range[0] = start;
        this.range[1] = end;
        // Both values are written as decimal strings; for example, setRange(3, 7) stores "3" and
        // "7".
        getOrCreateAttr("melrolia:screen-start").setNodeValue(
                String.valueOf(start));
        getOrCreateAttr("melrolia:screen-end").setNodeValue(String.valueOf(end));
    }

    public void setThumbnail(String thumb_name) {
        if (thumbnail == null) {
            // Created only on first use, by passing this screen's node and the element name to
            // ThumbnailElement.
            thumbnail = new ThumbnailElement(node, getContext(),
                    "melrolia:thumbnail");
        }
        this.thumbnail.setThumbnailName(thumb_name);
    }

    public String getThumbnail() {
        if (this.thumbnail == null)
            return null;

        return this.thumbnail.getThumbnailName();
    }

    public void setBackground(String bgName) {
        if (this.background == null) {
            // The background child is created only on first use.
            Node bgNode = node.getOwnerDocument().createElement("melrolia:background");
            node.appendChild(bgNode);
            this.background = new Background(bgNode, getContext());
        }
        // A name that already contains a path separator is stored as is. Any other name gets the
        // Pictures folder prefix: with a slash separator, "sky.png" becomes "Pictures/sky.png",
        // and null becomes "Pictures/null".
        if (bgName != null && bgName.contains(File.separator)) {
            this.background.setName(bgName);
        } else {
            this.background.setName("Pictures" + File.separator + bgName);
        }
    }

    public String getBackground() {
        if (this.background == null) {
            return null;
        }
        return this.background.getName();
    }

    public ArrayList getFrames() {
        return this.frames;
    }

    public void addFrame(DrawFrame frame) {
        // The list is updated before the DOM append. If appendChild throws, for example because
        // the frame node belongs to another document, the frame stays in the list without a DOM
        // node, and both node trees are logged.
        this.frames.add(frame);

        try {
            getNode().appendChild(frame.getNode());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Melrolia__screen",
                    "getOwnerNode:\n" + DomDumper.dump(getNode()));
            Log.e("Melrolia__screen", "drawFrame getOwnerNode:\n"
                    + DomDumper.dump(frame.getNode()));
        }

    }

    public void removeFrame(DrawFrame frame) {
        this.frames.remove(frame);
        // Unlike DrawPage.removeScreen, this calls removeChild on this node directly, so the frame
        // node must be one of its children.
        getNode().removeChild(frame.getNode());
    }

    public void moveFrameToEnd(DrawFrame frame) {
        int index = this.frames.indexOf(frame);
        // Skips a frame that is already last or is not in the list (index -1).
        if (index != this.frames.size() - 1 && index >= 0) {
            this.frames.remove(frame);
            this.frames.add(frame);
            getNode().removeChild(frame.getNode());
            getNode().appendChild(frame.getNode());
        }
    }

    public void moveFrameToStart(DrawFrame frame) {
        int index = this.frames.indexOf(frame);
        // Index 0 (already first) and -1 (absent) are skipped. After the list move, the frame that
        // used to be first sits at position 1 and serves as the DOM insertion anchor.
        if (index > 0) {
            this.frames.remove(frame);
            this.frames.add(0, frame);
            Node ref = ((DrawFrame) this.frames.get(1)).getNode();
            getNode().removeChild(frame.getNode());
            getNode().insertBefore(frame.getNode(), ref);
        }
    }

    /**
     * Moves the frame one place toward the end of the list. A frame that is already last, or is
     * absent, is left alone.
     */
    public void moveFrameUp(DrawFrame frame) {
        int index = this.frames.indexOf(frame);
        if (index != this.frames.size() - 1 && index >= 0) {
            this.frames.remove(frame);
            this.frames.add(index + 1, frame);
            getNode().removeChild(frame.getNode());
            // If the frame is now last it is appended; otherwise it goes before the frame now
            // following it. Example: moving A in [A,B,C] gives [B,A,C], and A's node is inserted
            // before C's node at index 2.
            if (index + 1 == this.frames.size() - 1) {
                getNode().appendChild(frame.getNode());
            } else {
                Node ref = ((DrawFrame) this.frames.get(index + 2)).getNode();
                getNode().insertBefore(frame.getNode(), ref);
            }
        }
    }

    public void moveFrameDown(DrawFrame frame) {
        int index = this.frames.indexOf(frame);
        if (index > 0) {
            this.frames.remove(frame);
            this.frames.add(index - 1, frame);
            // After the list move, the frame at the old index is the one the moved frame must
            // precede. Example: moving C in [A,C,B]'s source [A,B,C] from index 2 gives [A,C,B],
            // and C's node is inserted before B's.
            Node ref = ((DrawFrame) this.frames.get(index)).getNode();
            getNode().removeChild(frame.getNode());
            getNode().insertBefore(frame.getNode(), ref);
        }
    }

    public void insertFrame(DrawFrame frame, int index) {
        // The frame is taken out of both the list and the DOM before reinserting, so it must
        // already be a child of this node. index is a position in the list without the frame and
        // must lie between 0 and that list's size, or add throws IndexOutOfBoundsException.
        this.frames.remove(frame);
        getNode().removeChild(frame.getNode());
        this.frames.add(index, frame);

        // An index at the last position means append; otherwise the node goes before the frame
        // that now follows it. Example: insertFrame(A, 1) on [A,B,C] gives [B,A,C], and A's node
        // goes before C's.
        if (index >= this.frames.size() - 1) {
            getNode().appendChild(frame.getNode());
        } else {
            Node ref = ((DrawFrame) this.frames.get(index + 1)).getNode();
            getNode().insertBefore(frame.getNode(), ref);
        }
    }

    public String getType() {
        return type;
    }

    @Override
    protected void saveNode() {
        // Children are removed from the last one back because the NodeList is live. Any child that
        // parseChildren only logged is lost here.
        NodeList children = node.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            node.removeChild(children.item(i));
        }

        for (int i = 0; i < frames.size(); i++) {
            // only text box frames rebuild their content before saving
            if (((DrawFrame) frames.get(i)).content instanceof TextBox) {
                ((DrawFrame) frames.get(i)).saveNode();
            }
            node.appendChild(((DrawFrame) frames.get(i)).node);
        }
        // The thumbnail and background nodes are placed after all frames, whatever their original
        // positions.
        if (thumbnail != null) {
            node.appendChild(thumbnail.node);
        }
        if (background != null) {
            node.appendChild(background.node);
        }
    }

    public String getNoteHint() {
        return noteHint;
    }

}
