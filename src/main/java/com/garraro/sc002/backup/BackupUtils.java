/*
 * Reads backup files and removes them. parseBackupInfo parses a backup XML document into a
 * BackupInfo: the version from the single root element, each folder element with all its element
 * children as BackupNote objects, then every tag and tag_note element in the document. The public
 * static strings name the elements and attributes of that format. deleteBackupFile releases the
 * app's note provider before deleting a file, and hasNote checks whether a note file name already
 * has a row in the notes provider.
 */
package com.garraro.sc002.backup;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.note.data.ParseUtils;
import com.garraro.sc002.note.data.SaveUtils;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.provider.NotePadProvider;

import java.io.File;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BackupUtils {

    public static String logTag = "BackupUtils";

    /**
     * Element and attribute names of the backup XML; folder, tag and tag_note elements are looked
     * up anywhere in the document, while notes must be direct children of a folder.
     */
    public static String rootTag = "backupinfos";
    public static String dbVersionTag = "dbVer";

    public static String folderTag = "folder";
    public static String folderTitleTag = "f_title";
    public static String folderCreateTag = "f_create";
    public static String folderModifyTag = "f_modify";
    public static String folderIdTag = "f_id";

    public static String noteTag = "note";
    public static String noteIdTag = "n_id";
    public static String noteTitleTag = "n_title";
    public static String noteRestoredTag = "n_restored";
    public static String noteTextTag = "n_note";
    public static String noteThumbnailTag = "n_thumbnail";
    public static String noteCreateTag = "n_create";
    public static String noteModifyTag = "n_modify";
    public static String noteFavoriteTag = "n_fav";
    public static String noteImageTag = "n_image";
    public static String noteRecordTag = "n_record";
    public static String noteMemoryTag = "n_memory";
    public static String noteTypeTag = "n_type";
    public static String noteParentTag = "n_parent";
    public static String noteSortTag = "n_sort";
    public static String noteStorageIdTag = "n_storageId";
    public static String noteVisibleTag = "n_visible";

    public static String tagElementTag = "tag";
    public static String tagIdTag = "t_id";
    public static String tagNameTag = "t_tag_name";

    public static String tagNoteTag ="tag_note";
    public static String tagNoteLinkIdTag = "t_n_id";
    public static String tagNoteTagIdTag = "t_n_tag_id";
    public static String tagNoteNoteIdTag = "t_n_note_id";

    public static String noteFileExtension = ".note";

    /**
     * Returns null when the file is missing or fails to parse, when the document does not have
     * exactly one root element, when it has no folder element, or when reading any folder or note
     * throws; tags and tag links are optional.
     */
    public static BackupInfo parseBackupInfo(File f) {

        if (!f.exists())
            return null;
        BackupInfo info = new BackupInfo();

        Document doc = ParseUtils.parseDocument(f);
        if (doc == null)
            return null;
        NodeList nl = doc.getElementsByTagName(rootTag);
        // For example, a file with two backupinfos elements, or with none, gives null.
        if (nl == null || nl.getLength() != 1)
            return null;
        Element root = (Element) nl.item(0);
        info.setVersion(SaveUtils.parseInt(root
                .getAttribute(dbVersionTag)));

        // The search covers the whole document, so folder elements nested at any depth are read,
        // in document order.
        nl = doc.getElementsByTagName(folderTag);
        if (nl == null)
            return null;
        int count = nl.getLength();
        // A backup without folders is rejected even if it holds tags.
        if (count == 0)
            return null;

        // Any exception while reading a folder or its notes discards all folders read so far and
        // returns null, unlike the tag links below, which are skipped one by one.
        for (int i = 0; i < count; i++) {
            try{
                BackupFolder folder = new BackupFolder();
                // The cast holds because getElementsByTagName only returns Element nodes.
                Element f_element = (Element) nl.item(i);

                // Every child element of a folder is read as a note element. A child that is not an
                // Element, such as whitespace text, is skipped.
                NodeList notes=f_element.getChildNodes();
                int noteCount=notes.getLength();
                
                folder.setCreateTime(SaveUtils.parseLong(f_element
                        .getAttribute(folderCreateTag)));
                folder.setId(SaveUtils.parseInt(f_element
                        .getAttribute(folderIdTag)));
                folder.setModifyTime(SaveUtils.parseLong(f_element
                        .getAttribute(folderModifyTag)));
                folder.setTitle(f_element.getAttribute(folderTitleTag));
                for (int j = 0; j < noteCount; j++) {
                    if (!(notes.item(j) instanceof Element))
                        continue;
                    Element n_element = (Element) notes.item(j);
                    BackupNote note = new BackupNote();
                    
                    // Numeric attributes go through SaveUtils.parseInt and parseLong, so what a
                    // note gets for a missing or malformed number depends on those helpers.
                    note.setCreateTime(SaveUtils.parseLong(n_element
                            .getAttribute(noteCreateTag)));
                    note.setImage(SaveUtils.parseInt(n_element
                            .getAttribute(noteImageTag)));
                    note.setRecord(SaveUtils.parseInt(n_element
                            .getAttribute(noteRecordTag)));
                    note.setRestored(SaveUtils.parseInt(n_element
                            .getAttribute(noteRestoredTag)));
                    note.setNoteId(SaveUtils.parseInt(n_element
                            .getAttribute(noteIdTag)));
                    note.setFavorite(SaveUtils.parseInt(n_element
                            .getAttribute(noteFavoriteTag)));
                    note.setModifyTime(SaveUtils.parseLong(n_element
                            .getAttribute(noteModifyTag)));
                    note.setMemory(SaveUtils.parseInt(n_element
                            .getAttribute(noteMemoryTag)));
                    note.setType(SaveUtils.parseInt(n_element
                            .getAttribute(noteTypeTag)));
                    note.setParent(SaveUtils.parseInt(n_element
                            .getAttribute(noteParentTag)));
                    // Note text and thumbnail, like the title below, are taken as raw attribute
                    // strings; getAttribute gives an empty string for a missing attribute, so an
                    // absent one yields an empty value rather than null.
                    note.setNote(n_element.getAttribute(noteTextTag));
                    note.setThumbnail(n_element
                            .getAttribute(noteThumbnailTag));
                    note.setSort(SaveUtils.parseInt(n_element
                            .getAttribute(noteSortTag)));
                    note.setStorageId(SaveUtils.parseInt(n_element
                            .getAttribute(noteStorageIdTag)));
                    note.setTitle(n_element.getAttribute(noteTitleTag));
                    note.setVisible(SaveUtils.parseInt(n_element
                            .getAttribute(noteVisibleTag)));

                    folder.getNotes().add(note);
                }
                info.getFolders().add(folder);
            }catch(Exception e){
                Log.d(logTag, "parseBackupInfos Exception =" + e);
                return null;
            } 
        }
        Log.d("nsjnsjback", "parseBackupInfos >>>>>>>>1=" );
        // Tag elements are optional; with none, the tag list stays empty and parsing goes on to
        // the tag links.
        nl = doc.getElementsByTagName(tagElementTag);
        if(nl !=null && nl.getLength() !=0){
            int tagcount = nl.getLength();
            Log.d("nsjnsjback", "parseBackupInfos >>>>>>>>1tagCount=" +tagcount );
            for (int j = 0; j < tagcount; j++) {
                try{
                    Log.d("nsjnsjback", "parseBackupInfos >>>>>>>>20=" );
                    Element n_element = (Element) nl.item(j);
                    Log.d("nsjnsjback", "parseBackupInfos >>>>>>>>21=" );
                    BackupTag tag = new BackupTag();
                    Log.d("nsjnsjback", "parseBackupInfos >>>>>>>>2e=" +n_element.toString());
                    tag.setId(SaveUtils.parseInt(n_element.getAttribute(tagIdTag)));
                    tag.setName(n_element.getAttribute(tagNameTag));
                    info.getTags().add(tag);
                    Log.d("nsjnsjback", "parseBackupInfos >>>>>>>>23=" );
                }catch(Exception e){
                    Log.d("nsjnsjback", "parseBackupInfos >>>>>>>>3e=" +e.getMessage().toString());
                }
            }
        }
        // Each tag_note element becomes one BackupNoteTag; one that throws while being read is
        // left out and the loop continues with the next.
        nl = doc.getElementsByTagName(tagNoteTag);
        if(nl !=null && nl.getLength() !=0){
            int tagNotecount = nl.getLength();
            for (int j = 0; j < tagNotecount; j++) {
                try{
                    Log.d("nsjnsjback", "parseBackupInfos >>>>>>>>40=" );
                    Element n_element = (Element) nl.item(j);
                    BackupNoteTag tagNote = new BackupNoteTag();
                    tagNote.setLinkId(SaveUtils.parseInt(n_element.getAttribute(tagNoteLinkIdTag)));
                    tagNote.setNoteId(SaveUtils.parseInt(n_element.getAttribute(tagNoteNoteIdTag)));
                    tagNote.setTagId(SaveUtils.parseInt(n_element.getAttribute(tagNoteTagIdTag)));
                    info.getNoteTags().add(tagNote);
                    Log.d("nsjnsjback", "parseBackupInfos >>>>>>>>41=" );
                }catch(Exception e){
                    Log.d("nsjnsjback", "parseBackupInfos >>>>>>>>5=" );
                }
            }
        }
        return info;
    }

    /**
     * Synchronized on the class, so two deletions never run at once. The note provider is released
     * first, whether or not the file exists, and FileUtils.forceDelete also removes a directory
     * with its contents; any failure is only printed, so the caller cannot tell whether the file
     * remains.
     */
    public static synchronized void deleteBackupFile(Context mContext,
            String filePath) {

        // The application object must be a NotesApplication, or this cast throws
        // ClassCastException.
        NotesApplication notesApplication = ((NotesApplication) mContext
                .getApplicationContext());
        NotePadProvider provider = notesApplication.getNotePadProvider();
        if (provider != null)
            provider.release();

        try {
            File file = new File(filePath);
            if (file.exists())
                org.apache.commons.io.FileUtils.forceDelete(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Queries the notes provider for rows whose note column equals fileName exactly; one or more
     * matches give true, and a null or empty cursor gives false. The cursor is closed in finally
     * even if getCount throws.
     */
    public static boolean hasNote(Context context, String fileName){

        boolean hasNote = false;
        // check whether the file is been inserted
        Cursor nuCursor = context.getContentResolver().query(NoteUriContract.CONTENT_URI,new String[] { "note" }, "note=?",
                new String[] { fileName }, null);

        try {
            if (nuCursor != null && nuCursor.getCount() > 0) {
                hasNote = true;
            }
        } finally {
            if (nuCursor != null) {
                nuCursor.close();
            }
        }
        return hasNote;
    }
    
    private static HashMap cache = new HashMap();
}
