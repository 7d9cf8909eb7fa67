/*
 * Stops any recording in a RecordView when the phone rings or goes off hook. The view is held
 * weakly, so once it has been collected each callback does nothing.
 */
package com.garraro.shape.view;

import android.telephony.PhoneStateListener;

import java.lang.ref.WeakReference;

class CallStateListener extends PhoneStateListener {
	WeakReference ownerRef;

	public CallStateListener(RecordView paramRecordView) {
		this.ownerRef = new WeakReference(paramRecordView);
	}

	public void onCallStateChanged(int paramInt, String paramString) {
		RecordView localRecordView = (RecordView) this.ownerRef.get();
		if (localRecordView == null)
			return;
		// 1 and 2 are TelephonyManager's ringing and off-hook states.
		if ((paramInt == 1) || (paramInt == 2)) {
			localRecordView.stopIfRecording();
		}
	}
}
