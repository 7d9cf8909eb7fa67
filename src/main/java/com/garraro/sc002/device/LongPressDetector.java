/*
 * Schedules a LongPressTask on the target view's message queue 500 ms after postLongPress. The
 * task sets longPressFired, which callers poll through isLongPressFired.
 */
package com.garraro.sc002.device;

import android.view.MotionEvent;
import android.view.View;

public class LongPressDetector
{
    private LongPressTask pendingLongPress;
    boolean longPressFired;
    View targetView;

    public LongPressDetector(View view)
    {
        this.targetView = view;
    }

    public void postLongPress(MotionEvent event)
    {
        longPressFired = false;
        // An existing pending task is reposted as is and keeps its first event. Only
        // cancelLongPress clears it, so the next post captures a new event.
        if (pendingLongPress == null)
        {
            pendingLongPress = new LongPressTask(this, event);
        }
        this.targetView.postDelayed(pendingLongPress, (long)500);
    }

    public void cancelLongPress()
    {
        longPressFired = false;
        if (pendingLongPress != null)
        {
            this.targetView.removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }

    public boolean isLongPressFired()
    {
        return this.longPressFired;
    }

    public void resetLongPress()
    {
        this.longPressFired = false;
    }
}
