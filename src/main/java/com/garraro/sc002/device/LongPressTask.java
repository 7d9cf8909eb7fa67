/*
 * Runnable posted by LongPressDetector that performs the long press once the delay passes,
 * provided the view is still attached, has window focus and has not already fired.
 */
package com.garraro.sc002.device;

import android.view.MotionEvent;

import com.garraro.shape.view.EditLayout;

class LongPressTask implements Runnable
{
	private MotionEvent event = null;
	
    final LongPressDetector owner;

    public LongPressTask(LongPressDetector owner, MotionEvent event)
    {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run()
    {
        if (owner.targetView.getParent() != null &&
        	owner.targetView.hasWindowFocus() &&
        	!owner.longPressFired)
        {
        	// With an event, only an EditLayout target reacts, selecting the object under the
        	// event, and other views do nothing. Without an event, the view's own long-click runs,
        	// and the press state is cleared only if that click was handled.
        	if (event!=null)
        	{
	        	if (owner.targetView instanceof EditLayout)
	        	{
	            	EditLayout editLayout = (EditLayout)owner.targetView;
	            	editLayout.selectObjectAt(event, true);
	            	owner.longPressFired = true;	        	
	        	}
        	}	
        	else if (owner.targetView.performLongClick())
            {
	            owner.targetView.setPressed(false);
	            owner.longPressFired = true;
            }
                        
        }
    }
}
