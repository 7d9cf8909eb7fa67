/*
 * Pairs a payload with its type and RequestInfo, stamped with its creation time; status keeps its
 * default of 0.
 */
package com.melrolia.DataCollect.Common;

public class QueueEntry {
	public int status;
    public Object payload;
    public int type;
    public long timestamp;

    public RequestInfo request;
    
    public QueueEntry(int type, Object data, RequestInfo request) {
    	this.type = type;
    	this.timestamp = System.currentTimeMillis();
    	this.request = request;
    	this.payload = data;
    }
}
