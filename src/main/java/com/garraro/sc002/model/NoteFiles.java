/*
 * Static factory helpers that split a full path at its last separator into a root directory and a
 * file name, then build a NoteContext from the two. One helper probes a directory for known note
 * entries to decide whether it holds an unpacked note. Another reads meta.xml into a NoteImage
 * through MetaDocument.
 */
package com.garraro.sc002.model;

import com.garraro.sc002.note.NoteContext;

import com.melrolia.odf.document.part.MetaDocument;

import java.io.File;
import java.io.FileInputStream;

public class NoteFiles {

	/**
	 * Only this factory calls load(); the NoteContext the other two return builds its pages on
	 * first use.
	 */
	public static NoteFile loadNoteFile(String path, String sysRoot,
			int[] layoutDimensions) {
		// The root keeps its trailing separator, so "/a/b/n.note" gives root "/a/b/" and name
		// "n.note". With no separator, lastIndexOf is -1, root is "" and the whole string is the
		// name.
		int lastIndex = path.lastIndexOf(File.separator);
		String root = path.substring(0, lastIndex + 1);
		String filePath = path.substring(lastIndex + 1);
		NoteFile noteFile = new NoteContext(root, filePath, sysRoot,
				layoutDimensions);
		((NoteContext) noteFile).load();
		return noteFile;
	}

	/**
	 * Uses the NoteContext constructor that takes no sysRoot, and does not load the result.
	 */
	public static NoteFile openNoteFile(String path, int[] layoutDimensions) {
		int lastIndex = path.lastIndexOf(File.separator);
		String root = path.substring(0, lastIndex + 1);
		String filePath = path.substring(lastIndex + 1);
		NoteFile noteFile = new NoteContext(root, filePath, layoutDimensions);
		return noteFile;
	}

	/**
	 * The cast means the NoteFile must really be a NoteContext; any other implementation throws
	 * ClassCastException here.
	 */
	public static NoteItem createItem(NoteFile noteFile, NoteObjectType type) {
		NoteItem item = ((NoteContext) noteFile).createItem(type);
		return item;
	}

	/**
	 * Builds the same NoteContext as loadNoteFile, but returns it without calling load().
	 */
	public static NoteFile openNoteFromParts(String filePath, String sysRoot,
			int[] layoutDimensions) {
		int lastIndex = filePath.lastIndexOf(File.separator);
		String root = filePath.substring(0, lastIndex + 1);
		String name = filePath.substring(lastIndex + 1);
		NoteFile noteFile = new NoteContext(root, name, sysRoot,
				layoutDimensions);
		return noteFile;
	}

	/**
	 * Any one of the seven entries is enough, so a directory holding only a Pictures folder counts
	 * as a note directory.
	 */
	public static boolean isNoteDirectory(String path) {
		File meta = new File(path + File.separator + "meta.xml");
		File manifest = new File(path + File.separator + "manifest.xml");
		File settings = new File(path + File.separator + "settings.xml");
		File styles = new File(path + File.separator + "styles.xml");
		File attachfiles = new File(path + File.separator + "Attachfiles");
		File pictures = new File(path + File.separator + "Pictures");
		File thumbnails = new File(path + File.separator + "Thumbnails");
		return meta.exists() || manifest.exists() || settings.exists()
				|| styles.exists() || attachfiles.exists()
				|| pictures.exists() || thumbnails.exists();
	}

	public static NoteImage loadMeta(String path) {
		NoteImage metaInfo = null;
		String metaFile = path + File.separator + "meta.xml";
		File meta = new File(metaFile);
		// When meta.xml is absent, nothing is parsed and the method returns null.
		if (meta.exists()) {
		    FileInputStream fis = null;
            try {
                fis = new FileInputStream(meta);
            } catch (Exception e) {
                e.printStackTrace();
            }
			MetaDocument loader = new MetaDocument(fis);
			loader.load();
			metaInfo = loader.getMetaInfo();
		}
		return metaInfo;
	}
}
