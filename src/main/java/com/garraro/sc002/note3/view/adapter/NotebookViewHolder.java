/*
 * Row view cache for NotebookListAdapter, kept in the row's tag.
 */
package com.garraro.sc002.note3.view.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class NotebookViewHolder
{
    public CheckBox checkBox;
    public TextView nameView;

}
