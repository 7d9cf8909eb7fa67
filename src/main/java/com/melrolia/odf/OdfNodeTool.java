/*
 * Supplies template XML nodes for building a presentation document: frame templates come from the
 * bundled draw_frame.xml resource, and page and screen templates come from a given content.xml.
 * Each fetched node is adopted into the caller's Document and cached, in frameCache by object
 * category or in nodeCache by path plus suffix, so each source is parsed once per key. Every
 * getter returns a deep clone of the cached node, so callers can insert and edit the result
 * without touching the cached template. Parse failures are swallowed and show up as a null return.
 */
package com.melrolia.odf;

import android.util.Log;
import android.util.SparseArray;

import com.garraro.sc002.model.NoteObjectType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OdfNodeTool {

    /**
     * Cached frame templates keyed by the category from NoteObjectType.getCategory, each adopted
     * into the Document passed on its first fetch.
     */
    private SparseArray frameCache = new SparseArray();
    /**
     * Cached page, screen and record templates, keyed by content path plus a suffix such as
     * _drawPage or _empty, or by the literal record:tag.
     */
    private HashMap nodeCache = new HashMap();

    public Node getFrame(Document dom, NoteObjectType type) {
        Node node = null;
        String tagName = null;
        int category = NoteObjectType.getCategory(type);

        if (frameCache != null) {
            node = (Node) frameCache.get(category);
        }

        // On a cache miss the category picks a wrapper element in draw_frame.xml; the template
        // kept is that wrapper's first child, not the wrapper itself.
        if (node == null) {
            // 0: text frame, 1: image frame, 2: shape frame
            switch (category) {
            case 0:
                tagName = "office:txt-frame";
                break;

            case 1:
                tagName = "office:image-frame";
                break;

            case 2:
                tagName = "office:shape-frame";
                break;

            default:
                tagName = null;
                break;
            }
            InputStream in = null;
            try {
                Document doc;
                in = getClass().getResourceAsStream("/assets/draw_frame.xml");
                DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder();
                doc = builder.parse(in);

                if (doc != null) {
                    NodeList nodeList = doc.getElementsByTagName(tagName);
                    if (nodeList.getLength() > 0) {
                        node = nodeList.item(0);
                    }

                    nodeList = node.getChildNodes();
                    if (nodeList.getLength() > 0) {
                        node = nodeList.item(0);
                        // Adopting moves the node out of the parsed resource document and into
                        // dom, and detaches it from its parent, so clones of it can be inserted
                        // into dom.
                        node = dom.adoptNode(node);
                        frameCache.put(category, node);
                    }
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        // A deep clone is returned so callers never insert or change the cached template itself.
        return (node == null) ? null : node.cloneNode(true);
    }

    /**
     * Returns a copy of the first draw:page element of the content.xml under odpPath, with all its
     * children, cached per path.
     */
    public Node getDrawPage(Document dom, String odpPath) {
        Node node = (Node) nodeCache.get(odpPath + "_drawPage");
        if (node == null) {
            node = findFirstElement(odpPath, "draw:page");
            node = dom.adoptNode(node);
            nodeCache.put(odpPath + "_drawPage", node);
        }
        return (node == null) ? null : node.cloneNode(true);
    }

    public Node getEmptyPageWithNotes(Document dom, String odpPath) {
        return getEmptyPage(dom, odpPath, true);
    }

    /**
     * Keeps two cache entries per path: one with presentation:notes and one without. The
     * melrolia:screen children are removed from both.
     */
    public Node getEmptyPage(Document dom, String odpPath, boolean hasNote) {
        Node node = null;
        if (hasNote) {
            node = (Node) nodeCache.get(odpPath + "_empty");
        } else {
            node = (Node) nodeCache.get(odpPath + "_empty_noText");
        }
        if (node == null) {
            node = findFirstElement(odpPath, "draw:page");
            if (node == null) {
                return null;
            }
            node = dom.adoptNode(node);

            // getChildNodes is live, so removing a child shifts later ones down and i-- re-reads
            // the same index. Example with hasNote false and children notes, screen, frame: i=0
            // removes notes, i returns to 0 and removes screen, then i=0 keeps frame, so only
            // frame remains.
            NodeList nodeList = node.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node tmpNode = nodeList.item(i);

                if (!hasNote) {
                    if (tmpNode.getNodeName().equals("presentation:notes")) {
                        node.removeChild(tmpNode);
                        i--;
                    }
                }

                if (tmpNode.getNodeName().equals("melrolia:screen")) {
                    node.removeChild(tmpNode);
                    i--;
                }
            }

            if (hasNote) {
                nodeCache.put(odpPath + "_empty", node);
            } else {
                nodeCache.put(odpPath + "_empty_noText", node);
            }
        }
        return (node == null) ? null : node.cloneNode(true);
    }

    public Node getMelroliaScreen(Document dom, String odpPath) {
        Node node = (Node) nodeCache.get(odpPath + "_melroliaScreen");
        if (node == null) {
            node = findFirstElement(odpPath, "melrolia:screen");
            node = dom.adoptNode(node);
            nodeCache.put(odpPath + "_melroliaScreen", node);
        }
        return (node == null) ? null : node.cloneNode(true);
    }

    /**
     * The record tag comes from draw_frame.xml rather than from a content path, so one cache entry
     * serves every path.
     */
    public Node getRecordTag(Document dom) {
        Node node = (Node) nodeCache.get("record:tag");
        if (node == null) {
            node = findResourceElement("record:tag");
            node = dom.adoptNode(node);
            nodeCache.put("record:tag", node);
        }
        return (node == null) ? null : node.cloneNode(true);

    }

    /**
     * Parses draw_frame.xml again on each call and returns the first element with the given tag in
     * document order, or null if it is absent or parsing fails.
     */
    private Node findResourceElement(String nodeName) {

        Document doc;
        Node node = null;
        NodeList nodeList;
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream("/assets/draw_frame.xml");
            DocumentBuilder builder = DocumentBuilderFactory
                    .newInstance().newDocumentBuilder();
            doc = builder.parse(in);
            if (doc != null) {
                nodeList = doc.getElementsByTagName(nodeName);
                if (nodeList.getLength() > 0) {
                    node = nodeList.item(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return node;
    }

    private Document parseContent(String odfPath) {
        Document doc = null;
        // odfPath is joined without a separator, so it must end with one; for example /data/deck/
        // gives /data/deck/content.xml.
        String contentPath = odfPath + "content.xml";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        InputStream in = null;
        try {
            // Paths containing assets are read as classpath resources, and all others as files on
            // disk.
            if (contentPath.contains("assets")) {
                in = getClass().getResourceAsStream(contentPath);
            } else {
                File file = new File(contentPath);
                in = new FileInputStream(file);
            }
            
            doc = factory.newDocumentBuilder().parse(in);

        } catch (Exception e) {
            Log.d("OdfNodeTool", "parseToDocument error: " + e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.d("OdfNodeTool", "close input stream error: " + e.toString());
                e.printStackTrace();
            }
        }
        // Null when the file cannot be opened or parsed; the error is only logged.
        return doc;
    }

    /**
     * Returns the first element named nodeName in document order in the content.xml under odfPath,
     * or null if there is none or parsing fails.
     */
    private Node findFirstElement(String odfPath, String nodeName) {

        Document doc = parseContent(odfPath);
        Node node = null;
        NodeList nodeList;
        if (doc != null) {
            nodeList = doc.getElementsByTagName(nodeName);
            if (nodeList.getLength() > 0) {
                node = nodeList.item(0);
            }
        }
        return node;
    }
}
