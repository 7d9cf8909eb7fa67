/*
 * Pager adapter that splits the activity's template items into pages of 3, 6 or 9 and builds one
 * TemplateFragment per page. It keeps every fragment it creates, so notifyDataSetChanged can push
 * the current items, style data and selection into each one before the pager refreshes.
 */
package com.garraro.notes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.garraro.shape.view.TemplateFragment;

import java.util.ArrayList;

public class TemplatePagerAdapter extends FragmentPagerAdapter
{
    final TemplateSelectActivity activity;
    private ArrayList fragments;

    public TemplatePagerAdapter(TemplateSelectActivity templateselectactivity, FragmentManager fragmentmanager)
    {
        super(fragmentmanager);
        fragments = new ArrayList();
        activity = templateselectactivity;
    }

    public Fragment getItem(int i)
    {
        // Each fragment gets the activity's handler, its page index and the current template
        // state, and it is added to the list that notifyDataSetChanged updates.
        TemplateFragment templatefragment = TemplateFragment.newInstance(activity.handler, i, activity.templateItems, activity.templateData, activity.selectedPosition, activity.folderId, activity.pageCount);
        fragments.add(templatefragment);
        return templatefragment;
    }

    // Each page holds 3, 6 or 9 templates depending on the layout mode
    public int getCount()
    {
        int i;
        int j;
        // Each branch rounds up; for 10 items, mode 1 gives 3 + 1 = 4 pages, mode 2 gives 1 + 1 =
        // 2, and any other mode gives 1 + 1 = 2.
        if(activity.pageCount == 1)
        {
            j = activity.templateItems.length / 3;
            if(activity.templateItems.length % 3 > 0)
                i = 1;
            else
                i = 0;
            i += j;
        } else
        if(activity.pageCount == 2)
        {
            j = activity.templateItems.length / 6;
            if(activity.templateItems.length % 6 > 0)
                i = 1;
            else
                i = 0;
            i += j;
        } else
        {
            j = activity.templateItems.length / 9;
            if(activity.templateItems.length % 9 > 0)
                i = 1;
            else
                i = 0;
            i += j;
        }
        return i;
    }

    public void notifyDataSetChanged()
    {
        // Existing fragments are updated in place, because the pager may reuse them instead of
        // calling getItem again.
        int i = fragments.size();
        for(int j = 0; j < i; j++)
        {
            TemplateFragment templatefragment = (TemplateFragment)fragments.get(j);
            templatefragment.updateData(activity.templateItems, activity.templateData, activity.selectedPosition);
        }

        super.notifyDataSetChanged();
    }

    public ArrayList getFragments()
    {
        // The caller gets the live list, not a copy.
        return fragments;
    }
}
