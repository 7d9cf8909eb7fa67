/*
 * Validates the two password fields when the dialog's button is clicked, handing a matching
 * non-empty password to the owner dialog and otherwise showing a toast and keeping the dialog
 * open.
 */
package com.garraro.shape.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garraro.notes.R;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ToastHelper;

class PasswordConfirmClickListener implements DialogInterface.OnClickListener {

    private final EditText  passwordField;
    private final EditText  confirmPasswordField;
    private final View             anchorView;

    final PasswordDialog   owner;

    PasswordConfirmClickListener(PasswordDialog owner, EditText passwordField
        , EditText confirmPasswordField, View anchorView) {
        this.owner = owner;
        this.passwordField = passwordField;
        this.confirmPasswordField = confirmPasswordField;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog may close; a failed check below keeps it open.
        DimenUtils.allowDialogDismiss(dialog);

        String pass = passwordField.getText().toString();
        String confPass = confirmPasswordField.getText().toString();

        // Emptiness is checked first so two empty fields are never accepted as a match; e.g. ""
        // and "abc" give the not-fulfilled toast.
        if (pass == null || confPass == null || pass.isEmpty() || confPass.isEmpty()) {
            ToastHelper.showToastResId(owner.context, R.string.note_password_not_fulfill);
            DimenUtils.keepDialogOpen(dialog);
        } else if (pass.equals(confPass)) {
            owner.sendPassword(pass);
            AppFlags.setOneImage(true);
            DimenUtils.hideSoftInput(owner.context, anchorView);
        } else {
            ToastHelper.showToastResId(owner.context, R.string.note_password_not_same);
            DimenUtils.keepDialogOpen(dialog);
        }
    }
}
