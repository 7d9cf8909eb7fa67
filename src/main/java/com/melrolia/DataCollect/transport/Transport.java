/*
 * Contract for a message channel: start and stop its lifecycle, send bytes with a success result,
 * and poll received messages.
 */
package com.melrolia.DataCollect.transport;

public interface Transport
{
	public void start();
	public void stop();
	public boolean send(final byte[] data);
	public Object nextMessage();
}
