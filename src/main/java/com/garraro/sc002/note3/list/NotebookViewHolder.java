/*
 * Caches a notebook row's name and count views in the row's tag.
 */
package com.garraro.sc002.note3.list;

import android.widget.TextView;

class NotebookViewHolder {
    TextView nameView;
    TextView countView;

    final NotebookListAdapter adapter;

    NotebookViewHolder(NotebookListAdapter adapter) {
        this.adapter = adapter;
    }
}
