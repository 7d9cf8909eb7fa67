/*
 * Shows a Baidu map with zoom and center buttons and tracks the device location through a
 * LocationService. On each resume a BaiduLocatingTask is posted after one second. Its result
 * reaches BaiduLocationCallback, which saves the fix and draws it, and BaiduMapHandler messages
 * clear locationPending. That flag decides what the center button does: start a new request when
 * it is clear, or jump to the last saved fix while a request is pending. The map manager is
 * created and initialized in onCreate before the map view is set up, because setupMapView
 * registers its listener with that manager; it is then stopped, started and destroyed along with
 * the activity.
 */
package com.garraro.sc002.map;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.location.LocationResultListener;
import com.garraro.sc002.location.LocationService;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapActivity extends Activity implements View.OnClickListener {
    
    /**
     * Set to this activity in onCreate; the listener and handler classes use it to show toasts.
     */
    Context context;
    private BMapManager mapManager;
    private MapView mapView;
    private MapController mapController;
    private ImageView zoomOutButton, zoomInButton, centerButton;
    
    private ActionBar actionBar;
    
    /**
     * Starts true, so a center tap before the first fix only tries to move to a saved location.
     * scheduleLocating sets it; a fix or a 273 message clears it.
     */
    boolean locationPending = true;
    LocationService locator;
    private LocationResultListener locationCallback;
    /**
     * Created with the activity on the main thread, so its messages and posted tasks run on the UI
     * thread.
     */
    Handler handler = new BaiduMapHandler(this);
    private Runnable locatingTask;
    
    /**
     * Null until the first fix; after that, latitude is at index 0 and longitude at index 1, as
     * boxed Doubles.
     */
    private List recentLocation;
    
    /* map life cycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = this;
        mapManager = new BMapManager(getApplicationContext());
        // A failed init only shows a toast; setup continues with the same manager.
        if (!initMapManager()) {
            ToastHelper.showToastResId(context, R.string.note_map_init_fail);
        }
        
        setContentView(R.layout.baidumap_activity);
        
        setupMapView();
        setupMapCenter();
        setupActionBar();

        // The locator must exist before onResume, because scheduleLocating skips when it is null.
        setupLocator();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_zoomout: {
                mapController.zoomOut();
            } break;
            case R.id.btn_zoomin: {
                mapController.zoomIn();
            } break;
            case R.id.btn_center: {
                // With no request outstanding, start one; otherwise reuse the last fix, which does
                // nothing if none has been saved yet.
                if (!locationPending) {
                    scheduleLocating();
                } else {
                    moveToRecentLocation();
                }
            } break;
            default: { } break;
        }
    }

    /* map */

    private boolean initMapManager() {
        return mapManager.init(new BaiduGeneralListener(this));
    }
    
    private MKMapViewListener createMapViewListener() {
        return new BaiduMapViewListener(this);
    }
    
    private void setupMapView() {
        mapView = (MapView) findViewById(R.id.bmapsView);
        // The activity's own ImageView buttons take the place of the built-in zoom controls.
        mapView.setBuiltInZoomControls(false);
        mapView.getOverlays().clear();
        mapView.regMapViewListener(mapManager, createMapViewListener());
    }

    private void setupMapCenter() {
        mapController = mapView.getController();
        mapController.setZoom(15.0f);

        Intent intent = getIntent(); 
        GeoPoint point;
        if (hasLocationExtras(intent)) {
            Bundle b = intent.getExtras();
            // The extras are read as ints and passed unchanged, so callers must supply
            // microdegrees, with y as latitude and x as longitude. Both extras must be present, or
            // the default center is used.
            point = new GeoPoint((int) b.getInt("y"), (int) b.getInt("x")); 
        } else {
            /* default center to Beijing */
            point = new GeoPoint((int)(39.945 * 1E6), (int)(116.404 * 1E6));
        }
        // GeoPoint takes integer microdegrees: 39.945 becomes 39945000 and 116.404 becomes
        // 116404000.
        mapController.setCenter(point);
    }

    private boolean hasLocationExtras(Intent intent) {
        return intent.hasExtra("x") && intent.hasExtra("y");
    }

    private void setupActionBar() {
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

    /**
     * Does nothing until saveRecentLocation has run at least once.
     */
    private void moveToRecentLocation() {
        if (recentLocation != null) {
            showLocation((Double) recentLocation.get(0), (Double) recentLocation.get(1));
        }
    }

    /**
     * move to a certain location
     */
    final void showLocation(double latitude, double longitude) {
        // Replaces all overlays with one location marker at the given coordinates, then redraws
        // and animates the map there.
        if (mapView != null) {
            MyLocationOverlay overlay = new MyLocationOverlay(mapView);
            LocationData data = new LocationData();
            data.latitude = latitude;
            data.longitude = longitude;
            data.direction = 2.0f;
            overlay.setData(data);
            mapView.getOverlays().clear();
            mapView.getOverlays().add(overlay);
            mapView.refresh();
            // Degrees are scaled to microdegrees, e.g. 40.5 becomes 40500000; the int cast drops
            // any fraction below one microdegree.
            mapView.getController().animateTo(new GeoPoint((int)(data.latitude * 1E6), (int)(data.longitude * 1E6)));
        }
    }
    
    /* location */
    
    final void saveRecentLocation(double latitude, double longitude) {
        // Each call replaces the list rather than updating it; autoboxing stores Doubles, which
        // matches the casts in moveToRecentLocation.
        recentLocation = new ArrayList(2);
        recentLocation.add(0, latitude);
        recentLocation.add(1, longitude);
    }
    
    /**
     * Called from onCreate. It must run before scheduleLocating can post anything, since that
     * method skips while locator or locatingTask is null.
     */
    public void setupLocator() {
        locationCallback = new BaiduLocationCallback(this);
        locator = new LocationService(context, locationCallback);
        locatingTask = new BaiduLocatingTask(this);
    }
    
    private void scheduleLocating() {
        // locationPending is set before the delay, so center taps during the one-second wait go to
        // the saved fix instead of posting another task.
        if ((locator != null) && (handler != null) && (locatingTask != null))  {
            locationPending = true;
            handler.postDelayed(locatingTask, 1000);
        }
    }

    /* activity life cycle */
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in the same bundle.
        mapView.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        mapView.onRestoreInstanceState(savedInstanceState);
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
                if (mapView != null) {
                    // This only asks the map for its current image, and the activity stays open;
                    // the bitmap arrives later through the MKMapViewListener registered in
                    // setupMapView.
                    mapView.getCurrentMap();
                }
            } break;
            // Cancel and Up both finish with RESULT_CANCELED.
            case R.id.map_cancel: {
                setResult(RESULT_CANCELED);
                finish();
            } break;
            case android.R.id.home: {
                setResult(RESULT_CANCELED);
                finish();
            } break;
            default: { } break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // All pending locating tasks and 273/4096 messages are removed first, so none of them runs
        // against the destroyed map.
        handler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            mapView.destroy();
        }
        
        if (mapManager != null) {
            mapManager.destroy();
            mapManager = null;
        }
        
        // A request is stopped only while locationPending is set; after a fix or a failure the
        // flag is already clear.
        if (locationPending) {
            locator.stopRequest();
        }
        
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }

        if (mapManager != null) {
            // The map engine is stopped in the background and restarted in onResume.
            mapManager.stop();
        }
        
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }

        if (mapManager != null) {
            mapManager.start();
        }
        
        // Each resume posts a new locating task, so returning to the activity refreshes the
        // location.
        scheduleLocating();
        
        super.onResume();
    }

}
