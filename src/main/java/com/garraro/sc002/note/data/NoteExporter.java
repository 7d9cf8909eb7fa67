package com.garraro.sc002.note.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteImage;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.template.FileNameGenerator;
import com.melrolia.storage.StorageVolume;
import com.melrolia.storage.StorageVolumeManager;

import org.w3c.dom.Document;

import java.io.File;
import java.util.ArrayList;

/**
 * Static helpers between the note folders on storage and their rows in the notes provider
 * (notes, tag, tag_and_note).
 */
public class NoteExporter {

	private static final Uri TAG_AND_NOTE_URI = Uri.withAppendedPath(NoteUriContract.NOTES_URI, "tag_and_note");

	/**
	 * Converts the old-format note at notePath, whose index is style, into an ODF note beside it
	 * ("<notePath>_odf"), as the editor does when it opens such a note.
	 */
	public static void export(String notePath, TextStyleData style) {
		if (style == null)
			return;
		NoteFile note = NoteFiles.loadNoteFile(notePath + "_odf", FileNameGenerator.resolveAssetPath(style.getFontFamily()),
				new int[] { 1080, 1311 });
		if (com.garraro.sc002.device.NoteExporter.exportNoteToOdf(NotesApplication.getInstance(), note, notePath))
			note.save();
	}

	/** A new note folder name, such as "note_1700000000000.note". */
	public static String generateNoteName() {
		return "note_" + System.currentTimeMillis() + ".note";
	}

	/**
	 * The text of an XML part (content.xml, meta.xml) for searching, or "" when it cannot be read.
	 */
	public static String readContent(String xmlPath) {
		Document doc = ParseUtils.parseDocument(new File(xmlPath));
		if (doc == null || doc.getDocumentElement() == null)
			return "";
		return doc.getDocumentElement().getTextContent();
	}

	/**
	 * Writes the provider row of the note folder notePath (inserted, or updated when the folder
	 * already has one) with its text, meta data and tags. A folderId of 0 puts it in the notebook
	 * named bookName, which is made when missing. Returns the row's uri.
	 */
	public static Uri exportNote(Context context, String notePath, String text, long folderId, ArrayList tagIds,
			String bookName) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		NoteImage meta = NoteFiles.loadMeta(notePath);
		File folder = new File(notePath);
		long now = System.currentTimeMillis();
		values.put("note", notePath);
		values.put("type", 0);
		values.put("content", text);
		values.put("modified", now);
		values.put("memory", folderSize(folder));
		values.put("storageId", getStorageId(context, notePath));
		if (meta != null) {
			values.put("title", meta.getMaskName());
			values.put("favorite", Boolean.valueOf(meta.getPreviewName()) ? 1 : 0);
			values.put("record", Boolean.valueOf(meta.getScrawlName()) ? 1 : 0);
			values.put("screen_short_cut", meta.getImageFile());
		}
		long parent = folderId;
		if (parent == 0 && bookName != null && bookName.length() > 0)
			parent = getOrCreateBook(context, bookName);
		values.put("parent", parent);

		Uri uri;
		long id = findNote(resolver, notePath);
		if (id < 0) {
			values.put("created", now);
			uri = resolver.insert(NoteUriContract.NOTES_URI, values);
			id = ContentUris.parseId(uri);
		} else {
			uri = ContentUris.withAppendedId(NoteUriContract.NOTES_URI, id);
			resolver.update(uri, values, null, null);
		}

		if (tagIds != null) {
			resolver.delete(TAG_AND_NOTE_URI, "note_id = ?", new String[] { String.valueOf(id) });
			for (int i = 0; i < tagIds.size(); i++) {
				ContentValues tag = new ContentValues();
				tag.put("tag_id", ((Number) tagIds.get(i)).longValue());
				tag.put("note_id", id);
				resolver.insert(TAG_AND_NOTE_URI, tag);
			}
		}
		return uri;
	}

	private static long findNote(ContentResolver resolver, String notePath) {
		long id = -1;
		Cursor c = resolver.query(NoteUriContract.NOTES_URI, new String[] { "_id" }, "note = ?",
				new String[] { notePath }, null);
		if (c != null) {
			if (c.moveToFirst())
				id = c.getLong(0);
			c.close();
		}
		return id;
	}

	/** The notebook with this title, made when missing. */
	public static long getOrCreateBook(Context context, String bookName) {
		ContentResolver resolver = context.getContentResolver();
		long id = -1;
		Cursor c = resolver.query(NoteUriContract.NOTES_URI, new String[] { "_id" }, "type = 1 AND title = ?",
				new String[] { bookName }, null);
		if (c != null) {
			if (c.moveToFirst())
				id = c.getLong(0);
			c.close();
		}
		if (id < 0) {
			long now = System.currentTimeMillis();
			ContentValues values = new ContentValues();
			values.put("title", bookName);
			values.put("note", "");
			values.put("type", 1);
			values.put("parent", 0);
			values.put("created", now);
			values.put("modified", now);
			id = ContentUris.parseId(resolver.insert(NoteUriContract.NOTES_URI, values));
		}
		return id;
	}

	private static long folderSize(File file) {
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++)
				size += folderSize(children[i]);
		}
		return size;
	}

	/** The notebook (parent) of the note with this id, 0 for none. */
	public static int getBookId(Context context, int noteId) {
		return (int) queryLong(context, ContentUris.withAppendedId(NoteUriContract.NOTES_URI, noteId), "parent");
	}

	/** The title of the notebook with this id, null for none. */
	public static String getBookName(Context context, int bookId) {
		String name = null;
		Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(NoteUriContract.NOTES_URI, bookId),
				new String[] { "title" }, "type = 1", null, null);
		if (c != null) {
			if (c.moveToFirst())
				name = c.getString(0);
			c.close();
		}
		return name;
	}

	/** The ids of the tags of the note with this id. */
	public static ArrayList getTags(Context context, long noteId) {
		ArrayList tags = new ArrayList();
		Cursor c = context.getContentResolver().query(TAG_AND_NOTE_URI, new String[] { "tag_id" }, "note_id = ?",
				new String[] { String.valueOf(noteId) }, null);
		if (c != null) {
			while (c.moveToNext())
				tags.add(Integer.valueOf(c.getInt(0)));
			c.close();
		}
		return tags;
	}

	public static boolean tagExists(Context context, String tagName) {
		boolean exists = false;
		Cursor c = context.getContentResolver().query(NoteUriContract.TAG_URI, new String[] { "_id" }, "tag_name = ?",
				new String[] { tagName }, null);
		if (c != null) {
			exists = c.getCount() > 0;
			c.close();
		}
		return exists;
	}

	/** Whether the note with noteId carries the tag with tagId. */
	public static boolean matchesNote(Context context, int tagId, int noteId) {
		boolean matches = false;
		Cursor c = context.getContentResolver().query(TAG_AND_NOTE_URI, new String[] { "_id" },
				"note_id = ? AND tag_id = ?", new String[] { String.valueOf(noteId), String.valueOf(tagId) }, null);
		if (c != null) {
			matches = c.getCount() > 0;
			c.close();
		}
		return matches;
	}

	/** The storage id of the volume the note path lies on, 0 when none holds it. */
	public static int getStorageId(Context context, String notePath) {
		StorageVolume[] volumes = StorageVolumeManager.getInstance(context).getVolumes();
		for (int i = 0; i < volumes.length; i++) {
			String root = volumes[i].getPath();
			if (root != null && notePath != null && notePath.startsWith(root))
				return volumes[i].getStorageId();
		}
		return 0;
	}

	public static ArrayList<Integer> getStorageIds(Context context, long noteId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(Integer.valueOf((int) queryLong(context, ContentUris.withAppendedId(NoteUriContract.NOTES_URI, noteId),
				"storageId")));
		return ids;
	}

	public static void setStorageId(Context context, long noteId, int storageId) {
		ContentValues values = new ContentValues();
		values.put("storageId", storageId);
		context.getContentResolver().update(ContentUris.withAppendedId(NoteUriContract.NOTES_URI, noteId), values,
				null, null);
	}

	private static long queryLong(Context context, Uri uri, String column) {
		long value = 0;
		Cursor c = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
		if (c != null) {
			if (c.moveToFirst())
				value = c.getLong(0);
			c.close();
		}
		return value;
	}

	/**
	 * Deletes the provider rows of notes whose folder is gone.
	 */
	public static void refresh(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(NoteUriContract.NOTES_URI, new String[] { "_id", "note" }, "type = 0", null, null);
		if (c == null)
			return;
		while (c.moveToNext()) {
			Uri uri = ContentUris.withAppendedId(NoteUriContract.NOTES_URI, c.getLong(0));
			String path = c.getString(1);
			if (path == null || !new File(path).exists())
				resolver.delete(uri, null, null);
		}
		c.close();
	}
}
