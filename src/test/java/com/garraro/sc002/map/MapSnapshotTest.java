package com.garraro.sc002.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garraro.notes.NotesApplication;
import com.garraro.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapSnapshotTest {

    /** Without Play services the Baidu map opens; OK hands its image back for the editor. */
    @Test
    public void okHandsTheMapImageBackToTheEditor() {
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
        shadowOf(map).clickMenuItem(R.id.map_ok);

        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertNotNull(((NotesApplication) map.getApplication()).getSharedBitmap());
    }
}
