/*
 * Keeps a list of open note activities so they can be closed together: register adds one,
 * unregister removes it, and finishAll asks each listed activity to close itself. A null argument
 * to register or unregister throws NullPointerException before the list is touched.
 */
package com.garraro.sc002.activity;

import android.app.Activity;
import android.util.Log;

import com.garraro.notes.BaseNoteActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityRegistry {
    private static final String TAG = ActivityRegistry.class.getSimpleName();
    private List activities = new LinkedList();

    public void register(BaseNoteActivity activity) {
        checkNotNull((Activity) activity);
        activities.add(activity);
    }

    public void unregister(BaseNoteActivity activity) {
        checkNotNull((Activity) activity);
        boolean removed = activities.remove(activity);
        // An activity that is not in the list leaves the list unchanged and only logs an error.
        if (!removed) {
            Log.e(TAG, "");
        }
    }

    public void finishAll() {
        for (Iterator iter = activities.iterator(); iter.hasNext();) {
            BaseNoteActivity activity = (BaseNoteActivity) iter.next();
            activity.closeActivity();
        }
    }

    private void checkNotNull(Activity activity) {
        if (null == activity) {
            throw new NullPointerException("add/remove null pointer of activity");
        }
    }
}
