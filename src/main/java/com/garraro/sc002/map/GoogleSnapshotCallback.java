/*
 * Turns a map snapshot into the activity's result. A bitmap is scaled down and stored on the
 * application, and the activity finishes with RESULT_OK; a null bitmap finishes it with
 * RESULT_CANCELED.
 */
package com.garraro.sc002.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.garraro.notes.NotesApplication;

class GoogleSnapshotCallback implements com.google.android.gms.maps.f {
	
	final GoogleMapActivity activity;
	
	GoogleSnapshotCallback(GoogleMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(Bitmap bitmap) {
		handBack(activity, bitmap);
	}

	/** Also the Baidu map's snapshot listener's body. */
	static void handBack(Activity activity, Bitmap bitmap) {
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			 // Both axes shrink by 0.8, e.g. a 1000x600 bitmap becomes 800x480.
			 matrix.postScale(0.8f, 0.8f);
			bitmap = Bitmap.createBitmap(
					bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			((NotesApplication) activity.getApplication()).setSharedBitmap(bitmap);
			activity.setResult(GoogleMapActivity.RESULT_OK);
			activity.finish();
		} else {
			activity.setResult(GoogleMapActivity.RESULT_CANCELED);
			activity.finish();
		}
	}

}
