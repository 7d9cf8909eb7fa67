/*
 * Reacts to each content change by telling the app widget manager that the list data of every
 * widget of the given provider has changed, so each widget reloads its items; the handler passed
 * in picks the thread that onChange runs on.
 */
package com.garraro.sc002.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.database.ContentObserver;
import android.os.Handler;

import com.garraro.notes.R;

public class NotesListObserver extends ContentObserver {
    private AppWidgetManager widgetManager;
    private ComponentName providerName;

    NotesListObserver(AppWidgetManager widgetManager, ComponentName providerName, Handler handler) {
        super(handler);
        this.widgetManager = widgetManager;
        this.providerName = providerName;
    }

    @Override
    public void onChange(boolean selfChange) {
        this.widgetManager.notifyAppWidgetViewDataChanged(this.widgetManager.getAppWidgetIds(this.providerName), R.id.appwidget_list);
    }
}
