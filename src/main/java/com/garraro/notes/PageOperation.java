/*
 * Holds one batch for PageOperationTask: the selected page indexes and the operation mode to apply
 * to them.
 */
package com.garraro.notes;

import java.util.ArrayList;

class PageOperation
{
    final SelectPageActivity activity;
    ArrayList pageIndexes;
    int mode;

    public PageOperation(SelectPageActivity selectpageactivity, ArrayList arraylist, int i)
    {
        activity = selectpageactivity;
        pageIndexes = arraylist;
        mode = i;
    }
}
