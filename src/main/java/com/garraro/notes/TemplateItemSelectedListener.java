/*
 * Category selection handler that delays the switch to the newly selected template set, so quick
 * scrolling applies only the last choice.
 */
package com.garraro.notes;

import android.view.View;
import android.widget.AdapterView;

class TemplateItemSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    TemplateItemSelectedListener(TemplateSelectActivity templateselectactivity)
    {
        activity = templateselectactivity;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Only the index is stored here; the template data changes when the handler receives
        // message 1000.
        activity.pendingIndex = i;
        // Removing the earlier message first means each new selection restarts the 450 ms wait.
        activity.handler.removeMessages(1000);
        activity.handler.sendEmptyMessageDelayed(1000, 450L);
    }

    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final TemplateSelectActivity activity;
}
