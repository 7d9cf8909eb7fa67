/*
 * Retry settings for a queued request, keyed by a MessageKey. The default constructor sets every
 * key field to -1 and every limit to 0, and configure replaces all of them. DataDispatcher.send
 * configures it with timeout 15000, 10 retries and expiry 36000000.
 */
package com.melrolia.DataCollect.Common;

public class RequestInfo {
    public MessageKey key = new MessageKey();
    public long timeout;
    public int retries;
    public long expiry;

    public RequestInfo() {
    	this.key.sequence = -1;
    	this.key.kind = -1;
    	this.key.subKind = -1;
    	this.timeout = 0;
    	this.retries = 0;
    	this.expiry = 0;
    }
    
    public void configure(MessageKey key, long timeout, int retries, long expiry) {
    	// Keeps the caller's MessageKey object itself rather than copying its fields.
    	this.key = key;
    	this.timeout = timeout;
    	this.retries = retries;
    	this.expiry = expiry;
    }

    /**
     * Delegates to MessageKey.matches, so other must be non-null.
     */
    public boolean matchesKey(MessageKey other) {
    	return this.key.matches(other);
    }
}
