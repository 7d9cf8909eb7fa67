package com.garraro.sc002.note3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import com.garraro.notes.R;
import com.garraro.sc002.provider.NoteUriContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderListActivityTest {

    /** The notebooks are listed by title, and a tap opens the chosen one as the target list. */
    @Test
    public void listsNotebooksAndOpensTheChosenOne() {
        long home = 0;
        for (String title : new String[] { "Work", "Home" }) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("type", 1);
            values.put("parent", 0);
            home = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(NoteUriContract.NOTES_URI, values));
        }
        FolderListActivity activity = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, null, list);
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotesFileListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Home", started.getStringExtra("TITLE"));
        assertEquals(home, started.getLongExtra("ID", -1));
    }
}
