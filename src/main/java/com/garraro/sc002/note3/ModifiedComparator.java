/*
 * Orders sort entries so the most recently modified comes first.
 */
package com.garraro.sc002.note3;

import java.util.Comparator;

class ModifiedComparator implements Comparator {
        final NoteSorter sorter;

        ModifiedComparator(NoteSorter sorter) {
            this.sorter = sorter;
        }
        
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareModified((SortEntry)arg0, (SortEntry)arg1);
        }
        public int compareModified(SortEntry e1, SortEntry e2) {
            // The long difference goes through sign, so it is never narrowed to int. For example,
            // e1=5 and e2=9 give sign(4)=1, which places e1 after e2.
            return sorter.sign(e2.modified - e1.modified);
        }
    }
