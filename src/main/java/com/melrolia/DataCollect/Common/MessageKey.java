/*
 * Identifies a request by sequence, kind and sub-kind. matches is true only when all three fields
 * are equal, and the no-argument constructor sets them to zero.
 */
package com.melrolia.DataCollect.Common;

public class MessageKey {
	public long sequence;
	public int kind;
	public int subKind;

	public MessageKey() {
		this.sequence = 0;
		this.kind = 0;
		this.subKind = 0;
	}

	public MessageKey(long sequence, int kind, int subKind) {
		this.sequence = sequence;
		this.kind = kind;
		this.subKind = subKind;
	}

	/**
	 * key must be non-null.
	 */
	public boolean matches(MessageKey key) {
		return ((this.sequence == key.sequence) && (this.kind == key.kind) && (this.subKind == key.subKind));
	}
}
