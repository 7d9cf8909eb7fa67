package com.melrolia.odf;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a DOM subtree out as indented XML-like text, for log output. It walks the nodes
 * itself, so a detached node or an undeclared prefix dumps as well as a whole document.
 */
public class DomDumper {

    public static String dump(Node node) {
        StringBuilder out = new StringBuilder();
        dump(node, "", out);
        return out.toString();
    }

    private static void dump(Node node, String indent, StringBuilder out) {
        if (node == null) {
            out.append(indent).append("null\n");
            return;
        }
        if (node.getNodeType() == Node.TEXT_NODE) {
            if (node.getNodeValue().trim().length() > 0) {
                out.append(indent).append(node.getNodeValue().trim()).append('\n');
            }
            return;
        }
        out.append(indent).append('<').append(node.getNodeName());
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            out.append(' ').append(attributes.item(i).getNodeName()).append("=\"")
                    .append(attributes.item(i).getNodeValue()).append('"');
        }
        out.append(">\n");
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            dump(children.item(i), indent + "  ", out);
        }
    }
}
