/*
 * Click listener bound to one row that copies the checkbox's checked state into the SelectableItem
 * at that position. It looks the item up in the adapter's current list at click time.
 */
package com.garraro.sc002.note3.view.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.garraro.sc002.note3.list2.SelectableItem;

class NotebookCheckClickListener implements View.OnClickListener
{
    final NotebookListAdapter adapter;
    private final int position;
    
    NotebookCheckClickListener( NotebookListAdapter adapter, int position )
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick( View v )
    {
        CheckBox cb = (CheckBox) v;
        SelectableItem item = (SelectableItem) adapter.notebooks.get( position );
        item.selected = cb.isChecked();
    }

}
