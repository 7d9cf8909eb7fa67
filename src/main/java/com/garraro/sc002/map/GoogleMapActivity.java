/*
 * Shows a Google map fragment with zoom and center buttons, tracks the device location and returns
 * a snapshot of the map. Each resume posts GoogleLocatingTask after 1.5 seconds.
 * GoogleLocationCallback saves and shows the fix and later sends a 273 message, and
 * GoogleMapHandler then clears locating. While locating is set, the center button moves to the
 * saved fix; once it is clear, the button starts a new request. The OK menu item hands the map to
 * GoogleSnapshotCallback, which finishes the activity with its result.
 */
package com.garraro.sc002.map;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.location.LocationResultListener;
import com.garraro.sc002.location.LocationService;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.b.j;
import com.google.android.gms.maps.b.o;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapActivity extends FragmentActivity implements View.OnClickListener {

	Context context;

	/**
	 * Null when the fragment yields no map; in this class each use is guarded by a null check or
	 * by isMapReady.
	 */
	private com.google.android.gms.maps.c_2 googleMap;
	private ImageView zoomOutButton;
	private ImageView zoomInButton;
	private ImageView centerButton;

	private ActionBar actionBar;
	
	private LocationResultListener locationCallback ;
	LocationService locator = null;
	/**
	 * Starts true, so center taps before the first fix only move to a saved fix, if there is one.
	 */
	boolean locating = true;
	Handler handler = new GoogleMapHandler(this);
	/**
	 * Created with the activity, so onPause removes the same instance that startLocating posts.
	 */
	private Runnable locatingTask = new GoogleLocatingTask(this);
	
	private List recentLocation;

	/* map life cycle */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.googlemap_activity);
		setupMap();
		// Creates the locator eagerly; GoogleLocatingTask creates one only if locator is still
		// null.
		initLocator();
	}

	private void setupMap() {
		googleMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.gmapsView)).b();
		/* the map may be unavailable; isMapReady() reports it later */
		if (googleMap != null) {
			googleMap.a(com.google.android.gms.maps.b_2.a(
					new j(39.58, 116.2),14.0f));
			googleMap.c().a(false);
		}

		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		zoomOutButton = (ImageView) findViewById(R.id.btn_zoomout);
		zoomOutButton.setOnClickListener(this);
		zoomInButton = (ImageView) findViewById(R.id.btn_zoomin);
		zoomInButton.setOnClickListener(this);
		centerButton = (ImageView) findViewById(R.id.btn_center);
		centerButton.setOnClickListener(this);
	}

	final void initLocator() {
		Log.d("GoogleMapActivity", "initLocationManager()");
		locationCallback = new GoogleLocationCallback(this);
		locator = new LocationService(context, locationCallback);
	}

	/**
	 * move camera to designated location
	 */
	final void moveCamera(double latitude, double longitude) {
		if (googleMap != null) {
			googleMap.b(
					com.google.android.gms.maps.b_2.a(new j(latitude, longitude)));
			googleMap.b();
			googleMap.a(new o().a(new j(latitude, longitude)));
		}
	}
	
	/**
	 * Replaced on every fix; latitude is at index 0 and longitude at index 1, boxed as Double.
	 */
	final void saveRecentLocation(double latitude, double longitude) {
		recentLocation = new ArrayList(2);
		recentLocation.add(0, latitude);
		recentLocation.add(1, longitude);
	}

	/* activity life cycle */

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		// stopRequest is called whenever a locator exists, since a request may run after resume.
		if (locator != null) {
			locator.stopRequest();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// onResume posts the task again.
		handler.removeCallbacks(locatingTask);
		super.onPause();
	}

	@Override
	protected void onResume() {
		startLocating();

		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.map_ok: {
			// A snapshot is taken only when the map exists; otherwise isMapReady has already shown
			// a toast.
			if (isMapReady()) {
				takeSnapshot();
			}
		}
			break;
		case R.id.map_cancel: {
			// Cancel and Up both return RESULT_CANCELED.
			setResult(RESULT_CANCELED);
			finish();
		}
			break;
		case android.R.id.home: {
			setResult(RESULT_CANCELED);
			finish();
		}
			break;
		default: {
		}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// While the map is missing, every button only shows the not-ready toast.
		if (isMapReady()) {
			switch (v.getId()) {
			case R.id.btn_center: {
				Log.d("GoogleMapActivity", "btn_center");
				if (!locating) {
					Log.d("GoogleMapActivity", "!hasStarted");
					// Set at once, so further taps during the 1.5-second delay move to the saved
					// fix instead of posting more tasks.
					locating = true;
					startLocating();
				} else {
					moveToRecentLocation();
				}
			}
				break;
			case R.id.btn_zoomin: {
				if (googleMap != null) {
					googleMap.a(
							com.google.android.gms.maps.b_2.a(), null);
				}
			}
				break;
			case R.id.btn_zoomout: {
				if (googleMap != null) {
					googleMap.a(
							com.google.android.gms.maps.b_2.b(), null);
				}
			}
				break;
			default: {
			}
				break;
			}
		}
	}
	
	private void moveToRecentLocation() {
		Log.d("GoogleMapActivity", "setRecentLocation");
		if (recentLocation != null) {
			// Nothing happens before the first fix has been saved.
			moveCamera((Double) recentLocation.get(0), (Double) recentLocation.get(1));
		}
	}
	
	private void startLocating() {
		Log.d("GoogleMapActivity", "startLocating()");
		// Each call posts another task; removeCallbacks in onPause clears every pending post of
		// this Runnable.
		handler.postDelayed(locatingTask, 1500);
	}

	public void takeSnapshot() {
		GoogleSnapshotCallback snapshotCallback = new GoogleSnapshotCallback(this);
		// The callback finishes the activity when the bitmap arrives, so nothing follows here.
		googleMap.a(snapshotCallback);
	}

	/**
	 * Shows the not-ready toast as a side effect whenever it returns false.
	 */
	private boolean isMapReady() {
		boolean ready = true;
		if (googleMap == null) {
			ToastHelper.showToastResId(context, R.string.note_map_not_ready);
			ready = false;
		}
		return ready;
	}

}
