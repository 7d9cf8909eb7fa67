/*
 * Delivers LocationService results to one LocationBox. An address is shown at once; if the box is
 * awaiting a request, the address is saved through the editor, the flag is cleared and the layout
 * is notified, otherwise it goes straight into the note object. Failures post message 4096 to the
 * box's handler, and POI and coordinate results are ignored.
 */
package com.garraro.sc002.view.component;

import android.util.Log;

import com.garraro.sc002.location.LocationResultListener;

import java.util.ArrayList;

class LocationCallback implements LocationResultListener {

    final LocationBox owner;

    LocationCallback(LocationBox box) {
        this.owner = box;
    }

    @Override
    public void onAddressResult(String location) {
        Log.i(LocationBox.TAG, "singleLocation, location = " + location);
        owner.textView.setText(location);

        if (owner.awaitingLocation) {
            owner.saveContent(owner.getContent());
            owner.awaitingLocation = false;
            owner.objectLayout.notifyContentChanged();
        }
        else {
            owner.noteObject.setText(owner.getContent());
        }
    }

    @Override
    public void onPoiListResult(ArrayList list) {
    }

    @Override
    public void onLatLngResult(double lat, double lng) {
    }

    @Override
    public void onFailure() {
        Log.i(LocationBox.TAG, "!!! fail !!!");
        owner.messageHandler.sendEmptyMessage(4096);
    }
}
