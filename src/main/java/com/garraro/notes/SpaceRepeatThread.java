package com.garraro.notes;

/**
 * Started by a long press on the space key: sends message 6 (one space) to the editor every 100 ms
 * until onTouch sees the key released and sets hasChanges.
 */
class SpaceRepeatThread extends Thread {
    final NoteViewEditorActivity activity;

    SpaceRepeatThread(NoteViewEditorActivity activity) {
        this.activity = activity;
        // Cleared here, on the UI thread, so a release that comes before run() still ends the loop.
        activity.hasChanges = false;
    }

    @Override
    public void run() {
        while (!activity.hasChanges) {
            activity.uiHandler.sendEmptyMessage(6);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
