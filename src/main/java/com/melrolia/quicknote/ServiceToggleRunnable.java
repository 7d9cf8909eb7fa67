package com.melrolia.quicknote;

import android.content.Context;

/**
 * ServiceToggleRunnable is a extension of Runnable class, which shows the
 * float widget once when the service's flag is set, otherwise the float button
 */
class ServiceToggleRunnable implements Runnable {

    final ServicePollTask pollTask;

    /**
     * Constructor
     *
     * @param pollTask Indicates the task which is used to do polling
     */
    ServiceToggleRunnable(ServicePollTask pollTask) {
        this.pollTask = pollTask;
    }

    /**
     * The first show opens the whole widget and clears isFirstShow, so every later show brings
     * back only the float button.
     */
    @Override
    public void run() {
        Context context;
        if (pollTask.service.isFirstShow) {
            context = pollTask.service.getApplicationContext();
            FloatWindowManager.showFloatWidget(context);
            pollTask.service.isFirstShow = false;
        } else {
            context = pollTask.service.getApplicationContext();
            FloatWindowManager.showFloatButton(context);
        }
    }
}
