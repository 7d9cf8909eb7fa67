package com.melrolia.quicknote;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;

/**
 * Keeps the floating quick-note button on screen while it is enabled: a timer polls every half
 * second and shows or dismisses the button; stopping the service removes all floating windows.
 */
public class FloatWindowService extends Service {

    /** Main-thread handler the poll task posts the button show to. */
    Handler handler = new Handler();

    /** The first show plays the whole widget (with its turn), later ones only bring the button. */
    boolean isFirstShow = true;

    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new ServicePollTask(this), 0, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    boolean shouldHideFloatButton() {
        return !FloatButtonSettings.isFloatButtonEnabled(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        Context context = getApplicationContext();
        FloatWindowManager.dismissFloatButton(context);
        FloatWindowManager.hideNoteView(context);
        FloatWindowManager.dismissTrashCan(context);
    }
}
