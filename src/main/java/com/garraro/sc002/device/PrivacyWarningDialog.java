/*
 * Builds, but does not show, a privacy warning dialog from the everwell_warn layout, with a
 * caller-chosen message and a link that opens the privacy page. The buttons route to the callback:
 * OK stores the warning preference and then calls onSuccess, while Cancel calls onError.
 */
package com.garraro.sc002.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.base.ExportCallback;

public class PrivacyWarningDialog {

    public static boolean isWarningDisplayed = false;

    public static Dialog createPrivacyWarningDialog(final Context context, int messageResId, final ExportCallback callback) {

        View content = View.inflate(context, R.layout.everwell_warn, null);
        TextView messageView = (TextView) content.findViewById(R.id.everwell_privacy_message);
        TextView linkView = (TextView) content.findViewById(R.id.everwell_privacy_link);

        messageView.setText(messageResId);
        linkView.setOnClickListener(new PrivacyLinkClickListener(context));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.fih_note_data_warning_title_txt);
        builder.setView(content);
        builder.setPositiveButton(R.string.fih_note_data_warning_ok, new WarningOkListener(context, callback));
        builder.setNegativeButton(R.string.fih_note_data_warning_cancel, new WarningCancelListener(callback));
        // The dialog is non-cancelable, so neither back nor an outside touch can dismiss it; only
        // the two buttons close it, each running its callback path.
        builder.setCancelable(false);

        return builder.create();
    }
}
