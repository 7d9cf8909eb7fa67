/*
 * Checkbox listener that switches an edit field between showing its text and masking it as a
 * password, without changing the text itself.
 */
package com.garraro.sc002.note3;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

class PasswordToggleListener implements OnCheckedChangeListener {
    final Note3SearchActivity activity;
    private final EditText text;
        
        PasswordToggleListener(Note3SearchActivity a, EditText et) {
            activity = a;
            text = et;
        }
        
        @Override
        public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
            // Checked removes the masking and unchecked restores it; each change replaces the
            // field's transformation method.
            if(isChecked) {
                text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                text.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }
