/*
 * Drives the shortcut-only home-screen widget: onUpdate rebuilds, for each widget id, a layout of
 * five buttons and pushes it to the widget manager. Each button gets a pending intent from
 * createPendingIntent. That intent opens NotesActivity, TemplateSelectActivity, or, for the new
 * page, camera and record shortcuts, WidgetPermissionActivity with ACTION_EDIT and the shortcut
 * name as MIME type.
 */
package com.garraro.sc002.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garraro.notes.NotesActivity;
import com.garraro.notes.R;
import com.garraro.notes.TemplateSelectActivity;
import com.garraro.sc002.permission.WidgetPermissionActivity;

public class NotesShortcutWidgetProvider extends AppWidgetProvider {

    @Override
    @SuppressWarnings("boxing")
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews widget;

        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];

            widget = NotesShortcutWidgetProvider.buildViews(context, appWidgetId);

            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }

    static RemoteViews buildViews(Context context, int appWidgetId) {

        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_shortcut);

        widget.setOnClickPendingIntent(R.id.enter_app,
                createPendingIntent(context, "shortcut_note_app", appWidgetId));
        widget.setOnClickPendingIntent(R.id.new_page,
                createPendingIntent(context, "shortcut_new", appWidgetId));
        widget.setOnClickPendingIntent(R.id.take_picture,
                createPendingIntent(context, "shortcut_camera", appWidgetId));
        widget.setOnClickPendingIntent(R.id.record,
                createPendingIntent(context, "shortcut_record", appWidgetId));
        widget.setOnClickPendingIntent(R.id.template,
                createPendingIntent(context,"shortcut_template" ,appWidgetId));


        return widget;
    }

    /**
     * The request code is the widget id, so one widget's five pending intents are told apart only
     * by their intents: by class for the app and template buttons, and by MIME type for the three
     * that share WidgetPermissionActivity. Two buttons given the same type would share one pending
     * intent, and FLAG_UPDATE_CURRENT would make the later one overwrite it.
     */
    private static PendingIntent createPendingIntent(Context context, String type, int appWidgetId) {
        int flags = 0;
        Intent intent = new Intent(context, NotesShortcutWidgetProvider.class);
        if(type.equals("shortcut_note_app")){
            intent.setClass(context, NotesActivity.class);
            flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.setFlags(flags);
        }else if(type.equals("shortcut_template")){
            intent.setClass(context, TemplateSelectActivity.class);
            flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.setFlags(flags);
        }else {
            intent.setClass(context, WidgetPermissionActivity.class);
            intent.setAction(Intent.ACTION_EDIT);
            intent.setType(type);
            flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.setFlags(flags);
        }

        // Unlike the list widget's shortcuts, every launch from this widget is kept out of the
        // recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
