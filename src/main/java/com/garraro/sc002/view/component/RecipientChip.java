/*
 * Pairs one display name with one address and renders them as recipient text of the form "Name
 * <address>, ", covered by a RecipientSpan.
 */
package com.garraro.sc002.view.component;

import android.text.SpannableStringBuilder;

import com.garraro.sc002.view.chips.ContactEntry;
import com.garraro.sc002.view.chips.RecipientSpan;

import java.util.ArrayList;
import java.util.List;

class RecipientChip
{
	public final String name;
	
	public final List addresses;

	public RecipientChip(String name, String address)
	{
		// Both values are required. The contact loaders catch this exception and skip the contact.
		if ((name == null) || (address == null))
			throw new NullPointerException("");

		this.name = name;
		this.addresses = new ArrayList(1);
		this.addresses.add(address);
		
	}
	
	public CharSequence buildDisplayText()
	{
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(this.name).append(" ");

		builder.append("<").append((CharSequence) this.addresses.get(0)).append(">");
		builder.append(", ");

		int spanEnd = -1 + builder.length();
		ContactEntry entry = new ContactEntry(0, this.name, this.name, -1, null, -1L, -1L, null, true);
		RecipientSpan recipientSpan = new RecipientSpan(null, entry, 0);
		// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge stays outside the
		// span.
		builder.setSpan(recipientSpan, 0, spanEnd, 33);
		recipientSpan.setDisplayName(this.name);
		return builder;
	}
}
