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
            // -1 means nothing is pending, and out-of-range indexes are dropped. pendingIndex is
            // reset either way, so a repeated message does nothing.
            if(activity.pendingIndex != -1 && activity.pendingIndex < com.garraro.sc002.template.TemplateCatalog.categories.length)
            {
                activity.selectedIndex = activity.pendingIndex;
                activity.templateItems = com.garraro.sc002.template.TemplateCatalog.getTemplates(com.garraro.sc002.template.TemplateCatalog.categories[activity.pendingIndex]);
                activity.templateData = com.garraro.sc002.template.TemplateCatalog.getTemplateData();
                activity.pagerAdapter.notifyDataSetChanged();
                // Returns to the first page because the new category may have fewer pages.
                activity.viewPager.setCurrentItem(0);
            }
            activity.pendingIndex = -1;
            break;

        case 1024: 
            // The intent is kept on the activity so it can still be launched after the permission
            // dialog.
            activity.launchIntent = (Intent)message.obj;
            if(activity.needsPermissionRequest(activity.launchIntent))
            {
                activity.showPermissionDialog();
                break;
            }
            activity.startActivity(activity.launchIntent);
            activity.finish();
            break;
        }
    }
}
