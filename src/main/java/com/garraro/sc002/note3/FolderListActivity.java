/*
 * Shows the notes provider's folder rows in a list, ordered by title, and passes item clicks to a
 * FolderListClickListener. onCreate builds the list once. The cursor stays open as the adapter's
 * data until onDestroy closes it. A result for request code 1234 finishes this screen.
 */
package com.garraro.sc002.note3;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garraro.notes.R;
import com.garraro.sc002.note3.list.NotebookListAdapter;
import com.garraro.sc002.provider.NoteUriContract;

public class FolderListActivity extends Activity{
	
	private ListView listView;
	private NotebookListAdapter adapter;
	private Cursor folders;
	private AdapterView.OnItemClickListener itemClickListener = new FolderListClickListener(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_list);
        listView = (ListView) findViewById(R.id.list);
        loadFolders(); 
    }
	
	private void loadFolders() {
		folders = null;
		try {
			String[] projection = new String[] { "_id",
					"title" };
			// type=1 selects folders
			folders = getContentResolver().query(NoteUriContract.CONTENT_URI,
					projection, "type=1", null,
					"title");
		} catch (Exception ex) {
		}
		// If the query throws, the exception is dropped, so folders stays null and the adapter
		// gets no cursor. The empty view set below then covers the list.
		adapter = new NotebookListAdapter(this,
				folders);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected void onDestroy() {
		if (folders != null) {
			folders.close();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// Only request code 1234 finishes the activity; any other code is just passed to the
		// superclass.
		case 1234:
			finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
