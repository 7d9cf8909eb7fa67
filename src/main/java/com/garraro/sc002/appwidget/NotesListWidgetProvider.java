/*
 * Drives the notes list home-screen widget. onUpdate builds one layout per widget id, whose list
 * is filled through the nested NotesListWidgetService, and whose buttons open activities through
 * pending intents. A tap on a row comes back to this receiver as a clickAction broadcast carrying
 * that row's note id and path, and onReceive opens the note through WidgetPermissionActivity.
 * registerObserver sets up one shared worker thread and content observer so that note changes make
 * every widget reload its list.
 */
package com.garraro.sc002.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.garraro.notes.NotesActivity;
import com.garraro.notes.R;
import com.garraro.notes.TemplateSelectActivity;
import com.garraro.sc002.device.ZipUtils;
import com.garraro.sc002.permission.WidgetPermissionActivity;
import com.garraro.sc002.provider.NoteUriContract;

public class NotesListWidgetProvider extends AppWidgetProvider {
    public static String clickAction = "com.garraro.sc002.appwidget.CLICK";
    /**
     * These three statics are shared process-wide and created at most once by registerObserver;
     * the observer's onChange runs on the worker thread's looper, off the main thread.
     */
    private static HandlerThread workerThread;
    private static NotesListObserver observer;
    private static Handler workerHandler;

    public static void registerObserver(Context context) {
        // The thread is started before getLooper is called, since an unstarted HandlerThread
        // yields no looper for the handler.
        if (workerThread == null) {
            workerThread = new HandlerThread("NotesListWidgetProvider-worker-util");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        ContentResolver cr = context.getContentResolver();
        // Only the first call registers; later calls keep the existing observer. Passing true also
        // reports changes to descendant URIs, such as one note's URI under the content URI.
        if (observer == null) {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, NotesListWidgetProvider.class);
            observer = new NotesListObserver(gm, cn, workerHandler);
            cr.registerContentObserver(NoteUriContract.CONTENT_URI, true, observer);
        }
    }

    @Override
    @SuppressWarnings("boxing")
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews widget;

        Log.e("@@@", "onUpdate...");

        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];

            widget = buildViews(context, appWidgetManager, appWidgetId);

            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        Log.e("@@@", "onDeleted...");

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {

        Log.e("@@@", "onEnabled...");

        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {

        Log.e("@@@", "onDisabled...");

        super.onDisabled(context);
    }

    /**
     * Builds the complete layout for one widget id. The adapter intent's data is set to a URI form
     * of the intent itself, which embeds the widget id extra; because intent equality ignores
     * extras but not data, intents for different widgets stay distinct and each widget binds its
     * own factory.
     */
    static RemoteViews buildViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_list);

        Intent intent = new Intent(context, NotesListWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        //Setting the RemoteViews adapter
        widget.setRemoteAdapter(R.id.appwidget_list, intent);
        //setting an empty view in case of no data
        widget.setEmptyView(R.id.appwidget_list, R.id.empty_view);

        // Row clicks share one broadcast template per widget; each row's fill-in intent adds the
        // note id and path, which is why this pending intent must be mutable. The widget id in the
        // data keeps templates of different widgets apart even though all use request code 0.
        Intent clickintent = new Intent(context, NotesListWidgetProvider.class);
        clickintent.setAction(NotesListWidgetProvider.clickAction);
        clickintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        clickintent.setData(Uri.parse(clickintent.toUri(Intent.URI_INTENT_SCHEME)));

        // set list view item click intent
        PendingIntent clickpi = PendingIntent.getBroadcast(context, 0, clickintent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        widget.setPendingIntentTemplate(R.id.appwidget_list, clickpi);

        widget.setOnClickPendingIntent(R.id.icon,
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
     * Maps a shortcut type to an activity launch: shortcut_note_app opens NotesActivity,
     * shortcut_template opens TemplateSelectActivity, appwidget_list opens
     * WidgetPermissionActivity with only its MIME type set, and any other type goes to
     * WidgetPermissionActivity as ACTION_EDIT with the type as MIME type. Since the request code
     * is the widget id, one widget's buttons are told apart only by class or MIME type.
     */
    private static PendingIntent createPendingIntent(Context context, String type, int appWidgetId) {
        Intent intent;
        int flags = 0;
        intent = new Intent(context, NotesListWidgetProvider.class);
        if (type.equals("appwidget_list")) {
            intent.setClass(context, WidgetPermissionActivity.class);
            intent.setType(type);
        } else if(type.equals("shortcut_note_app")){
            intent.setClass(context, NotesActivity.class);
            // The activity starts in a new task, and any task it already had is cleared first.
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
        return PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(NotesListWidgetProvider.clickAction.equals(action)){
            int noteId = intent.getIntExtra("NOTEID", -1);
            String noteName = intent.getStringExtra("note_path");

            // Both extras come from the row's fill-in intent; a click broadcast missing either one
            // is ignored.
            if(noteId != -1 && noteName != null) {
                Uri noteUri = ContentUris.withAppendedId(NoteUriContract.CONTENT_URI, noteId);
                // Encrypted notes are sent with their path and an encrypted flag, others as
                // ACTION_VIEW with folder id 0. NEW_TASK is needed because both are started from
                // the application context, not from an activity.
                if (ZipUtils.hasEncryptMarker(noteName)) {
                    Intent i = new Intent();
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    i.putExtra("note_path", noteName);
                    i.setData(noteUri);
                    i.putExtra("note_encrypted", true);
                    i.setClass(context, WidgetPermissionActivity.class);
                    startActivitySafely(context.getApplicationContext(), i);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    i.putExtra("folder_id", 0);
                    i.setData(noteUri);
                    i.setClass(context.getApplicationContext(), WidgetPermissionActivity.class);
                    startActivitySafely(context.getApplicationContext(), i);
                }
            }
        }

        // Every intent, click broadcasts included, still goes to the base class, which dispatches
        // the standard widget broadcasts to onUpdate and the other callbacks.
        super.onReceive(context, intent);
    }

    /**
     * ActivityNotFoundException is swallowed, so a tap whose target cannot be resolved does
     * nothing instead of crashing the receiver.
     */
    static void startActivitySafely(Context context, Intent intent) {
        try {
          context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // pass
        }
    }

    /**
     * Service named by the adapter intent; it gives each binding a new factory built with the
     * application context and that intent.
     */
    public static class NotesListWidgetService extends RemoteViewsService {

        @Override
        public RemoteViewsFactory onGetViewFactory(Intent intent) {
            return new NotesListRemoteViewsFactory(NotesListWidgetService.this, getApplicationContext(), intent);
        }
    }
}
