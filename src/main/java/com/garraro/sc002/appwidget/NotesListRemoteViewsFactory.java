/*
 * Supplies the rows of the notes list widget. onDataSetChanged queries the notes provider for rows
 * of type 0, newest modified first, and keeps that cursor for getCount and getViewAt to read. Each
 * row shows the note title and carries a fill-in intent with the note id and path, which is merged
 * into the click template that NotesListWidgetProvider sets on the list. The cursor belongs to
 * this factory: it is closed and replaced on each refresh and closed in onDestroy.
 */
package com.garraro.sc002.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.garraro.notes.R;
import com.garraro.sc002.provider.NoteUriContract;

class NotesListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    final NotesListWidgetProvider.NotesListWidgetService service;
    private Context context;
    private Cursor cursor;
    private int appWidgetId;

    public NotesListRemoteViewsFactory(NotesListWidgetProvider.NotesListWidgetService notesListWidgetService, Context applicationContext,
            Intent intent) {
        this.service = notesListWidgetService;
        this.context = applicationContext;
        // Defaults to 0 when the intent has no widget id extra.
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    @Override
    public int getCount() {
        // Before the first refresh, or after onDestroy, there is no cursor and the list is empty.
        return this.cursor == null ? 0 : this.cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews item;
        // A null view is returned when there is no cursor or the position is past the last row.
        if (this.cursor == null || !this.cursor.moveToPosition(position)) {
            item = null;
        } else {
            String title = this.cursor.getString(this.cursor.getColumnIndex("title"));
            int noteId = this.cursor.getInt(this.cursor.getColumnIndex("_id"));
            String notePath = this.cursor.getString(this.cursor.getColumnIndex("note"));

            item = new RemoteViews(this.context.getPackageName(), R.layout.widget_list_item);
            item.setTextViewText(R.id.widget_list_note_title, title);
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putInt("NOTEID", noteId);
            extras.putString("note_path", notePath);
            intent.putExtras(extras);
            item.setOnClickFillInIntent(R.id.widget_list_note, intent);
        }

        return item;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {}

    @Override
    public void onDataSetChanged() {
        // The old cursor is closed before the new query so that a refresh does not leave it open;
        // if the query returns null, the list shows as empty.
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }

        // Only rows with type 0 are listed, sorted by modified time descending.
        this.cursor = this.context.getContentResolver().query(
                NoteUriContract.CONTENT_URI,
                null,
                "type = 0",
                null,
                "modified DESC");
    }

    @Override
    public void onDestroy() {
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
    }
}
