package com.garraro.sc002.note.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Does BitmapDiskCache's file work on its worker thread. The message carries the file path:
 * what 1 turns a .tempcache dump into a PNG, what 2 exports the note at the path.
 */
class BitmapCompressHandler extends Handler {

	BitmapCompressHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				BitmapDiskCache.convertTempCache((String) msg.obj);
				break;
			case 2:
				BitmapDiskCache.logPath((String) msg.obj);
				break;
		}
	}
}
