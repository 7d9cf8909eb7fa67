/*
 * Main-thread handler for the template-selection activity. Message 1000 applies a delayed category
 * change by loading that category's template images and style ids, refreshing the pager and
 * returning to its first page. Message 1024 carries an Intent: an eligible one goes through the
 * location-permission path, and any other is started right away before the activity finishes.
 */
package com.garraro.notes;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class TemplateSelectHandler extends Handler
{
    final TemplateSelectActivity activity;

    TemplateSelectHandler(TemplateSelectActivity templateselectactivity)
    {
        activity = templateselectactivity;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        // Delayed category change posted by the category selector
        case 1000: 
            // -1 means no change is pending; an index past the name table is dropped.
            if(activity.pendingIndex != -1 && activity.pendingIndex < com.garraro.sc002.template.TemplateResources.templateNameIds.length)
            {
                activity.selectedPosition = activity.pendingIndex;
                activity.templateItems = com.garraro.sc002.template.TemplateResources.imagesForTemplate(com.garraro.sc002.template.TemplateResources.templateNameIds[activity.pendingIndex]);
                activity.templateData = com.garraro.sc002.template.TemplateResources.getCurrentStyleIds();
                activity.pagerAdapter.notifyDataSetChanged();
                // The pager goes back to page 0 because the new category may have fewer pages than
                // the current position.
                activity.templatePager.setCurrentItem(0);
            }
            // The pending index is cleared either way, so a repeated message 1000 does nothing.
            activity.pendingIndex = -1;
            break;

        case 1024: 
            // The Intent is kept on the activity so requestLocationAndStart can launch it later.
            activity.targetIntent = (Intent)message.obj;
            if(activity.isTemplateEligible(activity.targetIntent))
            {
                activity.requestLocationAndStart();
                break;
            }
            activity.startActivity(activity.targetIntent);
            activity.finish();
            break;
        }
    }
}
