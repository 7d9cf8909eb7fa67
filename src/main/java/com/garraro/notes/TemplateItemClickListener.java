/*
 * Item click handler that records the tapped template category as the selected position, ignoring
 * positions that have no template name.
 */
package com.garraro.notes;

import android.view.View;
import android.widget.AdapterView;

class TemplateItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    TemplateItemClickListener(TemplateSelectActivity templateselectactivity)
    {
        activity = templateselectactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Positions at or past the name table's length leave selectedPosition unchanged.
        if(i < com.garraro.sc002.template.TemplateResources.templateNameIds.length)
            activity.selectedPosition = i;
    }

    final TemplateSelectActivity activity;
}
