package com.garraro.sc002.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The notes store: notes and notebooks (table notes, type 0 / 1, parent = notebook _id, 0 = root),
 * tags (table tag) and the tags of each note (table tag_and_note).
 */
public class NotePadProvider extends ContentProvider {

    private static final String DATABASE_NAME = "notes.db";
    private static final int DATABASE_VERSION = 1;

    private static final String NOTES_TABLE = "notes";
    private static final String TAG_TABLE = "tag";
    private static final String TAG_AND_NOTE_TABLE = "tag_and_note";

    private static final Uri ROOT_URI = Uri.parse("content://" + NoteUriContract.AUTHORITY);

    private static final int NOTES = 1;
    private static final int NOTE_ID = 2;
    private static final int TAGS = 3;
    private static final int TAG_ID = 4;
    private static final int TAG_AND_NOTE = 5;
    private static final int TAG_NOTES = 6;
    private static final int NOTE_TAGS = 7;
    private static final int NOTEBOOK_SORT = 8;
    private static final int TAGS_SORT = 9;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String a = NoteUriContract.AUTHORITY;
        MATCHER.addURI(a, "notes", NOTES);
        MATCHER.addURI(a, "notes/#", NOTE_ID);
        MATCHER.addURI(a, "notes/tag", TAGS);
        MATCHER.addURI(a, "tag", TAGS);
        MATCHER.addURI(a, "tags", TAGS);
        MATCHER.addURI(a, "notes/tag/#", TAG_ID);
        MATCHER.addURI(a, "tag/#", TAG_ID);
        MATCHER.addURI(a, "tags/#", TAG_ID);
        MATCHER.addURI(a, "notes/tag_and_note", TAG_AND_NOTE);
        MATCHER.addURI(a, "tag_and_note", TAG_AND_NOTE);
        MATCHER.addURI(a, "tag/#/notes", TAG_NOTES);
        MATCHER.addURI(a, "note/#/tags", NOTE_TAGS);
        MATCHER.addURI(a, "notebook_sort", NOTEBOOK_SORT);
        MATCHER.addURI(a, "tags_sort", TAGS_SORT);
    }

    /** Notes inside a notebook, each with its notebook's title as bookname. */
    private static final String NOTEBOOK_SORT_TABLE = "(SELECT n.*, b.title AS bookname FROM notes n"
            + " JOIN notes b ON n.parent = b._id WHERE n.type = 0)";
    /** One row per tag of a note: the note's columns plus note_id and tag_name. */
    private static final String TAGS_SORT_TABLE = "(SELECT n.*, r.note_id AS note_id, t.tag_name AS tag_name"
            + " FROM notes n JOIN tag_and_note r ON r.note_id = n._id JOIN tag t ON t._id = r.tag_id"
            + " WHERE n.type = 0)";

    private DatabaseOpenHelper openHelper;

    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + NOTES_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " title TEXT, note TEXT, content TEXT DEFAULT '', screen_short_cut TEXT,"
                    + " created INTEGER, modified INTEGER, favorite INTEGER DEFAULT 0,"
                    + " image INTEGER DEFAULT 0, record INTEGER DEFAULT 0, memory INTEGER DEFAULT 0,"
                    + " type INTEGER DEFAULT 0, parent INTEGER DEFAULT 0, visible INTEGER DEFAULT 1,"
                    + " storageId INTEGER DEFAULT 0, sort INTEGER DEFAULT 0, restored INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + TAG_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_name TEXT)");
            db.execSQL("CREATE TABLE " + TAG_AND_NOTE_TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_id INTEGER, note_id INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        openHelper = new DatabaseOpenHelper(getContext());
        return true;
    }

    /** Closes the database, e.g. before its files are replaced; the next call opens it again. */
    public void release() {
        openHelper.close();
    }

    private static String tableOf(int match, Uri uri) {
        switch (match) {
            case NOTES:
            case NOTE_ID:
                return NOTES_TABLE;
            case TAGS:
            case TAG_ID:
                return TAG_TABLE;
            case TAG_AND_NOTE:
                return TAG_AND_NOTE_TABLE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The id at the end of a URI such as notes/5, tag/5 or tags/5. */
    private static String idOf(Uri uri) {
        return uri.getPathSegments().get(uri.getPathSegments().size() - 1);
    }

    /** The id argument first, then the caller's arguments. */
    private static String[] withArg(String arg, String[] selectionArgs) {
        return selectionArgs == null ? new String[] { arg }
                : DatabaseUtils.appendSelectionArgs(new String[] { arg }, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = MATCHER.match(uri);
        switch (match) {
            case NOTE_ID:
            case TAG_ID:
                qb.setTables(tableOf(match, uri));
                selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
                selectionArgs = withArg(idOf(uri), selectionArgs);
                break;
            case TAG_NOTES:
                qb.setTables(NOTES_TABLE);
                selection = DatabaseUtils.concatenateWhere(
                        "_id IN (SELECT note_id FROM tag_and_note WHERE tag_id = ?)", selection);
                selectionArgs = withArg(uri.getPathSegments().get(1), selectionArgs);
                break;
            case NOTE_TAGS:
                qb.setTables(TAG_TABLE);
                if (projection == null) {
                    projection = new String[] { "tag_name", "_id" };
                }
                selection = DatabaseUtils.concatenateWhere(
                        "_id IN (SELECT tag_id FROM tag_and_note WHERE note_id = ?)", selection);
                selectionArgs = withArg(uri.getPathSegments().get(1), selectionArgs);
                break;
            case NOTEBOOK_SORT:
                qb.setTables(NOTEBOOK_SORT_TABLE);
                sortOrder = sortOrder == null ? "bookname" : "bookname, " + sortOrder;
                break;
            case TAGS_SORT:
                qb.setTables(TAGS_SORT_TABLE);
                sortOrder = sortOrder == null ? "tag_name" : "tag_name, " + sortOrder;
                break;
            default:
                qb.setTables(tableOf(match, uri));
        }
        Cursor c = qb.query(openHelper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), ROOT_URI);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = openHelper.getWritableDatabase().insert(tableOf(MATCHER.match(uri), uri), null, values);
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == NOTE_ID || match == TAG_ID) {
            selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
            selectionArgs = withArg(idOf(uri), selectionArgs);
        }
        int count = openHelper.getWritableDatabase().update(tableOf(match, uri), values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == NOTE_ID || match == TAG_ID) {
            selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
            selectionArgs = withArg(idOf(uri), selectionArgs);
        }
        int count = openHelper.getWritableDatabase().delete(tableOf(match, uri), selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** Runs the operations in one transaction. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
