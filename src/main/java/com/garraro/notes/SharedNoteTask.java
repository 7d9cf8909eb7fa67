/*
 * Turns a text share into a saved note off the UI thread and then opens it. doInBackground reads
 * the first intent, saves its subject and text as a new note folder, and looks up the new row's id
 * in the notes provider to build a content URI. onPostExecute, back on the UI thread, opens that
 * URI in NoteViewEditorActivity and finishes the sharing activity, while a null URI leaves the
 * activity open. A file-scheme stream aborts the save and sends message 2334 to the activity's
 * handler.
 */
package com.garraro.notes;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.garraro.sc002.template.FileNameGenerator;
import com.garraro.sc002.note.data.NoteExporter;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.notesave.NoteSaveHelper;
import com.garraro.sc002.template.TemplateResources;

import java.io.File;

class SharedNoteTask extends AsyncTask
{
	final HandleSharingActivity activity;
	protected Object doInBackground(Object... params)
	{
		Intent[] intentList = (Intent[]) params;
		return this.createSharedNoteUri(intentList);
	}

	protected void onPostExecute(Object result)
	{
		this.openSharedNote((Uri) result);
	}

	SharedNoteTask(HandleSharingActivity activity)
	{
		this.activity = activity;
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	protected Uri createSharedNoteUri(Intent... intentList)
	{
		Intent intent = intentList[0];
		Uri uri = null;
		// Only SEND intents are handled; anything else returns null, so nothing is opened.
		if (intent != null && "android.intent.action.SEND".equals(intent.getAction()))
		{
			String content = intent.getStringExtra("android.intent.extra.TEXT");
			String title = intent.getStringExtra("android.intent.extra.SUBJECT");
			String defaultTitle = this.activity.getResources().getString(TemplateResources.templateNameIds[2]);
			Bundle bundle = intent.getExtras();
			Uri streamUri = (Uri) bundle.getParcelable("android.intent.extra.STREAM");
			// A missing stream, or one with any other scheme, falls through to saving the shared
			// text.
			if (streamUri != null && "file".equalsIgnoreCase(streamUri.getScheme()))
			{
				// file:// streams are not supported; report the share as failed
				this.activity.handler.sendEmptyMessage(2334);
			}
			else
			{
				// For example, a storage path of /sdcard gives a root of /sdcard/.notes/, and the
				// folder path is that root plus the generated note name.
				String rootPath = new StringBuilder(String.valueOf(NotesApplication.getInstance().getStoragePath())).append(File.separator).append(".notes").append(File.separator).toString();
				String folderPath = new StringBuilder(String.valueOf(rootPath)).append(NoteExporter.generateNoteName()).toString();
				String mediaName = FileNameGenerator.buildAssetPath(-1, -1);
				NoteSaveHelper.saveNote(this.activity.getApplicationContext(), folderPath, mediaName, title, content, defaultTitle);
				Cursor cursor = null;
				long id = 0L;
				boolean findId = false;

				// look up the id of the note just saved under folderPath
				try
				{
					String[] projection = new String[]{"_id"};
					// The folder path is the lookup key, so the first row whose note column equals
					// it supplies the id.
					String selection = "note = ?";
					cursor = this.activity.getContentResolver().query(NoteUriContract.CONTENT_URI, projection, selection, new String[]{folderPath}, null);

					if (cursor != null && cursor.moveToFirst())
					{
						int index = cursor.getColumnIndex("_id");
						id = cursor.getLong(index);
						findId = true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (cursor != null)
					{
						cursor.close();
					}

				}

				// Without a matching row the URI stays null, and openSharedNote then opens
				// nothing.
				if (findId)
				{
					String uriString = new StringBuilder("content://com.melrolia.provider.Note/notes/").append(id).toString();
					uri = Uri.parse(uriString);
				}
			}
		}

		return uri;
	}

	protected void openSharedNote(Uri uri)
	{
		if (uri != null)
		{
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(uri);
			intent.putExtra("share_text", true);
			intent.setClass(activity.getApplicationContext(), NoteViewEditorActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		super.onPostExecute(uri);
	}
}
