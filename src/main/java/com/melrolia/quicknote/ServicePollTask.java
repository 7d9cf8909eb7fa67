package com.melrolia.quicknote;

import android.content.Context;

import java.util.TimerTask;

/**
 * ServicePollTask
 * periodically shows or dismisses the float button depending on the state
 * of the float window service.
 */
class ServicePollTask extends TimerTask {

    /**
     * The floating service
     */
    final FloatWindowService service;

    ServicePollTask(FloatWindowService service) {
        super();
        this.service = service;
    }

    /**
     * Runs on the timer thread. Showing the button is posted to the service handler, while
     * dismissal is called directly from this thread. If neither condition holds, nothing happens.
     */
    @Override
    public void run() {
        if (!FloatWindowManager.hasFloatButton() && !service.shouldHideFloatButton()) {
            service.handler.post(new ServiceToggleRunnable(this));
        } else if (FloatWindowManager.hasFloatButton() && service.shouldHideFloatButton()) {
            Context context = service.getApplicationContext();
            FloatWindowManager.dismissFloatButton(context);
        }
    }
}
