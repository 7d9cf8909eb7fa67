/*
 * Receive loop for UdpTransport. Each doWork call blocks on the transport's socket for one
 * datagram, wraps exactly the received bytes in a SecureMessage, records size statistics and
 * appends the message to the transport's queue for nextMessage to drain.
 */
package com.melrolia.DataCollect.transport;

import com.melrolia.DataCollect.Common.DebugLogger;
import com.melrolia.DataCollect.Common.state.StateRegistry;
import com.melrolia.DataCollect.device.SecureMessage;
import com.melrolia.DataCollect.task.LoopTask;

import java.net.DatagramPacket;
import java.util.Arrays;

class ReceiverTask extends LoopTask
{
	final UdpTransport transport;

	ReceiverTask(UdpTransport transport, String tag)
	{
		super(tag);
		this.transport = transport;
	}

	@Override
	public void onStart()
	{
		DebugLogger.debug(UdpTransport.TAG, "m_runReceiver starting...");
	}

	@Override
	public void doWork()
	{
		// A fresh 20480-byte buffer is used per datagram, and longer datagrams are truncated to
		// it.
		byte[] buf = new byte[20480];
		DatagramPacket packet = new DatagramPacket(buf, 20480);
		
		try
		{
			transport.socket.receive(packet);

			SecureMessage message = new SecureMessage
				(Arrays.copyOfRange(packet.getData(), 0, packet.getLength()));
			// Records the received length plus 28 under id 6, the same figure that send records
			// for outgoing data.
			StateRegistry.getInstance().record(6, packet.getLength() + 28,
					0L, null);
			
			transport.queue.add(message);
		}
		catch (Exception e)
		{
			// When stop closes the socket, receive throws; the exception is logged here and the
			// loop then exits on its flag.
			DebugLogger.logError(UdpTransport.TAG, "mainProcess() Exception = "+e);
		}
	}

	@Override
	public void onStop()
	{
		DebugLogger.debug(UdpTransport.TAG, "m_runReceiver terminated...");
	}
}
