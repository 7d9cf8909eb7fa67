/*
 * Check-change listener that switches a password field between visible and masked text. When
 * checked, HideReturnsTransformationMethod shows the characters. When unchecked,
 * PasswordTransformationMethod masks them. Only the way the field displays its text changes; the
 * text itself stays as it is.
 */
package com.garraro.notes;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    private final EditText passwordField;
    final NotesActivity activity;

    PasswordToggleListener(NotesActivity notesactivity, EditText edittext)
    {
        super();
        activity = notesactivity;
        passwordField = edittext;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
        {
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            return;
        } else
        {
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            return;
        }
    }
}
