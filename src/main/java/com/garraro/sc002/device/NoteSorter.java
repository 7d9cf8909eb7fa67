/*
 * Turns a cursor column into sort entries, sorts them, and maps each sorted position back to its
 * cursor row. load resets and rebuilds the list, after which getOriginalIndex reads from it.
 * getInstance hands out one shared instance, so each load replaces the last result.
 */
package com.garraro.sc002.device;

import android.database.Cursor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class NoteSorter 
{
    private static NoteSorter instance = null;
    boolean ascending = true;
    private Cursor cursor;
    private String columnName;
    Comparator collator;
    private ArrayList items = new ArrayList();

    public Comparator modifiedComparator = new EntryTimeComparator(this);
    public Comparator titleComparator = new EntryNameComparator(this);
    
    private NoteSorter()
    {

    }

    public static NoteSorter getInstance() {
        if (instance == null) {
            instance = new NoteSorter();
        }
        
        return instance;
    }

    /**
     * Stores the cursor, column, direction and a Collator for the locale, clears the previous
     * entries, then rebuilds and sorts. Without the clear, entries from an earlier load would stay
     * in the list.
     */
    public void load(Cursor cursor, String columnName, Locale locale, boolean asc) {
        this.cursor = cursor;
        this.columnName = columnName;
        this.ascending = asc;
        this.collator = Collator.getInstance(locale);
        this.items.clear();
        buildItems();
    }

    /**
     * A 'modified' column gives long keys sorted with modifiedComparator. Any other column gives
     * string keys sorted with titleComparator, and 'title' also records each row's modified time.
     * Every row also needs a 'type' column, or getColumnIndexOrThrow throws. A null or empty
     * cursor leaves the list empty and unsorted.
     */
    private void buildItems() {
        boolean isDateFormat = false;
        if (cursor != null && cursor.getCount() > 0) {
            int index = 0;
            int columnIndex = cursor.getColumnIndexOrThrow(columnName);
            if (columnName.equals("title")) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    SortEntry entry = new SortEntry(this);
                    entry.key = cursor.getString(columnIndex);
                    entry.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("modified"));               
                    entry.priority = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                    entry.position = index;
                    items.add(entry);
                    index++;
                }
            } else if (columnName.equals("modified")) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    SortEntry entry = new SortEntry(this);
                    long timestamp = cursor.getLong(columnIndex);
                    entry.key = timestamp;
                    entry.priority = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                    entry.position = index;
                    items.add(entry);
                    index++;
                }
                isDateFormat = true;
            } else {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    SortEntry entry = new SortEntry(this);
                    entry.key = cursor.getString(columnIndex);
                    entry.priority = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                    entry.position = index;
                    items.add(entry);
                    index++;
                }
            }
        }
        
        if (!items.isEmpty()) {
            if (isDateFormat)
                Collections.sort(items, modifiedComparator);
            else
                Collections.sort(items, titleComparator);
        }
    }
    
    /**
     * Reduces a long difference to its sign, so 5000 gives 1 and -3 gives -1. A large difference
     * is not truncated the way an int cast would truncate it.
     */
    int compareLong(long value) {
        if (value > 0) {
            return 1;
        }
        
        if (value < 0) {
            return -1;
        }
        
        return 0;
    }
    
    /**
     * Position is the row's cursor index at load time. For example, if rows 0 and 1 sort as 1, 0,
     * getOriginalIndex(0) returns 1.
     */
    public int getOriginalIndex(int index) {
        return ((SortEntry)items.get(index)).position;
    }
}
