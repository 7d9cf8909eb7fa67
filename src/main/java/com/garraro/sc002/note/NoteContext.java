package com.garraro.sc002.note;

import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.note.data.TextStyleData;
import com.melrolia.d.odf.DrawPage;
import com.melrolia.d.odf.RecordElement;
import com.melrolia.d.odf.Screen;
import com.melrolia.odf.document.OdfDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The note document: one ODF folder (content, styles, meta, manifest, settings, Pictures,
 * Thumbnails, Attachfiles) opened through OdfDocument. Its draw pages become note pages, whose
 * blocks (one per screen) are the pages the editor sees, numbered across the whole note.
 */
public class NoteContext implements NoteFile, PageListener {
	private static final String DEFAULT_TEMPLATE = "/assets/Notebook_8/";

	private final String rootPath;
	private final String fileName;
	private final int[] layoutSize;
	private final OdfDocument document;
	private final UnitConverter converter;

	// com.garraro.sc002.note.NotePage, in document order
	private final ArrayList pages = new ArrayList();
	// NoteBlock of every page in page order: the model pages
	private final ArrayList blocks = new ArrayList();
	private boolean loaded = false;

	private NoteListener listener = null;
	private int maxTextLength = 0;

	/**
	 * Creates the note folder rootDir + fileName from the template folder sysRoot (such as
	 * "/assets/Notebook_8/") and opens it.
	 */
	public NoteContext(String rootDir, String fileName, String sysRoot, int[] layoutDims) {
		this.rootPath = rootDir + fileName;
		this.fileName = fileName;
		this.layoutSize = layoutDims;
		this.document = new OdfDocument(rootDir, fileName, sysRoot);
		float pixelsPerUnit = layoutDims[0] / document.getDefaultPageSize()[0];
		this.document.setZoom(pixelsPerUnit);
		this.converter = new UnitConverter(pixelsPerUnit);
	}

	/**
	 * Opens the existing note folder rootDir + fileName.
	 */
	public NoteContext(String rootDir, String fileName, int[] layoutDims) {
		this(rootDir, fileName, null, layoutDims);
	}

	/**
	 * Builds the pages from the document; page access does it on first use otherwise.
	 */
	public void load() {
		if (loaded)
			return;
		loaded = true;
		ArrayList drawPages = document.getPages();
		for (int i = 0; i < drawPages.size(); i++) {
			NotePage page = new NotePage(this, (DrawPage) drawPages.get(i));
			page.setListener(this);
			pages.add(page);
		}
		collectBlocks();
	}

	private void collectBlocks() {
		blocks.clear();
		for (int i = 0; i < pages.size(); i++)
			blocks.addAll(((NotePage) pages.get(i)).getBlocks());
	}

	private ArrayList blockList() {
		load();
		return blocks;
	}

	public NoteItem createItem(NoteObjectType type) {
		return new NoteObject(this, document.createImage(type));
	}

	// ---- used by the note pages, blocks and objects

	public UnitConverter getConverter() {
		return converter;
	}

	public String getRootPath() {
		return rootPath;
	}

	/** The folder, relative to the root, holding the page images. */
	public String getImageFolder() {
		return document.getThumbnailsDirectory();
	}

	/** The folder, relative to the root, holding the page background pictures. */
	public String getThumbnailFolder() {
		return document.getPicturesDirectory();
	}

	/** The folder that object image names are relative to. */
	public String getImageDirectory() {
		return rootPath;
	}

	/** The folder, relative to getImageDirectory, holding object images. */
	public String getImageFolderName() {
		return document.getImagesDirectory();
	}

	public Collection getActiveBlocks() {
		return blockList();
	}

	public float getMaxWidth() {
		return layoutSize[0];
	}

	public float getMaxHeight() {
		return layoutSize[1];
	}

	public int getDefaultSize() {
		return document.getDefaultComponentFontSize();
	}

	public float getTextSize() {
		return document.getDefaultFontSize();
	}

	public int getMaxTextLength() {
		return maxTextLength;
	}

	/** The length of all page texts, measured against the limit set by setMaxTextLength. */
	@Override
	public int getTotalTextLength() {
		load();
		int total = 0;
		for (int i = 0; i < pages.size(); i++)
			total += ((NotePage) pages.get(i)).getTextLength();
		return total;
	}

	/**
	 * A block on its own screen from the template folder's content, not yet on any page.
	 */
	public NoteBlock createBlock(String templatePath) {
		Screen screen = new Screen(document.findElementByName(templatePath), document);
		return new NoteBlock(this, screen);
	}

	/**
	 * A new draw page holding the screens of these blocks, which move to it.
	 */
	public NotePage createPage(List blockList) {
		ArrayList screens = new ArrayList();
		for (int i = 0; i < blockList.size(); i++)
			screens.add(((NoteBlock) blockList.get(i)).getItem());
		NotePage page = new NotePage(this, document.createPageWithObjects(screens));
		page.getBlocks().clear();
		for (int i = 0; i < blockList.size(); i++) {
			NoteBlock b = (NoteBlock) blockList.get(i);
			b.setPage(page);
			page.getBlocks().add(b);
		}
		page.setListener(this);
		return page;
	}

	public NotePage resolvePage(NotePage page) {
		int i = pages.indexOf(page);
		return (i < 0) ? null : (NotePage) pages.get(i);
	}

	/**
	 * Puts newPage right after page, or at the end when page is not in this note.
	 */
	public void insertPage(NotePage page, NotePage newPage) {
		load();
		int i = pages.indexOf(page);
		pages.add(i < 0 ? pages.size() : i + 1, newPage);
		document.addPage(newPage.getPageData());
		if (i >= 0)
			document.movePageAfter(page.getPageData(), newPage.getPageData());
		collectBlocks();
		if (listener != null)
			listener.onPageCountChanged(newPage.getBlocks().size());
	}

	// ---- PageListener: a page's text flow changed its blocks

	@Override
	public void onBlocksChanged(ArrayList changed) {
		collectBlocks();
		if (listener != null && !changed.isEmpty()) {
			int first = blocks.indexOf(changed.get(0));
			int last = blocks.indexOf(changed.get(changed.size() - 1));
			listener.onPagesChanged(first, last);
		}
	}

	@Override
	public void onBlocksRemoved(ArrayList removed) {
		collectBlocks();
		if (listener != null)
			listener.onPageCountChanged(-removed.size());
	}

	@Override
	public void onBlocksAdded(ArrayList added) {
		collectBlocks();
		if (listener != null)
			listener.onPageCountChanged(added.size());
	}

	// ---- NoteFile

	/** The most characters the note may hold; 0 means no limit. */
	@Override
	public void setMaxTextLength(int maxLength) {
		maxTextLength = maxLength;
	}

	/**
	 * A page on a new draw page from the template folder, not yet in the note.
	 */
	@Override
	public com.garraro.sc002.model.NotePage createPage(int index, String templatePath) {
		String template = (templatePath == null) ? DEFAULT_TEMPLATE : templatePath;
		DrawPage drawPage = document.getPageByName(template);
		NoteBlock block = createBlock(template);
		block.setRange(0, 0);
		drawPage.addScreen(block.getItem());
		NotePage page = new NotePage(this, drawPage);
		page.getBlocks().clear();
		block.setPage(page);
		page.getBlocks().add(block);
		page.setListener(this);
		return block;
	}

	@Override
	public com.garraro.sc002.model.NotePage insertPage(int index, String templatePath) {
		com.garraro.sc002.model.NotePage page = createPage(index, templatePath);
		addPageAt(index, page);
		return page;
	}

	/**
	 * Adds the page that the given block belongs to, so that the block gets this index.
	 */
	@Override
	public void addPageAt(int index, com.garraro.sc002.model.NotePage page) {
		List list = blockList();
		NotePage notePage = ((NoteBlock) page).getPage();
		if (pages.contains(notePage)) {
			// a block taken off a page that kept other blocks goes back onto that page
			if (!notePage.getBlocks().contains(page))
				notePage.addBlock((NoteBlock) page);
			collectBlocks();
			return;
		}
		int pos = pages.size();
		if (index < list.size())
			pos = pages.indexOf(((NoteBlock) list.get(index)).getPage());
		if (pos == pages.size()) {
			pages.add(notePage);
			document.addPage(notePage.getPageData());
		} else {
			DrawPage next = ((NotePage) pages.get(pos)).getPageData();
			pages.add(pos, notePage);
			document.addPage(notePage.getPageData());
			document.movePageBefore(next, notePage.getPageData());
		}
		collectBlocks();
	}

	@Override
	public void addPage(com.garraro.sc002.model.NotePage page) {
		addPageAt(blockList().size(), page);
	}

	@Override
	public com.garraro.sc002.model.NotePage getPage(int index) {
		return (com.garraro.sc002.model.NotePage) blockList().get(index);
	}

	@Override
	public ArrayList getPages() {
		return blockList();
	}

	@Override
	public int getPageCount() {
		return blockList().size();
	}

	/**
	 * Takes the page out; a draw page left without blocks leaves the document.
	 */
	@Override
	public void removePage(int index) {
		NoteBlock block = (NoteBlock) blockList().get(index);
		NotePage page = block.getPage();
		if (page.getBlocks().size() <= 1) {
			pages.remove(page);
			document.removePage(page.getPageData());
		} else {
			page.getBlocks().remove(block);
			page.getPageData().removeScreen(block.getItem());
		}
		collectBlocks();
	}

	/** Takes the page out and tells the listener that a page went. */
	@Override
	public void removeScreen(com.garraro.sc002.model.NotePage page) {
		removePage(blockList().indexOf(page));
		if (listener != null)
			listener.onPageCountChanged(-1);
	}

	@Override
	public void replacePage(int index, com.garraro.sc002.model.NotePage page) {
		removePage(index);
		addPageAt(index, page);
	}

	@Override
	public void setPage(int index, com.garraro.sc002.model.NotePage page) {
		replacePage(index, page);
	}

	/** The tag names of the note (meta keywords). */
	@Override
	public void setPageList(ArrayList tagNames) {
		document.setMetaKeywords(tagNames);
	}

	@Override
	public String getPath() {
		return rootPath;
	}

	@Override
	public String getTitle() {
		return document.getMetaTitle();
	}

	@Override
	public void setTitle(String title) {
		document.setMetaTitle(title);
	}

	/** The template the note was made from, as named in its content ("Notebook_8"). */
	@Override
	public String getFileName() {
		return document.getPresentationType();
	}

	/** The creation time, in ms as decimal text. */
	@Override
	public void setPath(String created) {
		document.setMetaCreator(created);
	}

	/** The modification time, in ms as decimal text. */
	@Override
	public void saveAs(String modified) {
		document.setMetaDate(modified);
	}

	@Override
	public void save() {
		document.save();
	}

	/** Recording tags placed by time: time to page index. */
	@Override
	public void setStyles(LinkedHashMap tags) {
		ArrayList list = document.getSecondaryTags();
		removeTags(list);
		for (Iterator it = tags.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry e = (Map.Entry) it.next();
			RecordElement tag = new RecordElement(document.getRootNode(), document);
			tag.setTime(String.valueOf(e.getKey()));
			tag.setPageInfo(String.valueOf(e.getValue()));
			list.add(tag);
		}
	}

	@Override
	public LinkedHashMap getStyles() {
		LinkedHashMap result = new LinkedHashMap();
		ArrayList list = document.getSecondaryTags();
		for (int i = 0; i < list.size(); i++) {
			RecordElement tag = (RecordElement) list.get(i);
			result.put(tag.getTime(), tag.getPageInfo());
		}
		return result;
	}

	/** Recording tags set by hand: their times; null when there are none. */
	@Override
	public void setFileNames(String[] times) {
		ArrayList list = document.getPrimaryTags();
		removeTags(list);
		for (int i = 0; times != null && i < times.length; i++) {
			RecordElement tag = new RecordElement(document.getRootNode(), document);
			tag.setTime(times[i]);
			list.add(tag);
		}
	}

	@Override
	public String[] getImageNames() {
		ArrayList list = document.getPrimaryTags();
		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			result[i] = ((RecordElement) list.get(i)).getTime();
		return result;
	}

	private void removeTags(ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			org.w3c.dom.Node node = ((RecordElement) list.get(i)).getNode();
			if (node.getParentNode() != null)
				node.getParentNode().removeChild(node);
		}
		list.clear();
	}

	/** The page width in pixels. */
	@Override
	public float getZoom() {
		return layoutSize[0];
	}

	/** The page height in pixels. */
	@Override
	public float getScale() {
		return layoutSize[1];
	}

	/** The default text size in pixels. */
	@Override
	public int getVersion() {
		return (int) getTextSize();
	}

	/**
	 * Takes the meta data of a note in the old format: title, times and flags.
	 */
	@Override
	public void setTextStyle(TextStyleData style) {
		document.setMetaTitle(style.getTypeface());
		document.setMetaCreator(String.valueOf(style.getTimestamp()));
		document.setMetaDate(String.valueOf(style.getTimestamp()));
		document.setMetaHidden(style.getBold());
		document.setMetaLocked(style.getItalic());
		document.setMetaAutoReload(style.getUnderline());
	}

	/** Whether the note has an attachment (meta has-record). */
	@Override
	public void setDirty(boolean hasAttachment) {
		document.setMetaHidden(hasAttachment);
	}

	/** Whether the note is locked by a password (meta is-favorite). */
	@Override
	public void setEncrypted(boolean locked) {
		document.setMetaAutoReload(locked);
	}

	@Override
	public void setListener(NoteListener listener) {
		this.listener = listener;
	}
}
