/*
 * Lazily created singleton that reads each cursor row's modified column, records the row's
 * original index and sorts the entries newest first. getOriginalPosition then maps a sorted index
 * back to a cursor row. load must therefore run before any lookup, and each load replaces the
 * previous entries.
 */
package com.garraro.sc002.note3;

import android.content.Context;
import android.database.Cursor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NoteSorter {
    /**
     * These kind codes are compared against SortEntry.kind by OrderComparator.
     */
    static int KIND_FOLDER = 0;
    static int KIND_NOTE = 1;
    
    private static NoteSorter instance = null;
    
    private Cursor cursor;
    private ArrayList entries;
    private Context context;
    private Comparator collator;
    private Comparator modifiedComparator;
    private Comparator orderComparator;
    
    private NoteSorter() {
        entries = new ArrayList();
        modifiedComparator = new ModifiedComparator(this);  
        orderComparator = new OrderComparator(this);
    }
    
    public static NoteSorter getInstance() {
      if(instance == null) {
          instance = new NoteSorter();
      }
      return instance;
    }
    
    public void load(Cursor cur, Context c) {
        this.cursor = cur;
        entries.clear();
        context = c;
        // A locale-aware collator is rebuilt on every load from the current configuration.
        collator = Collator.getInstance(context.getResources().getConfiguration().locale);
        sortEntries();
    }
    
    private void sortEntries() {
        int pos = 0;
        SortEntry sEntry;
        if (cursor != null && cursor.getCount() > 0) {
            for (cursor.moveToPosition(0), cursor.moveToFirst();
                    !cursor.isAfterLast();
                    cursor.moveToNext()) {
                sEntry = new SortEntry(this);
                long modifiedDate = cursor.getLong(cursor
                        .getColumnIndex("modified"));
                sEntry.modified = modifiedDate;
                // position holds the cursor row before sorting. For example, modified values 10,
                // 30 and 20 sort to rows 1, 2 and 0, so getOriginalPosition(0) returns 1.
                sEntry.position = pos++;
                entries.add(sEntry);
            }
        }
        if (!entries.isEmpty()) {
            Collections.sort(entries, modifiedComparator);
        }
    }
    
    /**
     * Collapses a long to -1, 0 or 1, so comparators can return it as an int without truncating
     * the value.
     */
    int sign(long param) {
       return param > 0 ? 1 : param < 0 ? -1 : 0;
    }
    
    /**
     * Returns -1 for an index at or past the entry count, which includes every index after an
     * empty load.
     */
    public int getOriginalPosition(int pos) {
        if (entries != null && pos < entries.size()) {
            SortEntry entry = (SortEntry) entries.get(pos);
            return entry.position;
        }
            return -1;
    }
}
