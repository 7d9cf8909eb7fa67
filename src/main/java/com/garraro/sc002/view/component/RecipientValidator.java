/*
 * Validates recipient text for an AutoCompleteTextView. Text counts as valid when
 * ContactBox.parseAddresses finds at least one address in it.
 */
package com.garraro.sc002.view.component;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.widget.AutoCompleteTextView;

public class RecipientValidator
  implements AutoCompleteTextView.Validator
{
  final ContactBox view;
  
  public RecipientValidator(ContactBox contactBox)
  {
    this.view = contactBox;
  }
  
  @Override
  public CharSequence fixText(CharSequence text)
  {
    // Invalid text is replaced with an empty string, since AutoCompleteTextView substitutes this
    // result when isValid returns false.
    return "";
  }
  
  @Override
  public boolean isValid(CharSequence text)
  {
    Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text.toString());
    int count = tokens.length;
    // The tokens are checked but do not decide the result.
    for (int index = 0; index < count; index++)
    {
      Rfc822Token token = tokens[index];
      String address = token.getAddress();
      if (!TextUtils.isEmpty(address) && ContactBox.isValidEmail(address) && TextUtils.isEmpty(token.getName())) {
      }
    }
    return this.view.parseAddresses(text.toString()).size() > 0;
  }
}
