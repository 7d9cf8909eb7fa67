/*
 * Lets the user pick a location: the launching intent's "location" extra is shown as the current
 * value, and alternatives are listed through a LocationListAdapter. A LocationService built with a
 * LocationCallback does the lookup, and a LocationRefreshRunnable is posted a second after every
 * resume; onPause cancels that task and stops the service request. Tapping a list entry returns it
 * as the "location" extra with RESULT_OK, while Back and Up return RESULT_CANCELED. The
 * package-visible fields are left open for the callback, runnable and adapter classes, which each
 * receive this activity.
 */
package com.garraro.notes;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garraro.sc002.location.LocationService;

public class LocationSelectionActivity extends BaseNoteActivity implements AdapterView.OnItemClickListener {
    static final String TAG = LocationSelectionActivity.class.getSimpleName();

    private ActionBar actionBar;
    private TextView currentLocationView;
    TextView alternativeFailView;
    private ListView alternativeListView;

    LocationListAdapter adapter;
    private String location;
    LocationService locationHelper;
    // LocationService holds its listener only weakly; this field keeps it alive.
    private LocationCallback locationCallback;

    private Handler refreshHandler = new Handler();
    private Runnable refreshTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_selection);

        currentLocationView = (TextView) findViewById(R.id.current_location);
        alternativeFailView = (TextView) findViewById(R.id.alternative_location_fail);
        alternativeListView = (ListView) findViewById(R.id.alternative_location_list);
        adapter = new LocationListAdapter(this, this);
        alternativeListView.setAdapter(adapter);
        alternativeListView.setOnItemClickListener(this);
       
        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A "location" extra is required: get returns null when it is absent, and toString on null
        // throws a NullPointerException.
        location = intent.getExtras().get("location").toString();
        currentLocationView.setText(location);

        locationCallback = new LocationCallback(this);
        locationHelper = new LocationService(getApplicationContext(), locationCallback);
        refreshTask = new LocationRefreshRunnable(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not just the first, so each return to the screen schedules a
        // fresh refresh after 1000 ms.
        refreshHandler.postDelayed(refreshTask, 1000);
    }

    @Override
    protected void onPause() {
        // The pending task is removed before the request is stopped, so no refresh fires while the
        // activity is paused.
        refreshHandler.removeCallbacks(refreshTask);
        locationHelper.stopRequest();

        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This only sets the result; super.onKeyDown still does the Back handling itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The cast assumes the adapter's items are Strings; the tapped text goes back to the
        // caller, not the current location.
        data.putExtra("location", (String) adapter.getItem(position));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
