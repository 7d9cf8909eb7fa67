/*
 * Finishes the dialog's owning activity when its button is pressed; the context must be an
 * Activity or the cast throws.
 */
package com.garraro.sc002.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener{
    private final Context context;

    FinishActivityListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((Activity) context).finish();
    }
}
