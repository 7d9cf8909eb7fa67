/*
 * Shows a password-verification dialog over this activity as a managed dialog with id 17. The
 * note's Uri and path come from the launching intent. OK hands the entered text to a confirm
 * listener, while the cancel button and back each get their own listener. A checkbox toggles
 * whether the password is visible.
 */
package com.garraro.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class EncryptDialogActivity extends Activity {
  Uri fileUri;
  String notePath = null;
  long noteId = 0;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    fileUri = intent.getData();
    notePath = intent.getStringExtra("note_path");
    // Id 17 must match the case in onCreateDialog and onPrepareDialog and the removeDialog call in
    // onDestroy.
    showDialog(17);
  }

  @Override
  protected void onDestroy() {
    // Drops the managed dialog so the activity no longer holds it after destruction.
    removeDialog(17);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected Dialog onCreateDialog(int id, Bundle args) {
    Dialog dialog = null;
    switch(id) {
    case 17:
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      LayoutInflater inflater = getLayoutInflater();
      View view = inflater.inflate(R.layout.verify_password, null);
      EditText passwordInput = (EditText)view.findViewById(R.id.password);
      CompoundButton.OnCheckedChangeListener pvl = new PasswordVisibilityListener2(this, passwordInput);
      CheckBox passwordVisibility = (CheckBox) view.findViewById(R.id.show_password);
      passwordVisibility.setOnCheckedChangeListener(pvl);
      builder.setTitle(R.string.note_password_verification)
        .setView(view)
        .setPositiveButton(R.string.ok, new PasswordConfirmListener(this, passwordInput))
        .setNegativeButton(R.string.cancel, new EncryptDialogFinishListener(this))
        .setOnCancelListener(new FinishCancelListener(this));
      dialog = builder.create();
      break;

    default:
      dialog = super.onCreateDialog(id, args);
        break;
    }
    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    switch (id) {
    case 17:
      EditText password = (EditText) dialog.findViewById(R.id.password);
      // onPrepareDialog runs on every showDialog, so each showing starts with an empty password
      // field even when the dialog object is reused.
      password.setText("");
      break;
    }
    super.onPrepareDialog(id, dialog, args);
  }
}
