/*
 * Caches one folder row's views in the row's tag, so later binds of a recycled row skip the
 * lookups.
 */
package com.garraro.sc002.note3.list;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class FolderViewHolder {
    TextView nameView;
    TextView countView;
    FrameLayout clickArea;
    ImageView settingView;
    CheckBox checkBox;

    final FolderListAdapter adapter;

    FolderViewHolder(FolderListAdapter adapter) {
        this.adapter = adapter;
    }
}
