/*
 * UDP implementation of Transport. The constructor resolves the server host and port from
 * GlobalSettings. start binds a local socket and launches a ReceiverTask thread that fills the
 * shared queue, send writes datagrams to the server, and nextMessage drains the queue. start must
 * come before send, because send returns false while the socket is null.
 */
package com.melrolia.DataCollect.transport;

import com.melrolia.DataCollect.Common.DebugLogger;
import com.melrolia.DataCollect.Common.EventListener;
import com.melrolia.DataCollect.Common.GlobalSettings;
import com.melrolia.DataCollect.Common.queue.SyncQueue;
import com.melrolia.DataCollect.Common.state.StateRegistry;
import com.melrolia.DataCollect.task.LoopTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpTransport
implements Transport
{
	public static final String TAG = UdpTransport.class.getSimpleName();

	private Thread thread;

	DatagramSocket socket;
	public  InetAddress serverAddress = null;
	public  int port = 0;
	SyncQueue queue = new SyncQueue();
	private EventListener errorListener = null;

	private LoopTask receiverTask = new ReceiverTask(this, TAG);

	public UdpTransport(EventListener onError)
	{
		errorListener = onError;

		port = GlobalSettings.port;

		try
		{
			// On resolution failure serverAddress stays null, and every send then returns false.
			serverAddress = InetAddress.getByName(GlobalSettings.host);
		}
		catch (UnknownHostException e)
		{
			DebugLogger.logError(TAG, "UdpTransport() Exception = "+e);
		}
	}

	@Override
	public void start()
	{
		// try local ports from 50000 upwards until one can be bound
		for (int i = 0; i < 1000; i++)
		{
			try
			{
				// The loop stops at the first port that binds. If all 1000 fail, socket is left
				// unchanged, which is null on a first start.
				socket = new DatagramSocket(50000 + i);
				socket.setReuseAddress(true);
				break;
			}
			catch (Exception e)
			{
				DebugLogger.logError(TAG, "UDPSocket() Exception = "+e);
			}
		}

		receiverTask.start();
		thread = new Thread(receiverTask);
		thread.start();
	}

	@Override
	public void stop()
	{
		// Order matters: the flag is cleared first, the socket is closed to unblock a pending
		// receive, and the thread is interrupted to wake it from its sleep, so the loop sees
		// running false and exits.
		receiverTask.stop();

		if (socket != null)
		{
			socket.close();
			socket = null;
		}
		
		if (thread != null)
		{
			thread.interrupt();
			thread = null;
		}
	}
	
	@Override
	public boolean send(final byte[] data)
	{
		boolean result = false;
		// data must be non-null, since the packet is built before the try.
		DatagramPacket packet = new DatagramPacket
			(data, data.length, serverAddress, port);
		try
		{
			if (socket != null && serverAddress != null)
			{
				socket.send(packet);
				StateRegistry.getInstance().record(6, data.length + 28, 0L, null);
				
				result = true;
			}
		}
		catch (SocketException e)
		{
			// SocketException is caught before its superclass IOException and is reported to the
			// error listener with an empty string instead of being logged.
			if (errorListener != null)
				errorListener.onEvent("");
		}
		catch (IOException e)
		{
			DebugLogger.logError(TAG, "sendData() Exception = "+e);
		}

		return result;
	}
	
	@Override
	public Object nextMessage()
	{
		// Returns null when nothing has been received.
		return queue.isEmpty() ? null : queue.removeFirst();
	}
}
