/*
 * Holds the parsed content.xml and keeps in-memory lists of its styles, draw pages and record
 * tags, built by load() after parsing. The owning OdfDocument edits these lists. register()
 * rebuilds the DOM from them: it clears the presentation and automatic-styles nodes and appends
 * the current objects again. The same page list drives cleanup of image files, which deletes files
 * in the Pictures and Thumbnails folders that no screen or frame refers to.
 */
package com.melrolia.odf.document.part;

import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ParagraphStyle;
import android.util.Log;

import com.melrolia.d.odf.DrawFrame;
import com.melrolia.d.odf.DrawPage;
import com.melrolia.d.odf.NoteElement;
import com.melrolia.d.odf.OdfStyle;
import com.melrolia.d.odf.RecordElement;
import com.melrolia.d.odf.Screen;
import com.melrolia.odf.document.OdfDocument;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OdfContentPart extends XmlFile {

	/**
	 * Keyed by style name; a later style with the same name replaces the earlier one.
	 */
	HashMap styles = new HashMap(); // it is 'style:style' in content.xml
	private ArrayList pages = new ArrayList(); // holds DrawPage Objects
	private ArrayList secondaryTags = new ArrayList();
	private ArrayList primaryTags = new ArrayList();
	private Node presentationNode = null;
	private Node automaticStylesNode = null;
	/**
	 * Read from the office:presentation element through NoteElement; null when that element is
	 * missing.
	 */
	private String presentationType = null;

	public OdfContentPart(InputStream file, OdfDocument doc) {
		super(file, doc);
	}

	@Override
	public void load() {
		// The collections are filled only when parse() returns false; otherwise they stay empty
		// and presentationNode stays null.
		if (!parse()) {
			loadStyles();
			loadPages();
			loadPresentation();
			loadTags();
		}
	}

	private void loadStyles() {
		// Only the first match of each part is used as presentationNode; the style, page and tag
		// lists take every match in document order.
		NodeList nodeList = getDocument().getElementsByTagName("style:style");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			OdfStyle style = new OdfStyle(node, getOwner());
			styles.put(style.getName(), style);

		}

	}

	public void loadPages() {
		NodeList nodeList = getDocument().getElementsByTagName("draw:page");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			DrawPage page = new DrawPage(node, getOwner());
			pages.add(page);

		}

	}

	public void loadTags() {
		NodeList nodeList = getDocument().getElementsByTagName("record:tag");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			// Tags are sorted by attribute count: one attribute makes a primary tag, two a
			// secondary tag, and any other count is ignored.
			if (node.getAttributes().getLength() == 1) {
				primaryTags.add(new RecordElement(node, getOwner()));
			} else if (node.getAttributes().getLength() == 2) {
				secondaryTags.add(new RecordElement(node, getOwner()));
			}
		}
	}

	private void loadPresentation() {
		presentationNode = getDocument().getElementsByTagName(
				"office:presentation").item(0);

		if (presentationNode != null) {
			NoteElement presentation = new NoteElement(presentationNode,
					getOwner());
			presentationType = presentation.getNoteType();

			// Looked up only when a presentation element exists, so without one saveStyles() has
			// no node to write into.
			automaticStylesNode = getDocument().getElementsByTagName(
					"office:automatic-styles").item(0);
		}

	}

	public OdfStyle findStyle(String style, Object refer) {
		OdfStyle current = null;
		OdfStyle ret = null;
		// A missing name returns null without calling apply(), which lets OdfDocument fall back to
		// styles.xml.
		current = (OdfStyle) styles.get(style);
		if (current != null) {
			current.apply(refer);
			ret = current;
		}
		return ret;
	}

	public ArrayList getPages() {
		return pages;
	}

	public ArrayList getSecondaryTags() {
		return secondaryTags;
	}

	public ArrayList getPrimaryTags() {
		return primaryTags;
	}

	@Override
	public void register() {
		// syncDocumentInfo() runs before the pages are serialised, so meta gets the values of the
		// current first screen.
		syncDocumentInfo();
		savePages();
		saveStyles();
		super.register();
	}

	private void syncDocumentInfo() {
		// Any missing link in the chain (no pages, no screens, null first screen, null thumbnail)
		// leaves meta unchanged.
		if (pages == null || pages.size() == 0 || pages.get(0) == null
				|| ((DrawPage) pages.get(0)).getScreens() == null
				|| ((DrawPage) pages.get(0)).getScreens().size() == 0
				|| ((DrawPage) pages.get(0)).getScreens().get(0) == null
				|| ((Screen) ((DrawPage) pages.get(0)).getScreens().get(0))
						.getThumbnail() == null)
			return;
		// The first screen's thumbnail goes to meta through setMetaAuthor; its background is
		// copied only when non-null.
		getOwner().setMetaAuthor(
				((Screen) ((DrawPage) pages.get(0)).getScreens().get(0))
						.getThumbnail());
		if (((Screen) ((DrawPage) pages.get(0)).getScreens().get(0))
				.getBackground() != null) {
			getOwner().setMetaDescription(
					((Screen) ((DrawPage) pages.get(0)).getScreens().get(0))
							.getBackground());
		}
	}

	public void savePages() {
		try {
			NodeList childnodes = presentationNode.getChildNodes();
			int len_nodes = childnodes.getLength();
			// The NodeList is live, so children are removed from the last index down; removing
			// from the front would shift the remaining items and skip every other one.
			for (int i = len_nodes - 1; i >= 0; i--) {
				try {
					presentationNode.removeChild(childnodes.item(i));
				} catch (Exception e) {
					Log.e("ContentXML", "savePages removeChild error");
					e.printStackTrace();
				}

			}
			for (int i = 0; i < pages.size(); i++) {
				((DrawPage) pages.get(i)).saveNode();
				Node pageNode = ((DrawPage) pages.get(i)).getDomNode();

				presentationNode.appendChild(pageNode);
			}
			// Order after the pages: secondary tags, then primary tags. A null presentationNode
			// throws at the first access and is caught by the outer catch, so nothing is written.
			for (RecordElement tag : (ArrayList<RecordElement>) secondaryTags) {
				presentationNode.appendChild(tag.getNode());
			}
			for (RecordElement tag : (ArrayList<RecordElement>) primaryTags) {
				presentationNode.appendChild(tag.getNode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ContentXML", "savePages error");
		}

	}

	public void saveStyles() {
		try {

			NodeList childnodes = automaticStylesNode.getChildNodes();
			int len_nodes = childnodes.getLength();
			for (int i = len_nodes - 1; i >= 0; i--) {
				try {
					automaticStylesNode.removeChild(childnodes.item(i));
				} catch (Exception e) {
					Log.e("ContentXML", "saveStyles removeChild error");
					e.printStackTrace();
				}

			}
			// HashMap iteration order is not defined, so the order of style nodes in the saved XML
			// can change from one save to the next.
			Iterator it = styles.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();

				String key = (String) pairs.getKey();
				OdfStyle value = (OdfStyle) pairs.getValue();

				Node styleNode = value.getNode();
				automaticStylesNode.appendChild(styleNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ContentXML", "saveStyles error");
		}

	}

	public void removePage(DrawPage page) {
		// The page leaves the list and its node is detached from its parent, so savePages() will
		// not write it.
		pages.remove(page);
		Node node = page.getNode();
		if (node != null) {
			if (node.getParentNode() != null) {
				node.getParentNode().removeChild(node);
			}
		}

	}

	public OdfStyle createStyle(ArrayList spans) {
		// The family depends only on the first span; an empty list throws
		// IndexOutOfBoundsException. The name is "style" plus map size plus one, so with 3 styles
		// it is "style4", and a loaded style already named that is replaced in the map.
		String type = (spans.get(0) instanceof ParagraphStyle) ? "paragraph"
				: "text";
		String name = "style" + (styles.size() + 1);
		Element styleNode = getDocument().createElement("style:style");
		OdfStyle style = new OdfStyle(styleNode, getOwner());
		style.setName(name);
		style.setFamily(type);
		style.setSpans(spans, type);
		styles.put(name, style);
		return style;
	}

	public void insertPage(int index, DrawPage page) {
		pages.add(index, page);

	}

	public void addPage(DrawPage page) {
		pages.add(page);

	}

	public String getPresentationType() {
		return presentationType;
	}

	public int getDefaultFontSize() {
		OdfStyle style = (OdfStyle) styles.get("DefaultFontSize");
		// 60 is used when the named style is missing or has no AbsoluteSizeSpan; if it has
		// several, the last one wins.
		int fontSize = 60;
		if (style != null) {
			for (Object span : style.getSpans()) {
				if (span instanceof AbsoluteSizeSpan) {
					fontSize = ((AbsoluteSizeSpan) span).getSize();
				}
			}
		}
		return fontSize;
	}

	public int getDefaultComponentFontSize() {
		OdfStyle style = (OdfStyle) styles.get("DefaultComponentFontSize");
		int fontSize = 60;
		if (style != null) {
			for (Object span : style.getSpans()) {
				if (span instanceof AbsoluteSizeSpan) {
					fontSize = ((AbsoluteSizeSpan) span).getSize();
				}
			}
		}
		return fontSize;
	}

	private void removeUnusedFiles(String dirName, ArrayList exceptingFileNames) {

		File file = new File(dirName);
		// File.list() returns null when the path is not a directory or cannot be read, so a
		// missing folder is skipped.
		if (file.list() == null) {
			return;
		}
		int count = file.list().length;
		String[] files = file.list();
		File dirFile = null;

		for (int i = 0; i < count; i++) {
			dirFile = new File(dirName, files[i]);
			// Only plain files are considered; subfolders and names starting with "template" are
			// kept, as is any name in the keep list.
			if (dirFile.isFile()) {
				String fileName = dirFile.getName();
				if (!exceptingFileNames.contains(fileName)
						&& !fileName.startsWith("template"))
					dirFile.delete();
			}
		}
		return;
	}

	public void cleanUnusedPictures(boolean bySearch, String pathName) {
		ArrayList validPictureNames = new ArrayList();
		// Both branches gather bare file names: a value such as "Pictures/a.png" splits on "/" and
		// keeps "a.png" (index 1). The search branch reads DOM attributes and does not check for
		// "/" first; only the text-box attribute is checked for empty.
		if (bySearch) {
			NodeList nodeList = getDocument().getElementsByTagName("draw:image");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				NamedNodeMap attributes = node.getAttributes();
				for (int j = 0; j < attributes.getLength(); j++) {
					Node attr = attributes.item(j);
					if (attr.getNodeName().equals("xlink:href")) {
						String[] id = attr.getNodeValue().split("/");
						String exceptedId = id[1];
						validPictureNames.add(exceptedId);
					}
				}
			}
			nodeList = getDocument().getElementsByTagName("melrolia:thumbnail");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				NamedNodeMap attributes = node.getAttributes();
				for (int j = 0; j < attributes.getLength(); j++) {
					Node attr = attributes.item(j);
					if (attr.getNodeName().equals("melrolia:thumbnail-name")) {
						String[] id = attr.getNodeValue().split("/");
						String exceptedId = id[1];
						validPictureNames.add(exceptedId);
					}
				}
			}
			nodeList = getDocument().getElementsByTagName("melrolia:background");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				NamedNodeMap attributes = node.getAttributes();
				for (int j = 0; j < attributes.getLength(); j++) {
					Node attr = attributes.item(j);
					if (attr.getNodeName().equals("melrolia:background-name")) {
						String[] id = attr.getNodeValue().split("/");
						String exceptedId = id[1];
						validPictureNames.add(exceptedId);
					}
				}
			}
            nodeList = getDocument().getElementsByTagName("draw:text-box");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                NamedNodeMap attributes = node.getAttributes();
                for (int j = 0; j < attributes.getLength(); j++) {
                    Node attr = attributes.item(j);
                    if (attr.getNodeName().equals("melrolia:textbox-background") &&
                            attr.getNodeValue()!=null && !attr.getNodeValue().equals("")) {
                        String[] id = attr.getNodeValue().split("/");
                        String exceptedId = id[1];
                        validPictureNames.add(exceptedId);
                    }
                }
            }
        } else if (pages != null) {
			// Reads the in-memory pages instead of the DOM, so pages that were added but not yet
			// saved also count; null screens and null frames are skipped.
			for (int i = 0; i < pages.size(); i++) {
				ArrayList screens = ((DrawPage) pages.get(i)).getScreens();
				if (screens == null || screens.size() == 0)
					continue;
				for (int j = 0; j < screens.size(); j++) {
					Screen drawPage = (Screen) screens.get(j);
					if(drawPage == null)
						continue;
					String background = drawPage.getBackground();
					String thumbnail = drawPage.getThumbnail();
					if (background != null && !TextUtils.isEmpty(background) && background.contains("/")) {
						String imgageName = background.split("/")[1];
						validPictureNames.add(imgageName);
					}
					if (thumbnail != null && !TextUtils.isEmpty(thumbnail) && thumbnail.contains("/")) {
						String imgageName = thumbnail.split("/")[1];
						validPictureNames.add(imgageName);
					}
					ArrayList frames = drawPage.getFrames();
					if(frames == null || frames.size() == 0)
						continue;
					for (int k = 0; k < frames.size(); k++) {
						DrawFrame frame = (DrawFrame) frames.get(k);
						if(frame == null)
							continue;
						String backImage = frame.getImagePath();
						if (backImage != null && !TextUtils.isEmpty(backImage) && backImage.contains("/")) {
							String fileName = backImage.split("/")[1];
							validPictureNames.add(fileName);
						}

                        // The frame's plain text is kept in the list too when it holds a path with
                        // "/".
                        String textAudio = frame.getPlainText();
                        if (textAudio != null && !TextUtils.isEmpty(textAudio) && textAudio.contains("/")) {
                            String fileName = textAudio.split("/")[1];
                            validPictureNames.add(fileName);
                        }
					}
				}
			}
		}
		// pathName is joined without a separator, so it must end in one. Example: "/data/note/"
		// gives "/data/note/Pictures". One keep list is used for both folders.
		String picturesDir = pathName + "Pictures";
		removeUnusedFiles(picturesDir, validPictureNames);
		String thumbnailDir = pathName + "Thumbnails";
		removeUnusedFiles(thumbnailDir, validPictureNames);
	}
}
