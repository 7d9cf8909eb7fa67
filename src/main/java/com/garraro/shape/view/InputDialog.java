/*
 * Builds and shows a one-field text dialog as soon as it is constructed, and reports the result to
 * a Handler. Both buttons share one InputDialogClickListener, which sends cancelWhat on cancel, or
 * okWhat with the trimmed text on OK. An InputTextWatcher keeps OK disabled while the text is
 * blank.
 */
package com.garraro.shape.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.garraro.notes.R;

/**
 * 通用输入对话框
 */
public class InputDialog {
    Activity activity;
    int cancelWhat;
    int okWhat;
    Handler handler;

    public InputDialog(Activity activity, Handler handler,
            String defaultTitle, String title, int cancelWhat, int okWhat) {
        Context context = activity;
        this.activity = activity;
        this.handler = handler;
        this.cancelWhat = cancelWhat;
        this.okWhat = okWhat;
        // With an action bar the dialog is themed through a wrapper around the activity; otherwise
        // the activity context is used as it is.
        if (activity.getActionBar() != null) {
            context = new ContextThemeWrapper(activity, R.style.InLifeTheme);
        }
        
        final View view = View.inflate(context, R.layout.common_input_dialog,
                null);
        EditText editText = (EditText) view
                .findViewById(R.id.common_input_dlg_edit_text);
        if (!TextUtils.isEmpty(defaultTitle)) {
            editText.setText(defaultTitle);
            // Selecting the whole default text lets the first keystroke replace it.
            editText.setSelection(0, editText.getText().length());
        }
        final EditText finalEditText = editText;
        final DialogInterface.OnClickListener btCbListener = new InputDialogClickListener(this, finalEditText);
        AlertDialog dlg = new AlertDialog.Builder(context).setTitle(title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, btCbListener)
                .setPositiveButton(android.R.string.ok, btCbListener).create();

        // Asks for the soft keyboard to show with the dialog, without adjusting the window for it.
        dlg.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // getButton only returns the dialog's buttons once it has been shown, so the disable check
        // must follow show(); the watcher is attached after setText, so it reacts only to later
        // edits.
        dlg.show();
        // the ok button stays disabled while the text is empty
        if (finalEditText.getText().length() == 0) {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setEnabled(false);
        }
        // add text change listener for edit text
        editText.addTextChangedListener(new InputTextWatcher(this, dlg, finalEditText));
    }

}
