package com.garraro.sc002.collage;

import com.garraro.notes.NotesApplication;

/**
 * Waits (at most five seconds) until the application holds a decoded bitmap for every picked
 * picture, then has the editor's handler load them into the template view.
 */
final class CollageLoadThread extends Thread {
	final CollageEditorActivity activity;

	CollageLoadThread(CollageEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NotesApplication app = (NotesApplication) activity.getApplication();
		for (int i = 0; i < 50; i++) {
			if (app.getCollageBitmaps() != null && app.getCollageBitmaps().length >= activity.picNames.size()) {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		activity.uiHandler.sendEmptyMessage(0);
	}
}
