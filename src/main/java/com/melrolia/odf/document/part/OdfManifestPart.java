/*
 * Parses the package manifest and collects the manifest:full-path value of each
 * manifest:file-entry into fullPaths, once load() has parsed the XML.
 */
package com.melrolia.odf.document.part;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.melrolia.odf.document.OdfDocument;

public class OdfManifestPart extends XmlFile {

	private ArrayList fullPaths = new ArrayList();
	private ArrayList fileEntries = new ArrayList();

	public OdfManifestPart(InputStream file, OdfDocument doc) {
		super(file, doc);
	}

	@Override
	public void load() {
		// Entries are collected only when parse() returns false.
		if (!parse()) {
			parseFileEntries();
		}
	}

	private void parseFileEntries() {
		// traverse all manifest:file-entry nodes and collect the full-path values
		NodeList nodeList = getDocument().getElementsByTagName(
				"manifest:file-entry");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			NamedNodeMap attributes = node.getAttributes();
			// Attributes are scanned by qualified name, so an entry with no full-path attribute
			// adds nothing.
			for (int j = 0; j < attributes.getLength(); j++) {
				Node child = attributes.item(j);
				if (child.getNodeName().equals("manifest:full-path")) {
					fullPaths.add(child.getNodeValue());
				}
			}
		}

	}

}
