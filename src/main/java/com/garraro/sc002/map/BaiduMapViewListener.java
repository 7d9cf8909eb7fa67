package com.garraro.sc002.map;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.baidu.mapapi.map.MKMapViewListener;
import com.garraro.notes.NotesApplication;

/**
 * Receives the image that MapView.getCurrentMap asks for and hands it back to the editor, as
 * GoogleSnapshotCallback does for the Google map.
 */
class BaiduMapViewListener implements MKMapViewListener {

    final BaiduMapActivity activity;

    BaiduMapViewListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetCurrentMap(Bitmap bitmap) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postScale(0.8f, 0.8f);
            bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ((NotesApplication) activity.getApplication()).setSharedBitmap(bitmap);
            activity.setResult(BaiduMapActivity.RESULT_OK);
        } else {
            activity.setResult(BaiduMapActivity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
