/*
 * Reacts only to a single inserted space and decides by scanning the existing text backward from
 * the insertion point, stopping at the previous comma or the start.
 */
package com.garraro.sc002.view.component;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

// Turns a typed space after a complete e-mail address into a separator.
class EmailSeparatorFilter implements InputFilter {
 @Override
 public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
  CharSequence result = null;
  int index;
  // Anything other than a single space is accepted unchanged, because returning null keeps the
  // source as typed.
  if ((end - start != 1) || (source.charAt(start) != ' '))
   return result;

  int dotSeen = 0;

  for(int position = dstart; 0 < position; position = index) {
   index = position - 1;

   switch(dest.charAt(index)) {
   case ',':
    return result;

   case '.':
    dotSeen = 1;
    continue;

   case '@':
    if (dotSeen != 0) {
	 if(source instanceof Spanned) {
	 	// For spanned input, the comma is prepended to the source, giving ", " with the source's
	 	// spans kept.
	 	SpannableStringBuilder builder = new SpannableStringBuilder(",");
		result = builder;
	 	builder.append(source);
	 }
	 else {
	 	result = ", ";
	 }
	}
	  
	return result;
   default: 
       continue;
   }
  }
  
  return result;
}   
}
