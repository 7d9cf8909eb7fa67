/*
 * Orders mixed folder and note entries. Two folders with the same tag keep their original
 * positions; other folders go newest created first. Notes go newest modified first. A note sorts
 * before the folder whose tagId matches its folderId, and unknown kinds compare equal.
 */
package com.garraro.sc002.note3;

import java.util.Comparator;

class OrderComparator implements Comparator {
        final NoteSorter sorter;
        
        OrderComparator(NoteSorter sorter) {
            this.sorter = sorter;
        }
        
        @Override
        public int compare(Object arg0, Object arg1) {
            
            return compareOrder((SortEntry)arg0,(SortEntry)arg1);
        }
        
        public int compareOrder(SortEntry e1, SortEntry e2) {
            int result = 1;
            boolean bothDir = ((e1.kind == sorter.KIND_FOLDER)
                    & (e2.kind == sorter.KIND_FOLDER));
            boolean bothFile = ((e1.kind == sorter.KIND_NOTE)
                    & (e2.kind == sorter.KIND_NOTE));
            boolean firstIsDir = e1.kind == sorter.KIND_FOLDER;
            boolean secondIsNote = e2.kind == sorter.KIND_NOTE;
            boolean firstIsNote = e1.kind == sorter.KIND_NOTE;
            boolean seconIsDir = e2.kind == sorter.KIND_FOLDER;
            
            if (bothDir) {          
                if(e1.tagId == e2.tagId) {
                    // For the same tag, order is ascending original position; for example,
                    // positions 2 and 5 give -3.
                    result = e1.position - e2.position;
                } else {
                    result = sorter.sign(e2.created - e1.created);
                }
            } else if (bothFile) {
                result = sorter.sign(e2.modified - e1.modified);
            } else if (firstIsDir & secondIsNote) {
                // When the folder's tagId equals the note's folderId, result keeps its initial 1,
                // which puts the folder after its note. Otherwise the note's modified time is
                // weighed against the folder's created time.
                if(e1.tagId != e2.folderId)
                    result = sorter.sign(e2.modified - e1.created);
            } else if (firstIsNote & seconIsDir) {
                if(e2.tagId == e1.folderId) {
                    result = -1;
                } else {
                    result = sorter.sign(e2.created - e1.modified);
                }
            } else {
                // Any kind outside the two codes compares as equal.
                result = 0;
            }
            return result;
        }
    }
