/*
 * Wraps one note package: on construction it parses the manifest, styles, content and meta parts
 * out of the OdfPackage, and every later call delegates to one of them. Page lists, tags, content
 * styles and DOM queries go to the content part; metadata setters go to the meta part; element
 * lookups run through OdfNodeTool on the content part's DOM. Style lookup tries the content part
 * first, then the styles part. save() writes content before meta, because writing content copies
 * values from the first screen into meta, and it deletes the package last.
 */
package com.melrolia.odf.document;

import android.util.Log;

import com.garraro.sc002.model.NoteObjectType;
import com.melrolia.d.odf.DrawFrame;
import com.melrolia.d.odf.DrawPage;
import com.melrolia.d.odf.OdfStyle;
import com.melrolia.d.odf.Screen;
import com.melrolia.odf.OdfNodeTool;
import com.melrolia.odf.document.part.MetaDocument;
import com.melrolia.odf.document.part.OdfContentPart;
import com.melrolia.odf.document.part.OdfManifestPart;
import com.melrolia.odf.document.part.SettingsDocument;
import com.melrolia.odf.document.part.StylesDocument;
import com.melrolia.odf.io.OdfPackage;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class OdfDocument {

	/**
	 * Can be null; then loadParts() is skipped, every part field stays null, and any delegating
	 * call throws NullPointerException.
	 */
	private final OdfPackage zipPackage;
	OdfManifestPart manifest = null;
	OdfContentPart content = null;
	MetaDocument meta = null;
	SettingsDocument settings = null;

	StylesDocument styles = null;
	String documentName = null;
	private OdfNodeTool xmlUtil;
    /**
     * Starts at 0 until setZoom() is called.
     */
    float zoom = 0;


	OdfDocument(String documentName, OdfPackage packageFile) {
		this.zipPackage = packageFile;
		if (zipPackage != null) {
			loadParts(); // parse the document here
		} else {
			Log.d("OdfDoc", "OdfPackage is null");
		}
		xmlUtil = new OdfNodeTool();
	}

	public OdfDocument(String documentName, String pathName, String templateName) {
		this(documentName, new OdfPackage(documentName, pathName, templateName));

	}

	/**
	 * Each part reads its own entry from the package and calls load() at once; any part whose
	 * parse fails keeps its collections empty.
	 */
	private void loadParts() {
		manifest = new OdfManifestPart(zipPackage.openFile("manifest.xml"),
				this);
		manifest.load();

		styles = new StylesDocument(zipPackage.openFile("styles.xml"), this);
		styles.load();

		content = new OdfContentPart(zipPackage.openFile("content.xml"), this);
		content.load();

		meta = new MetaDocument(zipPackage.openFile("meta.xml"), this);
		meta.load();
	}

	// API for getting Content.xml parts

	public ArrayList getPages() {

		return content.getPages();

	}

	public ArrayList getSecondaryTags() {
		return content.getSecondaryTags();
	}

	public ArrayList getPrimaryTags() {
		return content.getPrimaryTags();
	}

	// return the default page size
	public float[] getDefaultPageSize() {
		// A fixed size, the same for every document.
		return new float[] { 10.80f, 13.11f };
	}

	// message passing API

	public OdfStyle findStyle(String style, Object refer) {
		// Check the style node in the content.xml
		OdfStyle ret = content.findStyle(style, refer);
		// When the content part has no style of that name, the lookup falls back to styles.xml;
		// the null checks only log and do not stop the fallback call.
		if (ret == null) {
			// Check the style node in the styles.xml
			if (style == null) {
				Log.d("OdfDoc", "OdfPackage is null");
			}
			if (refer == null) {
				Log.d("OdfDoc", "refer is null");
			}
			if (styles == null) {
				Log.d("OdfDoc", "mStyles is null");
			}

			ret = styles.applyStyle(style, refer);

		}
		return ret;
	}

	/**
	 * New styles are always added to the content part's map, so saveStyles() writes them under
	 * automatic styles.
	 */
	public OdfStyle createStyle(ArrayList spans) {
		OdfStyle style = content.createStyle(spans);
		return style;
	}

	// API for operating on this document

	public OdfPackage getPackage() {
		return zipPackage;
	}

	/**
	 * content.register() must run before meta.register(), because it copies the first screen's
	 * thumbnail and background into meta. Picture cleanup uses the in-memory pages (bySearch
	 * false), not the DOM.
	 */
	public void save() {
		content.register();
		content.cleanUnusedPictures(false, getPackage().getPackageDir());
		
		manifest.register();
		meta.register();

		styles.register();

		zipPackage.deletePackage();
	}

	public DrawFrame createImage(NoteObjectType noteType) {

		// The frame wraps whatever node OdfNodeTool finds for this note type and is tagged with
		// that type.
		Node node = findElementByQuery(noteType);
		DrawFrame frame = new DrawFrame(node, this);
		frame.setNoteType(noteType);
		return frame;
	}

	// API for modifying document parts

	public String getMetaTitle() {
		return meta.getNoteName();
	}

	public void setMetaTitle(String title) {
		meta.setNoteName(title);
	}

	public void setMetaKeywords(ArrayList keywords) {
		meta.setTagNames(keywords);
	}

	/**
	 * Each setter in this group forwards to a meta setter of its own; here the value is stored
	 * through setThumbnailPath.
	 */
	public void setMetaAuthor(String author) {
		meta.setThumbnailPath(author);
	}

	public void setMetaDescription(String desc) {
		meta.setBackground(desc);
	}

	public void setMetaAutoReload(boolean autoReload) {
		meta.setFavorite(autoReload);
	}

	public void setMetaHidden(boolean hidden) {
		meta.setHasRecord(hidden);
	}

	public void setMetaLocked(boolean locked) {
		meta.setHasPicture(locked);
	}

	public void setMetaCreator(String creator) {
		meta.setCreationDate(creator);
	}

	public void setMetaDate(String date) {
		meta.setModifiedDate(date);
	}

	public void replacePage(DrawPage oldPage, DrawPage newPage) {

		// oldPage is not removed; newPage is inserted at its index. Example: [A,B] with B replaced
		// by C gives [A,C,B]. When oldPage is absent, newPage is appended.
		int index = content.getPages().indexOf(oldPage);
		if (index != -1) {
			content.insertPage(index, newPage);
		} else {
			content.addPage(newPage);
		}
	}

	public void addPage(DrawPage page) {

		content.addPage(page);
	}

	public void removePage(DrawPage page) {

		content.removePage(page);

	}

	public void movePageBefore(DrawPage refer, DrawPage page) {

		// The reference index is read before the page is taken out of the list, then used as the
		// insert position.
		int referenceIndex = content.getPages().indexOf(refer);
		content.removePage(page);
		content.insertPage(referenceIndex, page);

	}

	public void movePageAfter(DrawPage refer, DrawPage page) {

		// Here the page is removed first, so the index is refer's position in the shortened list.
		// Example: [A,B,C], move A after C: removal gives [B,C], C is at 1 == size-1, so A is
		// appended, giving [B,C,A].
		content.removePage(page);
		int referenceIndex = content.getPages().indexOf(refer);
		if (referenceIndex == content.getPages().size() - 1) {
			content.addPage(page);
		} else {
			content.insertPage(referenceIndex + 1, page);
		}

	}

    public void setZoom(float zoom){
        this.zoom = zoom;
    }

    public float getZoom(){
        return zoom;
    }

    public float getInverseZoom(){
        // Float division, so with the initial zoom of 0 this returns positive infinity.
        return 1.0f/zoom;
    }

	public Node findElement(String path) {
		// The find* methods all query the content part's DOM, so they need a loaded content part.
		Document document = content.getDocument();
		Node node = xmlUtil.getEmptyPageWithNotes(document, path);
		return node;
	}

	// if create is true, create the elements if it is not existed
	public Node findOrCreateElement(String path, boolean create) {
		Document document = content.getDocument();
		Node node = xmlUtil.getEmptyPage(document, path, create);
		return node;
	}

	public Node findElementByPath(String path) {
		Document document = content.getDocument();
		Node node = xmlUtil.getDrawPage(document, path);
		return node;
	}

	public Node findElementByName(String name) {
		Document document = content.getDocument();
		Node node = xmlUtil.getMelroliaScreen(document, name);
		return node;
	}

	public Node findElementByQuery(NoteObjectType noteType) {
		Document document = content.getDocument();
		Node node = xmlUtil.getFrame(document, noteType);
		return node;
	}

	public Node getRootNode() {
		Document document = content.getDocument();
		Node node = xmlUtil.getRecordTag(document);
		return node;
	}

	public DrawPage getPageByName(String name) {

		Node node = findElement(name);

		DrawPage page = new DrawPage(node, this);
		return page;
	}

	public DrawPage getOrCreatePage(String name, boolean create) {

		Node node = findOrCreateElement(name, create);
		DrawPage page = new DrawPage(node, this);
		return page;
	}

	public DrawPage getPageByPath(String path) {

		Node node = findElementByPath(path);

		DrawPage page = new DrawPage(node, this);

		return page;
	}

	// Add each Screen in the list to one DrawPage node
	public DrawPage createPageWithObjects(ArrayList melroliaScreens) {
		// requires to find a empty DrawPage Node
		DrawPage page = getPageByName("/assets/Notebook_8/");

		// Every screen is added to the single page found under the fixed path.
		for (Screen screen : (ArrayList<Screen>) melroliaScreens) {
			page.addScreen(screen);
		}

		return page;
	}

	// Map a Screen object into a DrawPage
	public DrawPage createPageWithObject(Screen melroliaScreen, boolean create,
			String name) {
		DrawPage page = getOrCreatePage(name, create);
		page.addScreen(melroliaScreen);
		return page;
	}

	// clones a Screen with a deep copy of its node
	public Screen cloneObject(Screen object) {

		// A deep DOM clone has no parent, so the new Screen is not attached to any page until it
		// is added.
		Node node = object.getNode().cloneNode(true);
		Screen clonedObject = new Screen(node, this);
		return clonedObject;
	}

	public String getPicturesDirectory() {
		return "Pictures";
	}

	public String getThumbnailsDirectory() {
		return "Thumbnails";
	}

	public String getImagesDirectory() {
		// Same directory as getPicturesDirectory().
		return "Pictures";
	}

	public String getPresentationType() {
		return content.getPresentationType();
	}

	public int getDefaultFontSize() {
		return content.getDefaultFontSize();
	}

	public int getDefaultComponentFontSize() {
		return content.getDefaultComponentFontSize();
	}

}
