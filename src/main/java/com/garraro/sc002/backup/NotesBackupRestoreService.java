package com.garraro.sc002.backup;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Xml;

import com.garraro.sc002.backup.error.BackupException;
import com.garraro.sc002.note.data.NoteExporter;
import com.garraro.sc002.permission.StoragePermissionActivity;
import com.garraro.sc002.provider.NoteUriContract;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.commons.io.FileUtils;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Backs up and restores the notes for an outside backup tool. Intent action BACKUP writes the
 * zip file named by extra "path": the backup XML BackupUtils reads (folders with their notes,
 * tags, tag-note links) and every note's folder. Action RESTORE reads such a file back, leaving
 * out notes the provider already has. Without storage permission, StoragePermissionActivity asks
 * for it while the request waits on mBackupLock.
 */
public class NotesBackupRestoreService extends IntentService {

    public static final String ACTION_BACKUP = "com.garraro.sc002.backup.action.BACKUP";
    public static final String ACTION_RESTORE = "com.garraro.sc002.backup.action.RESTORE";
    public static final String EXTRA_PATH = "path";

    private static final String TAG = "NotesBackupRestore";
    private static final String INFO_NAME = "backupinfos.xml";
    /** Version of the notes database (NotePadProvider), written as dbVer. */
    private static final int DB_VERSION = 1;
    private static final Uri TAG_AND_NOTE_URI = Uri.withAppendedPath(NoteUriContract.CONTENT_URI, "tag_and_note");

    /** Waited on while StoragePermissionActivity is open; openDialog is true until it closes. */
    public static final Object mBackupLock = new Object();
    public static boolean openDialog = false;

    public NotesBackupRestoreService() {
        super("NotesBackupRestoreService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !hasStoragePermission()) {
            return;
        }
        String path = intent.getStringExtra(EXTRA_PATH);
        File work = new File(getCacheDir(), "backup");
        try {
            FileUtils.deleteQuietly(work);
            work.mkdirs();
            if (ACTION_BACKUP.equals(intent.getAction())) {
                backup(path, work);
                FileUtils.deleteQuietly(work);
            } else if (ACTION_RESTORE.equals(intent.getAction())) {
                restore(path, work);
            }
        } catch (Exception e) {
            Log.e(TAG, intent.getAction() + " " + path + " failed", e);
        }
    }

    private boolean hasStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            synchronized (mBackupLock) {
                openDialog = true;
                startActivity(new Intent(this, StoragePermissionActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                while (openDialog) {
                    try {
                        mBackupLock.wait();
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
            }
        }
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void backup(String path, File work) throws Exception {
        // An old file goes first: zip4j would add to it.
        BackupUtils.deleteBackupFile(this, path);
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        File info = new File(work, INFO_NAME);
        ArrayList<String> noteFolders = writeBackupInfo(info);

        ZipFile zip = new ZipFile(path);
        ZipParameters params = new ZipParameters();
        params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        params.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        zip.addFile(info, params);
        for (String folder : noteFolders) {
            if (new File(folder).isDirectory()) {
                zip.addFolder(folder, params);
            }
        }
    }

    /** Writes the backup XML without whitespace between elements and returns the note folders. */
    private ArrayList<String> writeBackupInfo(File file) throws IOException {
        ContentResolver resolver = getContentResolver();
        ArrayList<String> noteFolders = new ArrayList<String>();
        FileOutputStream out = new FileOutputStream(file);
        try {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", null);
            xml.startTag(null, BackupUtils.rootTag);
            xml.attribute(null, BackupUtils.dbVersionTag, String.valueOf(DB_VERSION));

            // Notes outside any notebook go in a folder with id 0 and no title.
            writeFolder(xml, resolver, null, noteFolders);
            Cursor books = resolver.query(NoteUriContract.CONTENT_URI, null, "type=1", null, null);
            try {
                while (books.moveToNext()) {
                    writeFolder(xml, resolver, books, noteFolders);
                }
            } finally {
                books.close();
            }

            Cursor tags = resolver.query(NoteUriContract.TAG_URI, null, null, null, null);
            try {
                while (tags.moveToNext()) {
                    xml.startTag(null, BackupUtils.tagElementTag);
                    attribute(xml, BackupUtils.tagIdTag, tags, "_id");
                    attribute(xml, BackupUtils.tagNameTag, tags, "tag_name");
                    xml.endTag(null, BackupUtils.tagElementTag);
                }
            } finally {
                tags.close();
            }

            Cursor links = resolver.query(TAG_AND_NOTE_URI, null, null, null, null);
            try {
                while (links.moveToNext()) {
                    xml.startTag(null, BackupUtils.tagNoteTag);
                    attribute(xml, BackupUtils.tagNoteLinkIdTag, links, "_id");
                    attribute(xml, BackupUtils.tagNoteTagIdTag, links, "tag_id");
                    attribute(xml, BackupUtils.tagNoteNoteIdTag, links, "note_id");
                    xml.endTag(null, BackupUtils.tagNoteTag);
                }
            } finally {
                links.close();
            }

            xml.endTag(null, BackupUtils.rootTag);
            xml.endDocument();
        } finally {
            out.close();
        }
        return noteFolders;
    }

    /** One folder element for the notebook at the cursor (null: the top level) with its notes. */
    private void writeFolder(XmlSerializer xml, ContentResolver resolver, Cursor book,
            ArrayList<String> noteFolders) throws IOException {
        xml.startTag(null, BackupUtils.folderTag);
        String parent = "0";
        if (book != null) {
            parent = book.getString(book.getColumnIndex("_id"));
            attribute(xml, BackupUtils.folderIdTag, book, "_id");
            attribute(xml, BackupUtils.folderTitleTag, book, "title");
            attribute(xml, BackupUtils.folderCreateTag, book, "created");
            attribute(xml, BackupUtils.folderModifyTag, book, "modified");
        }
        Cursor notes = resolver.query(NoteUriContract.CONTENT_URI, null, "type = 0 AND parent = ?",
                new String[] { parent }, null);
        try {
            while (notes.moveToNext()) {
                xml.startTag(null, BackupUtils.noteTag);
                attribute(xml, BackupUtils.noteIdTag, notes, "_id");
                attribute(xml, BackupUtils.noteTitleTag, notes, "title");
                attribute(xml, BackupUtils.noteTextTag, notes, "note");
                attribute(xml, BackupUtils.noteThumbnailTag, notes, "screen_short_cut");
                attribute(xml, BackupUtils.noteCreateTag, notes, "created");
                attribute(xml, BackupUtils.noteModifyTag, notes, "modified");
                attribute(xml, BackupUtils.noteFavoriteTag, notes, "favorite");
                attribute(xml, BackupUtils.noteImageTag, notes, "image");
                attribute(xml, BackupUtils.noteRecordTag, notes, "record");
                attribute(xml, BackupUtils.noteMemoryTag, notes, "memory");
                attribute(xml, BackupUtils.noteTypeTag, notes, "type");
                attribute(xml, BackupUtils.noteParentTag, notes, "parent");
                attribute(xml, BackupUtils.noteSortTag, notes, "sort");
                attribute(xml, BackupUtils.noteStorageIdTag, notes, "storageId");
                attribute(xml, BackupUtils.noteVisibleTag, notes, "visible");
                attribute(xml, BackupUtils.noteRestoredTag, notes, "restored");
                xml.endTag(null, BackupUtils.noteTag);
                noteFolders.add(notes.getString(notes.getColumnIndex("note")));
            }
        } finally {
            notes.close();
        }
        xml.endTag(null, BackupUtils.folderTag);
    }

    private static void attribute(XmlSerializer xml, String name, Cursor c, String column)
            throws IOException {
        String value = c.getString(c.getColumnIndex(column));
        xml.attribute(null, name, value == null ? "" : value);
    }

    private void restore(String path, File work) throws Exception {
        new ZipFile(path).extractAll(work.getPath());
        BackupInfo info = BackupUtils.parseBackupInfo(new File(work, INFO_NAME));
        if (info == null) {
            throw new BackupException("unreadable backup " + path);
        }
        ContentResolver resolver = getContentResolver();
        long now = System.currentTimeMillis();

        // Old note id -> new row id, for the notes restored here.
        HashMap<Integer, Long> noteIds = new HashMap<Integer, Long>();
        for (Object f : info.getFolders()) {
            BackupFolder folder = (BackupFolder) f;
            long parent = folder.getTitle().isEmpty() ? 0 : NoteExporter.getOrCreateBook(this, folder.getTitle());
            for (Object n : folder.getNotes()) {
                BackupNote note = (BackupNote) n;
                if (BackupUtils.hasNote(this, note.getNote())) {
                    continue;
                }
                File target = new File(note.getNote());
                File saved = new File(work, target.getName());
                if (saved.isDirectory() && !target.exists()) {
                    FileUtils.copyDirectory(saved, target);
                }
                ContentValues values = new ContentValues();
                values.put("title", note.getTitle());
                values.put("note", note.getNote());
                values.put("type", 0);
                values.put("parent", parent);
                values.put("created", now);
                values.put("modified", now);
                Uri uri = resolver.insert(NoteUriContract.CONTENT_URI, values);
                noteIds.put(note.getNoteId(), ContentUris.parseId(uri));
            }
        }

        HashMap<Integer, Long> tagIds = new HashMap<Integer, Long>();
        for (Object t : info.getTags()) {
            BackupTag tag = (BackupTag) t;
            tagIds.put(tag.getId(), tagId(resolver, tag.getName()));
        }
        for (Object l : info.getNoteTags()) {
            BackupNoteTag link = (BackupNoteTag) l;
            Long noteId = noteIds.get(link.getNoteId());
            Long tagId = tagIds.get(link.getTagId());
            if (noteId != null && tagId != null) {
                ContentValues values = new ContentValues();
                values.put("note_id", noteId);
                values.put("tag_id", tagId);
                resolver.insert(TAG_AND_NOTE_URI, values);
            }
        }
        BackupUtils.deleteBackupFile(this, work.getPath());
    }

    /** The tag with this name, made when missing. */
    private static long tagId(ContentResolver resolver, String name) {
        Cursor c = resolver.query(NoteUriContract.TAG_URI, new String[] { "_id" }, "tag_name = ?",
                new String[] { name }, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("tag_name", name);
        return ContentUris.parseId(resolver.insert(NoteUriContract.TAG_URI, values));
    }
}
