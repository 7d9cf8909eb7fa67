/*
 * Layout listener that computes the template activity's page-count mode the first time the view
 * tree is laid out, and does nothing on later layouts.
 */
package com.garraro.notes;

class TemplateLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    TemplateLayoutListener(TemplateSelectActivity templateselectactivity)
    {
        activity = templateselectactivity;
        firstLayout = true;
    }

    public void onGlobalLayout()
    {
        if(firstLayout)
        {
            firstLayout = false;
            // This must run after layout, since computePageCount probably depends on measured
            // sizes; until then pageCount keeps its earlier value.
            activity.pageCount = activity.computePageCount();
        }
    }

    final TemplateSelectActivity activity;
    boolean firstLayout;
}
