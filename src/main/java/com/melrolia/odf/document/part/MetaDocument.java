/*
 * Reads the office:meta block of a note's metadata XML into fields, into DOM node references and
 * into a NoteImage, then lets callers change single values so that field, NoteImage and DOM stay
 * in step. load parses the stream and, only on success, creates the NoteImage and walks the meta
 * children once. Each setter writes the field and calls the matching NoteImage setter. It then
 * either updates the remembered node or creates a new element under metaElement and remembers it,
 * so a second call reuses that node. Setters need a successful load first, since metaInfo and
 * metaElement are set only there.
 */
package com.melrolia.odf.document.part;

import android.util.Log;

import com.garraro.sc002.model.NoteImage;
import com.melrolia.odf.document.OdfDocument;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MetaDocument extends XmlFile {
    private String creationDate;
    private String modifiedDate;
    private String thumbnailPath;
    private String background;
    private String noteName;
    /**
     * Raw list of tag strings; parsing appends to it, creating it on first use, and setTagNames
     * replaces it with the caller's list.
     */
    private ArrayList tagNames;
    private String favorite;
    private String hasRecord;
    private String hasPicture;
    private String generator;
    private String documentVersion;
    /**
     * The last office:meta element seen during parsing; every element the setters create is
     * appended here.
     */
    private Node metaElement;
    /**
     * Each node reference below is null until the matching child is found or a setter creates it;
     * a non-null value makes later setters edit that node in place rather than add a duplicate.
     */
    private Node creationDateNode;
    private Node modifiedDateNode;
    private Node thumbnailNode;
    private Node tagNamesNode;
    private Node noteNameNode;
    private Node favoriteNode;
    private Node hasRecordNode;
    private Node hasPictureNode;
    /**
     * Mirror of the metadata handed out by getMetaInfo; values go to setters whose names do not
     * match the data, e.g. the creation date is stored via setImagePath and the note name via
     * setMaskName.
     */
    private NoteImage metaInfo;

    public MetaDocument(InputStream input) {
        super(input);
    }

    public MetaDocument(InputStream input, OdfDocument owner) {
        super(input, owner);
    }

    @Override
    public void load() {
        // parse returns true on failure, so the negation selects the success path; on failure
        // metaInfo stays null.
        if (!parse()) {
            metaInfo = new NoteImage();
            parseMeta();
        }
    }

    private void parseMeta() {
        // getElementsByTagName matches the tag name as written, prefix included, so only elements
        // spelled office:meta are found.
        NodeList metas = getDocument().getElementsByTagName("office:meta");
        for (int i = 0; i < metas.getLength(); i++) {
            // With several office:meta elements, each field and node ends up pointing at the last
            // child found for that name.
            metaElement = metas.item(i);
            NodeList children = metaElement.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                Node n = children.item(j);
                // Text and comment children have names such as #text, so they match no branch and
                // are skipped.
                String nodeName = n.getNodeName();
                if (nodeName.equals("meta:creation-date")) {
                    creationDate = children.item(j).getTextContent();
                    creationDateNode = n;
                    metaInfo.setImagePath(creationDate);
                } else if (nodeName.equals("dc:date")) {
                    modifiedDate = children.item(j).getTextContent();
                    modifiedDateNode = n;
                    metaInfo.setThumbPath(modifiedDate);
                } else if (nodeName.equals("meta:generator")) {
                    generator = children.item(j).getTextContent();
                    metaInfo.setCropPath(generator);
                } else if (nodeName.equals("meta:document-version")) {
                    documentVersion = children.item(j).getTextContent();
                    metaInfo.setSourceName(documentVersion);
                } else if (nodeName.equals("meta:fih-thumbnail-path")) {
                    thumbnailPath = children.item(j).getTextContent();
                    thumbnailNode = n;
                    NamedNodeMap attributeNodes = n.getAttributes();
                    Node node = attributeNodes.getNamedItem("background");
                    String str = node != null ? node.getNodeValue() : null;
                    background = str;
                    metaInfo.setBitmapName(thumbnailPath);
                    metaInfo.setImageFile(background);
                } else if (nodeName.equals("meta:fih-is-favorite")) {
                    favorite = children.item(j).getTextContent();
                    favoriteNode = n;
                    metaInfo.setPreviewName(favorite);
                } else if (nodeName.equals("meta:fih-has-record")) {
                    hasRecord = children.item(j).getTextContent();
                    hasRecordNode = n;
                    metaInfo.setScrawlName(hasRecord);
                } else if (nodeName.equals("meta:fih-note-name")) {
                    noteName = children.item(j).getTextContent();
                    noteNameNode = n;
                    metaInfo.setMaskName(noteName);
                } else if (nodeName.equals("meta:fih-has-picture")) {
                    hasPicture = children.item(j).getTextContent();
                    hasPictureNode = n;
                    metaInfo.setTagName(hasPicture);
                } else if (nodeName.equals("meta:fih-tag-names")) {
                    // Tag names come from the first child of each child element, e.g.
                    // <meta:fih-tag>work</meta:fih-tag> adds work; whitespace text nodes between
                    // tags have no child and are skipped by the null check.
                    tagNamesNode = n;
                    String name = null;
                    NodeList tagList = tagNamesNode.getChildNodes();
                    int tagListLength = tagList.getLength();
                    // Created only if absent, so a repeated tag-names element adds to the same
                    // list.
                    if (tagNames == null) {
                        tagNames = new ArrayList();
                    }
                    for (int mm = 0; mm < tagListLength; mm++) {
                        Node nodeItem = tagList.item(mm).getFirstChild();
                        if (nodeItem == null) {
                            continue;
                        }
                        name = tagList.item(mm).getFirstChild().getNodeValue();
                        tagNames.add(name);
                        Log.d("MetaTags", ">>>tagname=" + name);
                    }
                }
            }
        }

    }

    public NoteImage getMetaInfo() {
        return metaInfo;
    }

    public String getNoteName() {
        return noteName;
    }

    /**
     * Sets only the element text, leaving its background attribute untouched; if no thumbnail
     * element exists, a new one is appended to metaElement.
     */
    public void setThumbnailPath(String path) {
        thumbnailPath = path;
        metaInfo.setBitmapName(path);
        if (thumbnailNode != null)
            thumbnailNode.setTextContent(path);
        else {
            Element child = getDocument().createElement("meta:fih-thumbnail-path");
            child.setTextContent(path);
            metaElement.appendChild(child);
            thumbnailNode = child;
        }
    }

    /**
     * Shares the thumbnail element with setThumbnailPath: if none exists, an element holding only
     * the attribute is created, and a later setThumbnailPath fills in its text.
     */
    public void setBackground(String background) {
        this.background = background;
        metaInfo.setImageFile(background);
        if (thumbnailNode != null) {
            final Element node = (Element) thumbnailNode;
            node.setAttribute("background", background);
        } else {
            final Element node = getDocument().createElement("meta:fih-thumbnail-path");
            node.setAttribute("background", background);
            metaElement.appendChild(node);
            thumbnailNode = node;
        }
    }

    public void setNoteName(String name) {
        noteName = name;
        metaInfo.setMaskName(name);
        if (noteNameNode != null)
            noteNameNode.setTextContent(name);
        else {
            Element child = getDocument().createElement("meta:fih-note-name");
            child.setTextContent(name);
            metaElement.appendChild(child);
            noteNameNode = child;
        }
    }

    /**
     * Stores the caller's list itself rather than a copy, then rebuilds the DOM: existing tag
     * children are removed and one meta:fih-tag per entry is appended, e.g. [a, b] gives two tag
     * elements with text a and b. Each entry is cast to String, so entries of another type throw
     * ClassCastException.
     */
    public void setTagNames(ArrayList tags) {
        tagNames = tags;
        metaInfo.setPageItems(tags);
        clearTagNames();

        if (tagNamesNode != null) {
            for (int i = 0; i < tags.size(); i++) {
                Element child = getDocument().createElement("meta:fih-tag");
                String tagItem = (String) tags.get(i);
                child.setTextContent(tagItem);
                tagNamesNode.appendChild(child);
            }
        } else {
            Element tagz = getDocument().createElement("meta:fih-tag-names");
            for (int i = 0; i < tags.size(); i++) {
                Element child = getDocument().createElement("meta:fih-tag");
                String tagItem = (String) tags.get(i);
                child.setTextContent(tagItem);
                tagz.appendChild(child);
            }
            metaElement.appendChild(tagz);
            tagNamesNode = tagz;
        }
    }

    /**
     * Empties only the DOM children; the tagNames field and metaInfo keep their values.
     */
    public void clearTagNames() {
        if (tagNamesNode != null) {
            NodeList tagList = tagNamesNode.getChildNodes();
            int tagListLength = tagList.getLength();
            // the child list is live, so remove from the end
            for (int nn = tagListLength - 1; nn >= 0; nn--) {
                Node tempNode = tagList.item(nn);
                tagNamesNode.removeChild(tempNode);
            }
        }
    }

    /**
     * The value is stored as the text true or false, the same form parseMeta reads back.
     */
    public void setFavorite(boolean favorit) {

        favorite = String.valueOf(favorit);
        metaInfo.setPreviewName(String.valueOf(favorit));
        if (favoriteNode != null)
            favoriteNode.setTextContent(String.valueOf(favorit));
        else {
            Element child = getDocument().createElement("meta:fih-is-favorite");
            child.setTextContent(String.valueOf(favorit));
            metaElement.appendChild(child);
            favoriteNode = child;
        }
    }

    public void setHasRecord(boolean hasRec) {
        hasRecord = String.valueOf(hasRec);
        metaInfo.setScrawlName(hasRecord);
        if (hasRecordNode != null)
            hasRecordNode.setTextContent(hasRecord);
        else {
            Element child = getDocument().createElement("meta:fih-has-record");
            child.setTextContent(hasRecord);
            metaElement.appendChild(child);
            hasRecordNode = child;
        }
    }

    public void setHasPicture(boolean hasPic) {
        hasPicture = String.valueOf(hasPic);
        metaInfo.setTagName(hasPicture);
        if (hasPictureNode != null)
            hasPictureNode.setTextContent(hasPicture);
        else {
            Element child = getDocument().createElement("meta:fih-has-picture");
            child.setTextContent(hasPicture);
            metaElement.appendChild(child);
            hasPictureNode = child;
        }
    }

    /**
     * The date string is stored as given; no format is checked before it reaches the DOM and
     * metaInfo.
     */
    public void setCreationDate(String date) {
        creationDate = date;
        if (creationDateNode != null) {
            creationDateNode.setTextContent(date);
        } else {
            Element node = getDocument().createElement("meta:creation-date");
            node.setTextContent(date);
            metaElement.appendChild(node);
            creationDateNode = node;
        }
        metaInfo.setImagePath(creationDate);
    }

    public void setModifiedDate(String date) {
        modifiedDate = date;
        if (modifiedDateNode != null) {
            modifiedDateNode.setTextContent(date);
        } else {
            Element node = getDocument().createElement("dc:date");
            node.setTextContent(date);
            metaElement.appendChild(node);
            modifiedDateNode = node;
        }
        metaInfo.setThumbPath(modifiedDate);
    }
}
