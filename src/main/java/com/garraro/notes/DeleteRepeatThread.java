package com.garraro.notes;

/**
 * Started by a long press on the Del key: sends message 5 (one Del key) to the editor every 100 ms
 * until onTouch sees the key released and sets hasChanges.
 */
class DeleteRepeatThread extends Thread {
    final NoteViewEditorActivity activity;

    DeleteRepeatThread(NoteViewEditorActivity activity) {
        this.activity = activity;
        // Cleared here, on the UI thread, so a release that comes before run() still ends the loop.
        activity.hasChanges = false;
    }

    @Override
    public void run() {
        while (!activity.hasChanges) {
            activity.uiHandler.sendEmptyMessage(5);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
