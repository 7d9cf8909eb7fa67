package com.garraro.notes;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the title, thumbnail and check box of one grid cell so PageGridAdapter can rebind
 * recycled views without looking them up again.
 */
class PageViewHolder
{
    final SelectPageActivity activity;
    TextView title;
    ImageView thumbnail;
    CheckBox markCheckBox;

    PageViewHolder(SelectPageActivity selectpageactivity)
    {
        activity = selectpageactivity;
    }
}
