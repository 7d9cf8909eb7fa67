package com.garraro.sc002.note3.notes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.garraro.notes.R;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.note.data.NoteExporter;
import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

public class NoteManager {
    /**
     * The "type" value that hasDuplicateTitle compares against.
     */
    private static final String RECYCLE = "1";
    private static final Uri FIH_TAG = Uri.parse("content://com.melrolia.provider.Note/tag/#");
    private static final Uri FIH_TAGS_ID = Uri.parse("content://com.melrolia.provider.Note/tags/#");
    private static final String NOTES = "notes";
    private static final String TAGS = "tag";
    private static final String TAG_AND_NOTE = "tag_and_note";

    Context mContext;
    Handler mHandler;

    //selects what deleteByMode removes.
    int mode = 0;

    ProgressDialog pg;
    public NoteManager(Context context, Handler handler) {
        mContext = context;
        this.mHandler = handler;
    }

    /**
     * Starts a task that deletes the notes in noteMap with the given delete mode.
     * @param noteMap  the notes that will be deleted.
     * @param mode the delete mode: 0 deletes single notes, 1 deletes folders with their notes,
     *             2 deletes tags.
     * @param curFolderId the current folder id.
     */
    public void executeNoteMap(HashMap<Long, String> noteMap,int mode,int curFolderId) {
        DeleteNotesTask task = new DeleteNotesTask(this, noteMap,curFolderId);
        // mode is stored before execute() so the task sees this call's value.
        this.mode = mode;
        task.execute();
    }

    /**
     * <p>Starts a task that moves the notes in noteMap.<p/>
     * @param noteMap the notes.
     * @param tagId the target id.
     * @param curFolderId the current folder id.
     */
    public void executeTagMap(HashMap<Long, String> noteMap,Long tagId,int curFolderId) {

        // The move task gets everything it needs through its constructor; the shared mode field is
        // left untouched.
        MoveNotesTask autoTask = new MoveNotesTask(this, noteMap,tagId,curFolderId);
        autoTask.execute();
    }

    /**
     * <p>Starts a task that copies the notes in noteMap to the folder folderId.</p>
     * @param noteMap the notes to copy.
     */
    public void executeFolderMap(HashMap<Long, String>noteMap, long folderId,int mode) {
        // Here mode goes to the task itself, not into the shared field.
        CopyNotesTask autoTask = new CopyNotesTask(this, noteMap,folderId,mode);
        autoTask.execute();
    }

    /**
     * <p>Starts the rename task.
     * @param noteId note id that want to rename.
     * @param mode the delete mode to store.
     * @param newName the name the user want to rename
     * @param doneRes the done result.
     */
    public void executeRenameTask(long noteId, int mode,String newName, String doneRes,int curFolderId) {
        RenameItemTask task = new RenameItemTask(this, noteId,newName,doneRes,curFolderId);
        // mode goes into the same mode field that deleteByMode switches on.
        this.mode = mode;
        task.execute();
    }

    /**
     * Used to show the Warning Dialog when delete protected item
     */
    final void showDeleteWarning(){
        // The dialog is built with the app theme rather than the caller's. The OK button only
        // closes it.
        ContextThemeWrapper ct = new ContextThemeWrapper(mContext, R.style.InLifeTheme);
        new AlertDialog.Builder(ct).setTitle(R.string.encrypt_note_delete_warning_title).setMessage(R.string.encrypt_group_delete_warning_content)
                .setPositiveButton(android.R.string.ok, null).create().show();
    }
    /**
     * Deletes the item with the given id according to the current mode.
     * @param delId the item id.
     */
    void deleteByMode(long delId,String noteBody) {
        // Values other than 0, 1 and 2 delete nothing. noteBody is only used in mode 2, where it
        // is the tag to strip from each note.
        if (mode == 0) {
            deleteNote(delId);
        } else if (mode == 1) {
            deleteNoteTree(delId);
        } else if (mode == 2) {
            processTagNotes(delId,noteBody);
        }
    }

    /**
     * Deletes the note, its file and its tag relations unless its file is encrypted.
     * @param noteId the note id.
     */
    private void deleteNote(long noteId) {

        Uri noteUri = ContentUris.withAppendedId(NoteUriContract.NOTES_URI, noteId);
        Cursor noteCursor = null;
        try {
            noteCursor = mContext.getContentResolver().query(noteUri, null, null, null, null);
            if (noteCursor != null && noteCursor.moveToFirst()) {
                String noteName = noteCursor.getString(noteCursor
                        .getColumnIndex("note"));

                // A note with an encrypted file is left whole: its file, its tag relations and its
                // row all stay.
                if (!NoteQuery.hasEncryptFile(noteName)) {
                    deleteFile(noteName);//delete the note files.
                    //delete the relations between tag and note.
                    removeNoteTags(noteId);
                    // The row goes last, so an exception while deleting the file or relations
                    // leaves the note row in place.
                    mContext.getContentResolver().delete(noteUri, null, null);//delete the note.
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (noteCursor != null) {
                noteCursor.close();
                noteCursor = null;
            }
        }
    }

    /**
     * Deletes all notes under the folder, then the folder itself unless it still holds an
     * encrypted note.
     * @param rootFolderId parent folder
     */
    private void deleteNoteTree(long rootFolderId){

        Cursor subOfCursor = null;
        try{
            String[] whereArgs = {Long.valueOf(rootFolderId).toString()};
            subOfCursor = mContext.getContentResolver().query(NoteUriContract.NOTES_URI, null,
                    "parent= ?", whereArgs, null);
            if(subOfCursor != null && subOfCursor.moveToFirst()){
                while(!subOfCursor.isAfterLast()){
                    // deleteNote skips encrypted notes, so some children may still sit under this
                    // folder afterwards.
                    deleteNote(subOfCursor.getLong(subOfCursor.getColumnIndex("_id")));
                    subOfCursor.moveToNext();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(subOfCursor != null){
                subOfCursor.close();
            }
        }
        // The folder row is kept while an encrypted note still lives in it, so that note keeps its
        // parent. This check sits outside the try, so it runs even when the child query failed,
        // and an exception here reaches the caller.
        if(!NoteQuery.hasEncryptedNote(mContext, rootFolderId)){
            mContext.getContentResolver().delete(ContentUris.withAppendedId(NoteUriContract.NOTES_URI, rootFolderId), null, null);
        }
    }

    /**
     * Deletes the unencrypted notes of the tag and removes the tag from their note bodies;
     * the tag itself is deleted unless an encrypted note keeps it.
     * @param tagId tag id
     */
    public void processTagNotes(long tagId, String newTag) {
        Cursor tagAndNoteCursor = null;
        try {
            Uri appendedTagAndNoteUri = Uri.withAppendedPath(
                    ContentUris.withAppendedId((FIH_TAG), tagId),
                    NOTES);
            tagAndNoteCursor = mContext.getContentResolver().query(appendedTagAndNoteUri, null,
                    null, null, null);
            if (tagAndNoteCursor != null && tagAndNoteCursor.moveToFirst()) {
                while (!tagAndNoteCursor.isAfterLast()) {
                    long remove_id = tagAndNoteCursor.getLong(tagAndNoteCursor
                            .getColumnIndex("_id"));
                    String noteName = tagAndNoteCursor.getString(tagAndNoteCursor
                            .getColumnIndex("note"));

                    // Encrypted notes are neither deleted nor edited; they keep the tag.
                    if (!NoteQuery.hasEncryptFile(noteName)) {
                        deleteNote(remove_id);// delete the notes and the file
                        saveNoteBody(noteName, newTag);// delete the tag from this note
                    }
                    tagAndNoteCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tagAndNoteCursor != null) {
                tagAndNoteCursor.close();
            }
        }
        // The tag row is removed only when no encrypted note still uses it. Like the folder case,
        // this runs even if the query above failed.
        if(!NoteQuery.hasEncryptedTag(mContext, tagId)){
            deleteFihTag(tagId);
        }

    }

    /** Process the tag data. Replace the tag which name is oldName to newName.
     * @param tagId tag id.
     * @param oldName tag name which want to remove.
     * @param newName tag name which want to add.
     */
    public void processTaggedNotes(long tagId, String oldName,String newName) {

        Cursor tagAndNoteCursor = null;
        try {
            Uri appendedTagAndNoteUri = Uri.withAppendedPath(
                    ContentUris.withAppendedId((FIH_TAG), tagId),
                    NOTES);
            tagAndNoteCursor = mContext.getContentResolver().query(appendedTagAndNoteUri, null,
                    null, null, null);
            if (tagAndNoteCursor != null && tagAndNoteCursor.moveToFirst()) {
                while (!tagAndNoteCursor.isAfterLast()) {
                    String noteBody = tagAndNoteCursor.getString(tagAndNoteCursor
                            .getColumnIndex("note"));
                    // Every note under the tag is rewritten here, with no encryption check, unlike
                    // processTagNotes.
                    writeNoteFields(noteBody, oldName,newName);// replace the tag that  has been edited.
                    tagAndNoteCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tagAndNoteCursor != null) {
                tagAndNoteCursor.close();
                tagAndNoteCursor = null;
            }
        }
    }

    /** Replace the tag content.
     * @param noteBody the note body which has tag information.
     * @param editTag tag information which want to be replaced by newTag.
     * @param newTag tag information
     */
    private void writeNoteFields(String noteBody,String editTag, String newTag){
        MetaXmlEditor noteFields = new MetaXmlEditor(noteBody);
        noteFields.replaceTag(editTag, newTag);
    }

    /**
     * Removes a tag from the note body.
     * @param noteBody  the note body
     * @param removedTag  the tag wants to be removed.
     */
    private void saveNoteBody(String noteBody,String removedTag) {
        MetaXmlEditor noteFields = new MetaXmlEditor(noteBody);
        noteFields.removeTag(removedTag);
    }
    /**
     * Delete the tag that has been attached to notes.
     * @param noteId the note id
     */
    private void removeNoteTags(long noteId){

        Uri tagAndNotRel = Uri.withAppendedPath(NoteUriContract.NOTES_URI, TAG_AND_NOTE);
        // noteId is a long, so only digits and a sign enter the selection. For example, 42 gives
        // "note_id=42".
        String deleteSelection = new StringBuilder("note_id").append("=").append(noteId).toString();
        mContext.getContentResolver().delete(tagAndNotRel, deleteSelection, null);
    }

    /**
     * Delete item from tag table that specify by tagId.
     * @param tagId tag id.
     */
    private void deleteFihTag(long tagId){
        Uri deleteTagUri = ContentUris.withAppendedId(FIH_TAGS_ID, tagId);
        mContext.getContentResolver().delete(deleteTagUri, null, null);
    }

    /**
     * Get the note plain text by the noteId.
     * @param noteId the note id.
     * @return note plain text.
     */
    private String getNoteContent(long noteId){
        Cursor noteCursor = null;
        Context context = mContext;
        try{
            // Unlike getNoteText, exceptions are not caught here, and a missing row gives null,
            // not "".
            noteCursor = context.getContentResolver().query(NoteUriContract.NOTES_URI,
                    null, "_id = " + noteId, null, null);
            if(noteCursor == null) {
                return null;
            }
            if(!noteCursor.moveToFirst()){
                return null;
            }
            return noteCursor.getString(noteCursor.getColumnIndex("note"));
        }finally{
            if(noteCursor != null){
                noteCursor.close();
            }
        }
    }

    /** Renames the note inside its note body.
     * @param noteId  the note id.
     * @param oldName old note name.
     * @param newName the note user want to rename.
     */
    void applyNoteEdit(long noteId,String oldName,String newName){
        // noteBody is null when the row is missing, and it is handed on as is.
        String noteBody = getNoteContent(noteId);
        MetaXmlEditor noteFields = new MetaXmlEditor(noteBody);
        noteFields.setNoteName(oldName, newName);
    }

    /** Modified the note name
     * @param noteId  the note id.
     * @param newName the note user want to rename.
     */
    final void renameNote(long noteId, String newName) {
        Uri noteUri = Uri.parse("content://com.melrolia.provider.Note/notes");
        ContentValues values = new ContentValues();
        values.put("title", newName);

        String selection = "_id = " + noteId;
        // The update count is not checked; an unknown id changes no rows.
        mContext.getContentResolver().update(noteUri, values, selection, null) ;
    }

    /**
     * Deletes the file or folder at the given path.
     */
    private void deleteFile(String fileName) {
        if (fileName != null) {
            File deleteFile = new File(fileName);
            // A null path or a path that no longer exists is ignored.
            if (deleteFile != null && deleteFile.exists()) {
                DimenUtils.deleteFile(deleteFile, true);
            }
        }
    }

    /**
     * copy note data
     * @param srcId
     * @param targetParent
     * @return
     */
    public boolean copyNoteWithFiles(long srcId, long targetParent) {

        boolean result = false;
        String nodeTxt = getNoteText(srcId);
        // The files are copied first. No row is inserted when that copy yields no folder name.
        String folderName = packNoteFolder(nodeTxt);

        if(!TextUtils.isEmpty(folderName)){
            long copyFolderId = insertNoteCopy(srcId, targetParent, folderName);
            if (copyFolderId != -1) {
                copyNoteStorage(mContext, srcId, copyFolderId);
                result = true;
            } else {
                deleteFile(folderName);
            }
        }
        return result;
    }

    /**
     * Inserts a copy of the note row under a new parent, pointing to newNote.
     *
     * @param noteId
     * @param FolderId
     * @return copy id
     */
    private long insertNoteCopy(long noteId, long FolderId, String newNote) {
        long res = -1;
        if (mContext != null) {

            Cursor noteCursor = null;
            String selection = "_id = " + noteId;
            try {
                noteCursor = mContext.getContentResolver().query(NoteUriContract.NOTES_URI, null,
                        selection, null, null);
                if (noteCursor != null && noteCursor.moveToFirst()) {
                    // The copy gets a fresh creation time but keeps the source's modified time.
                    Long curTime = System.currentTimeMillis();
                    ContentValues copyValues = new ContentValues();
                    copyValues.put("title",
                            noteCursor.getString(noteCursor.getColumnIndex("title")));
                    copyValues.put("note", newNote);

                    copyValues.put("created", curTime);
                    copyValues.put("modified",
                            noteCursor.getLong(noteCursor.getColumnIndex("modified")));
                    copyValues.put("favorite",
                            noteCursor.getInt(noteCursor.getColumnIndex("favorite")));
                    copyValues.put("image", noteCursor.getInt(noteCursor.getColumnIndex("image")));
                    copyValues.put("record", noteCursor.getInt(noteCursor.getColumnIndex("record")));
                    copyValues.put("memory",
                            noteCursor.getLong(noteCursor.getColumnIndex("memory")));
                    copyValues.put("type", noteCursor.getInt(noteCursor.getColumnIndex("type")));
                    copyValues.put("parent", FolderId);
                    // The copy is always visible and always placed under the target folder,
                    // whatever the source had.
                    copyValues.put("visible", true);
                    // The storage id is derived from the new path, not copied from the source row.
                    copyValues.put("storageId", NoteExporter.getStorageId(mContext, newNote));

                    String index_content = noteCursor.getString(noteCursor.getColumnIndex("content"));
                    // An empty or null content value is not written, so the provider's default
                    // applies.
                    if (index_content != null && !index_content.isEmpty()) {
                        copyValues.put("content", index_content);
                    }
                    Uri copyUri = mContext.getContentResolver().insert(NoteUriContract.NOTES_URI, copyValues);
                    // res stays -1 when the source row is missing or anything here throws,
                    // including a null insert result.
                    res = ContentUris.parseId(copyUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (noteCursor != null) {
                    noteCursor.close();
                    noteCursor = null;
                }
            }
        }
        return res;
    }

    /**
     * copy notes' storage infos.
     *
     * @param context
     * @param sourceId
     * @param targetId
     */
    public void copyNoteStorage(Context context, long sourceId, long targetId) {

        // Each storage id of the source is added to the target; nothing happens when there are
        // none.
        ArrayList<Integer> storagelists = NoteExporter.getStorageIds(mContext, sourceId);
        if (storagelists != null && storagelists.size() > 0) {
            int storageSize = storagelists.size();
            for (int i = 0; i < storageSize; i++) {
                NoteExporter.setStorageId(mContext, targetId, storagelists.get(i));
            }
        }
    }

    /**
     * Copies the note files at srcPath.
     * A folder is copied to a new note_<time>.note folder beside it,
     * a file is copied into a new note_<time>.note folder beside it.
     *
     * @param srcPath
     * @return the folder of the copy, or an empty string on failure
     */
    public String packNoteFolder(String srcPath) {
        String folderName = "";
        if (!TextUtils.isEmpty(srcPath)) {
            File descFile = new File(srcPath);
            if (descFile.exists()) {
                String descParent = descFile.getParent();
                // A new name is built until one does not exist yet, because copyDirectory
                // refuses an existing target. For example, parent "/a/Notes" at time 123456
                // gives "/a/Notes/note_123456.note". If that exists, the loop repeats until
                // the clock moves on.
                do {
                    folderName = new StringBuilder(String.valueOf(descParent)).append(File.separator)
                            .append("note_").append(System.currentTimeMillis()).append(".note").toString();

                } while (new File(folderName).exists());

                if (descFile.isDirectory()) {
                    // On a failed copy the caller gets "", which copyNoteWithFiles treats as "no
                    // copy".
                    if(!copyDirectory(srcPath, folderName)){
                        folderName = "";
                    }
                } else {
                    if (!(new File(folderName).mkdir() && copyFile(srcPath, folderName))) {
                        folderName = "";
                    }
                }
            }
        }
        return folderName;
    }

    /**
     * copy the srcPath to target folder
     *
     * @param srcPath
     * @param targetFolder the new folder, which must not exist yet
     * @return
     */
    private boolean copyDirectory(String srcPath, String targetFolder) {
        boolean result = false;
        if(!(TextUtils.isEmpty(srcPath)||TextUtils.isEmpty(targetFolder))) {
            File srcFolder = new File(srcPath);
            if (srcFolder.exists()) {
                File newFolder =  new File(targetFolder);
                // mkdir creates only the last path level, so the parent must already exist. An
                // existing target makes the whole copy return false.
                if(!newFolder.exists() && newFolder.mkdir()){
                    File[] lowFolder = srcFolder.listFiles();
                    result = true;
                    // An empty or unreadable source folder still counts as success, leaving an
                    // empty new folder.
                    if (lowFolder != null && lowFolder.length > 0) {
                        for (File curFile : lowFolder) {
                            if (curFile != null && curFile.exists()) {
                                if (curFile.isDirectory()) {
                                    String parent = targetFolder;
                                    parent = new StringBuilder(parent).append(File.separator)
                                            .append(curFile.getName()).toString();
                                    // Subfolders keep their name under the target and are copied
                                    // recursively.
                                    result = copyDirectory(curFile.getAbsolutePath(), parent);
                                } else {
                                    result = copyFile(curFile.getAbsolutePath(), targetFolder);
                                }
                                // The first failing entry stops the loop, and its false becomes
                                // the result.
                                if (!result) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * used for copy origin file to folderName
     *
     * @param srcPath the file to copy
     * @param folderName folder
     * @return
     */
    private boolean copyFile(String srcPath, String folderName) {
        boolean result = false;
        if(!(TextUtils.isEmpty(srcPath)||TextUtils.isEmpty(folderName))) {
            File descFile = new File(srcPath);
            if (descFile.exists() && descFile.isFile()) {
                FileInputStream input = null;
                FileOutputStream out = null;
                FileChannel inChannel = null;
                FileChannel outChannel = null;
                try {
                    input = new FileInputStream(srcPath);
                    out = new FileOutputStream(new StringBuilder(folderName).append(File.separator)
                            .append(descFile.getName()).toString());
                    inChannel = input.getChannel();
                    outChannel = out.getChannel();
                    outChannel.transferFrom(inChannel, 0, descFile.length());
                    result = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    result = false;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    result = false;
                } finally {
                    // Errors while closing are only logged and do not change the result already
                    // set.
                    try {
                        if (outChannel != null) {
                            outChannel.close();
                        }
                        if (inChannel != null) {
                            inChannel.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * get notetext with noteId
     *
     * @param noteId note id
     * @return return note content
     */
    public String getNoteText(long noteId) {
        // Returns "" when there is no context, no row or an error. A NULL "note" column still
        // yields null.
        String noteText = "";
        if (mContext != null) {
            Cursor noteCursor = null;
            try {
                String[] noteIds = {Long.valueOf(noteId).toString()};
                String[] projection = {"note"};
                noteCursor = mContext.getContentResolver().query(NoteUriContract.NOTES_URI, projection,
                        "_id = ?", noteIds, null);
                if (noteCursor != null && noteCursor.moveToFirst()) {
                    String noteTxt = noteCursor.getString(noteCursor
                            .getColumnIndex("note"));
                    noteText = noteTxt;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (noteCursor != null) {
                    try {
                        noteCursor.close();
                    } catch (Exception ignored) {
                    }
                    noteCursor = null;
                }
            }
        }
        return noteText;
    }

    /**
     * create wait dialog when execute note operation.
     *
     * @return ProgressDialog
     */
    public ProgressDialog createWaitDialog() {
        // The dialog cannot be dismissed by back or an outside touch, so whoever shows it must
        // dismiss it.
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(mContext.getText(R.string.fih_notepad_wait_txt));
        return dialog;
    }

    /**
     * updateNote Title
     * @param title,noteId
     */
    public boolean updateNoteTitle(String title, long noteId) {
        // Returns false without writing when another type-"1" item has the title, and also when no
        // row matched noteId.
        if (hasDuplicateTitle(noteId,title)) {
            return false;
        } else {
            ContentValues values = new ContentValues();
            values.put("title", title);
            return updateNoteValues(mContext, noteId, values);
        }
    }


    /**
     * Renames the tag oldId to newTag, or merges it into the existing tag of that name.
     */
    public void assignTag(String newTag, long oldId) {
        // When no tag has the new name, the tag is renamed in place. Otherwise it is merged into
        // the existing tag, unless that tag is the same one. An empty newTag finds no tag, so the
        // row is renamed to an empty name.
        long tagId = findTagId(newTag);
        if (tagId == -1) {//save this new tag.
            ContentValues values = new ContentValues();
            values.put("tag_name", newTag);
            String selection = "_id = " + oldId;
            mContext.getContentResolver().update(NoteUriContract.TAGS_URI, values, selection, null);
        } else if (tagId != oldId) {
            mergeTags(oldId, tagId);
        }
    }
    /**
     * <p>Looks up the tag with the name tagName.</p>
     * @param tagName the tag name which want to be checked.
     * @return the tag id, or -1 when no such tag exists.
     */
    private long findTagId(String tagName) {
        long result = -1;
        // Returns -1 for a missing context or an empty name without querying.
        if(mContext == null || TextUtils.isEmpty(tagName)){
            return result;
        }

        Cursor tagsCursor = null;
        try {
            String selection = "tag_name = ?";
            String[] selectionArgs = {tagName};
            Uri tagAndNoteUri = Uri.withAppendedPath(NoteUriContract.NOTES_URI, TAGS);
            tagsCursor = mContext.getContentResolver().query(tagAndNoteUri, null, selection, selectionArgs,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If several tags share the name, the first row's id is used.
        if(tagsCursor != null && tagsCursor.getCount() > 0 ){
                tagsCursor.moveToFirst();
                result = tagsCursor.getLong(tagsCursor.getColumnIndex("_id"));
        }
        if(tagsCursor != null){
            tagsCursor.close();
        }
        return result;
    }
    /**
     * <p>Moves the notes of the tag noteId to the tag tagId: drops the relations that would</p>
     * <p>be duplicated, re-points the rest and deletes the old tag row.</p>
     * @param noteId the tag which will be removed.
     * @param tagId the new tag to add exist note.
     */
    private void mergeTags(long noteId,long tagId) {
        //Get all of note ids that also contain the newTag.
        ArrayList<Long> noteIds = findSharedNoteIds(mContext, tagId, noteId);
        Uri tagAndNoteUri = Uri.withAppendedPath(NoteUriContract.NOTES_URI, TAG_AND_NOTE);
        String selection = "note_id = ? AND tag_id = ?";
        // Relations of notes that already carry tagId are dropped first. Otherwise the update
        // below would give those notes the same tag twice. The old tag row is deleted last, after
        // no relation points to it any more.
        for(int i = 0; i < noteIds.size(); i++) {
            String[] selectionArgs = new String[] {Long.toString(noteIds.get(i)),Long.toString(noteId)};
            mContext.getContentResolver().delete(tagAndNoteUri, selection, selectionArgs);
        }
            ContentValues values = new ContentValues();
            values.put("tag_id", tagId);
            String withUpdateRels = "tag_id = ?";
            String[] where = new String[] {Long.toString(noteId)};
            mContext.getContentResolver().update(tagAndNoteUri, values, withUpdateRels, where);
            deleteTagRow(noteId);
    }

    /**
     * Returns the ids of the notes that carry both tags.
     * @param context Context
     * @param newTagId
     * @param oldTagId
     * @return the note ids both has newTag and oldTag
     */
    private ArrayList<Long> findSharedNoteIds(Context context,long newTagId,
            long oldTagId) {
        ArrayList<Long> result = new ArrayList<Long>();
        ArrayList<Long> newTagIds = new ArrayList<Long>();
        ArrayList<Long> oldTagIds = new ArrayList<Long>();
        oldTagIds = getNoteIdsForTag(oldTagId);
        newTagIds = getNoteIdsForTag(newTagId);
        // Keeps only the notes present under both tags. For example, old {1,2,3} and new {2,3,4}
        // give {2,3}.
        newTagIds.retainAll(oldTagIds);
        result.addAll(newTagIds);
        return result;
    }

    private void deleteTagRow(long tagId) {
        Uri deuri = ContentUris.withAppendedId(NoteUriContract.TAGS_URI, tagId);
        mContext.getContentResolver().delete(deuri,null,null);
    }

    /**
     * try to get the note id list those have the tagId
     * @param tagId
     * @return  noteIds
     */
    private ArrayList<Long> getNoteIdsForTag(long tagId) {
        ArrayList<Long> result = new ArrayList<Long>();
        Cursor tagCursor = null;
        try{
            Uri tagAndNoteUri = Uri.withAppendedPath(NoteUriContract.NOTES_URI, TAG_AND_NOTE);
            String selection = "tag_id =  ' " + tagId + " ' ";
            tagCursor = mContext.getContentResolver().query(tagAndNoteUri, null, selection, null,
                    null);
            if (tagCursor != null && tagCursor.getCount() > 0) {
                tagCursor.moveToFirst();
                while(!tagCursor.isAfterLast()) {
                    result.add(tagCursor.getLong(tagCursor.getColumnIndex("note_id")));
                    tagCursor.moveToNext();
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }finally {
            if(tagCursor != null) {
                tagCursor.close();
            }
        }
        return result;
    }

    /**
     * <p>Check the rename title operation.</p>
     * <p>Checks whether another item of type 1 already has the title.</p>
     * @param noteId noteId
     * @param renameTitle renameTitle the rename title
     * @return true if the title is duplicate, false otherwise.
     */
    public boolean hasDuplicateTitle(long noteId,String renameTitle) {
    Cursor notesCursor = null;
    boolean result = false;
    // An empty title or missing context is reported as "not duplicate".
    if(mContext == null || TextUtils.isEmpty(renameTitle)){
        return result;
    }try {
            // RECYCLE is the "type" value checked, and the note's own id is excluded, so keeping
            // its current title is not a duplicate.
            String[] params= {RECYCLE, renameTitle, Long.toString(noteId)};
            notesCursor = mContext.getContentResolver().query(NoteUriContract.NOTES_URI, null,
                    "type = ? AND title = ? AND _id != ? ", params, null);
        if(notesCursor != null){
                result = notesCursor.getCount() > 0 ? true:false;
        }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (notesCursor != null) {
                notesCursor.close();
                notesCursor = null;
            }
        }
    return result;
    }

    /** Updates the note row with the given values.
     * @param noteId
     * @param values
     */
    private boolean updateNoteValues(Context context, long noteId, ContentValues values) {
        String selection = "_id = " + noteId;
        // True only when at least one row was changed.
        int updatedNum = context.getContentResolver().update(NoteUriContract.NOTES_URI, values, selection, null);
        return updatedNum > 0;
    }
}
