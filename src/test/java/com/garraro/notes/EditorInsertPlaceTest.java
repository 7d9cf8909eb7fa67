package com.garraro.notes;

import static com.garraro.notes.EditorTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garraro.sc002.map.BaiduMapActivity;
import com.garraro.sc002.view.component.ImageBox;
import com.garraro.sc002.view.component.LocationBox;
import com.garraro.sc002.view.component.WeatherBox;
import com.google.maps.GeocodingServer;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Location, weather and map objects inserted into a new note. */
@RunWith(RobolectricTestRunner.class)
public class EditorInsertPlaceTest {
    private Application app;
    private NoteViewEditorActivity editor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(Intent.ACTION_EDIT).setType("shortcut_new").setClass(app, NoteViewEditorActivity.class);
        editor = Robolectric.buildActivity(NoteViewEditorActivity.class, intent).setup().get();
        idle();
    }

    private Object lastObject() {
        List objects = editor.objectLayout.getmObjList();
        return objects.get(objects.size() - 1);
    }

    /** With Play services, the new box names the place the device is at, via the web geocoder. */
    @Test
    public void locationBoxShowsThePlaceName() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.71);
        fix.setLongitude(-74.0);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        GeocodingServer server = GeocodingServer.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("geocode_url", server.getUrl()).commit();
            editor.onPairSelected(R.id.insert_location, 1);
            LocationBox box = (LocationBox) lastObject();
            box.onClick(box);
            box.onClick(box);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView text = (TextView) box.findViewById(R.id.text);
            for (int i = 0; i < 500 && !text.getText().toString().contains("New York"); i++) {
                idle();
                Thread.sleep(10);
            }
            assertTrue(text.getText().toString(), text.getText().toString().contains("New York"));
        } finally {
            server.stop();
        }
    }

    /** The weather app's provider is not there: the box shows the sunny fallback. */
    @Test
    public void weatherBoxFallsBackToSunny() {
        editor.onPairSelected(R.id.insert_weather, 1);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        idle();
        WeatherBox box = (WeatherBox) lastObject();
        assertEquals(app.getString(R.string.weather_sunny),
                ((TextView) box.findViewById(R.id.text)).getText().toString());
    }

    /** The map's OK puts its image into the note as a picture. */
    @Test
    public void mapSnapshotIsInserted() throws Exception {
        editor.onPairSelected(R.id.insert_map, 1);
        Intent mapIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, mapIntent).setup().get();
        shadowOf(map).clickMenuItem(R.id.map_ok);
        shadowOf(editor).receiveResult(mapIntent, shadowOf(map).getResultCode(), null);
        List objects = editor.objectLayout.getmObjList();
        for (int i = 0; i < 500 && objects.isEmpty(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(lastObject() instanceof ImageBox);
    }
}
