/*
 * Reads the meta.xml file under a given directory into a DOM document once, at construction, and
 * keeps the last office:meta element as the place to attach new entries. The public methods edit
 * that in-memory document: one sets a meta:fih-note-name element, and the others add, rename or
 * remove meta:fih-tag elements held in a meta:fih-tag-names container. Each change is followed by
 * save(), which writes the whole document back over the same file. setNoteName and replaceTag
 * return without changes when loading produced no document or no office:meta element.
 */
package com.garraro.sc002.note3.notes;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MetaXmlEditor {
	private Document document;
	private Node metaNode;
	private String filePath;

	/**
	 * Builds the path from root plus "/meta.xml", so "/notes/5" becomes "/notes/5/meta.xml", then
	 * parses it at once; a missing or unparsable file leaves document null.
	 */
	public MetaXmlEditor(String root) {
		this.filePath = new StringBuilder(root).append("/").append("meta.xml")
				.toString();
		load();
	}

	/**
	 * Set custom note property.
	 * @param oldName, null if not used
	 * @param newName
	 */
	public void setNoteName(String oldName, String newName) {
		// oldName is not read; only the first meta:fih-note-name element is updated, and one is
		// appended under the meta node when none exists.
		if (document == null || metaNode == null)
			return;

		NodeList nodes = document.getElementsByTagName("meta:fih-note-name");
		if (nodes != null && nodes.getLength() != 0) {
			Node node = nodes.item(0);

			// Update
			node.setTextContent(newName);
		} else {
			// Create
			Element e = document.createElement("meta:fih-note-name");
			e.setTextContent(newName);

			// Append
			metaNode.appendChild(e);
		}

		save();
	}

	/**
	 * Set tag name.
	 * @param tagName, null if not used
	 * @param newTag
	 */
	public void replaceTag(String tagName, String newTag) {
		if (document == null || metaNode == null)
			return;

		NodeList nodes = document.getElementsByTagName("meta:fih-tag");
		if (nodes != null && nodes.getLength() != 0) {
			boolean hasBeenSet = false;
			for (int i = 0; i < nodes.getLength(); ++i) {
				Node node = nodes.item(i);
				// Tags match on exact text, so a null tagName matches nothing and newTag is then
				// appended as a new tag.
				if (node.getTextContent().equals(tagName)) {
					node.setTextContent(newTag);
					hasBeenSet = true;

					// Remove other tags that now carry the same name
					for (int j = nodes.getLength() - 1; j >= 0; --j) {
						Node sndNode = nodes.item(j);
						if (sndNode.getTextContent().equals(newTag)
								&& sndNode != node) {
							// Removal and the append below assume every tag sits in the first
							// meta:fih-tag-names element.
							document.getElementsByTagName("meta:fih-tag-names")
									.item(0).removeChild(sndNode);
						}
					}
				}
			}

			if (!hasBeenSet) {
				Element e = document.createElement("meta:fih-tag");
				e.setTextContent(newTag);
				document.getElementsByTagName("meta:fih-tag-names")
						.item(0).appendChild(e);
			}
		} else {
			// No tag exists yet, so an existing container is reused, or a new one is appended to
			// the meta node before the first tag is added.
			Node tagNames = null;
			nodes = document.getElementsByTagName("meta:fih-tag-names");
			if (nodes != null && nodes.getLength() != 0) {
				tagNames = nodes.item(0);
			} else {
				// Create
				tagNames = document.createElement("meta:fih-tag-names");

				// Append
				metaNode.appendChild(tagNames);
			}

			// Create
			Element e = document.createElement("meta:fih-tag");
			e.setTextContent(newTag);

			// Append
			tagNames.appendChild(e);
		}

		save();
	}

	public void removeTag(String tagName) {
		if (document == null && metaNode == null)
			return;

		NodeList nodes = document.getElementsByTagName("meta:fih-tag");
		if (nodes != null && nodes.getLength() > 0) {
			// Goes from the end because removing from the live list shifts later items; the file
			// is saved after each removed match.
			for (int i = nodes.getLength() - 1; i >= 0; --i) {
				Node n = nodes.item(i);
				if (n.getTextContent().equals(tagName)) {
					document.getElementsByTagName("meta:fih-tag-names").item(0)
							.removeChild(n);
					save();
				}
			}
		}
	}

	private void load() {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		InputStream is = null;

		try {
			DocumentBuilder builder = f.newDocumentBuilder();

			is = new FileInputStream(this.filePath);
			// Any failure, whether opening or parsing, is swallowed and leaves document null,
			// which makes the edit methods do nothing.
			this.document = builder.parse(is);
		} catch (Exception e) {
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		if (this.document == null)
			return;

		// Keep the last office:meta node
		NodeList nodes = this.document.getElementsByTagName("office:meta");
		// The loop leaves metaNode at the last office:meta element, or null when there is none.
		for (int i = 0, j = nodes.getLength(); i < j; i++) {
			Node node = nodes.item(i);
			this.metaNode = node;
		}
	}

	private void save() {
		if (document == null)
			return;

		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = null;
		try {
			transformer = tf.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
		// Output is UTF-8 without indentation; the PrintWriter replaces the file's previous
		// contents with the serialized document.
		transformer.setOutputProperty(OutputKeys.ENCODING, Xml.Encoding.UTF_8.toString());
		transformer.setOutputProperty(OutputKeys.INDENT, "no");

		DOMSource source = new DOMSource(document);

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(filePath);
			StreamResult result = new StreamResult(pw);
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null)
				pw.close();
		}
	}
}
