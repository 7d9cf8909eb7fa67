/*
 * Holds two string attributes of a record node, time and page info. They are read on construction
 * and written back by setters that update both the field and the node's attribute.
 */
package com.melrolia.d.odf;

import com.melrolia.odf.document.OdfDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RecordElement extends OdfElement {
    private String time;

    private String pageInfo;

    public RecordElement(Node node, OdfDocument context) {
        super(node, context);
    }

    @Override
    protected void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        // Cleared before the loop so that an absent attribute reads as null.
        time = null;
        pageInfo = null;
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String attrName = attribute.getNodeName();
            if (attrName.equals("record:time")) {
                time = attribute.getNodeValue();
            } else if (attrName.equals("record:page-info")) {
                pageInfo = attribute.getNodeValue();
            }
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
        // Creates the attribute when the node lacks it, so a setter can add data that was never
        // parsed.
        Attr attr = getOrCreateAttr("record:time");
        attr.setNodeValue(this.time);
    }

    public String getPageInfo() {
        if (pageInfo == null) {
            return null;
        }
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
        Attr attr = getOrCreateAttr("record:page-info");
        attr.setNodeValue(this.pageInfo);
    }
}
