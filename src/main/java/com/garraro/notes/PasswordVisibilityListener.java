/*
 * Checkbox listener that switches the given input between showing its characters and masking them.
 */
package com.garraro.notes;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordVisibilityListener
  implements CompoundButton.OnCheckedChangeListener
{
  final NoteViewEditorActivity activity;
  private final EditText input;
  
  PasswordVisibilityListener(NoteViewEditorActivity activity, EditText input)
  {
    this.activity = activity;
    this.input = input;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // Checked shows plain text through HideReturnsTransformationMethod, and unchecked restores
    // PasswordTransformationMethod masking; both come from shared getInstance singletons.
    if (isChecked) {
      this.input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else {
      this.input.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
  }
}
