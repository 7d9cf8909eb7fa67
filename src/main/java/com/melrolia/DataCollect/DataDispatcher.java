/*
 * Moves SecureMessages between a priority send queue and a UDP transport using two loop threads.
 * send() queues a message with retry settings. DispatchThread takes one message at a time and
 * reportSent writes it to the transport. ReceiveThread reads from the transport, and
 * handleReceived passes matching replies to the listener and removes their pending request. An
 * ObservableState, watched by DispatchObserver, sets m_on to pause or resume sending. start() must
 * run before send(), since the queue is created there, and any onEvent call stops everything.
 */
package com.melrolia.DataCollect;

import android.content.Context;

import com.melrolia.DataCollect.Common.EventListener;
import com.melrolia.DataCollect.Common.DebugLogger;
import com.melrolia.DataCollect.Common.MessageKey;
import com.melrolia.DataCollect.Common.RequestInfo;
import com.melrolia.DataCollect.Common.state.ObservableState;
import com.melrolia.DataCollect.Common.state.StateRegistry;
import com.melrolia.DataCollect.Common.queue.PriorityRequestQueue;
import com.melrolia.DataCollect.transport.Transport;
import com.melrolia.DataCollect.transport.UdpTransport;
import com.melrolia.DataCollect.task.LoopTask;
import com.melrolia.DataCollect.device.PayloadInfo;
import com.melrolia.DataCollect.device.SecureMessage;
import com.melrolia.DataCollect.device.StatsHeader;
import com.melrolia.DataCollect.device.message.CompositeMessage;

import java.util.Observer;

public class DataDispatcher implements EventListener
{
	public static final String tag = DataDispatcher.class.getSimpleName();
	
	private Context context = null;
	EventListener listener = null;
	PriorityRequestQueue m_queSend = null;
	private Thread m_threadSend = null;
	private Thread m_threadReceive = null;
	Transport m_connection = null;
	long m_lastActivityMs = 0;
	ObservableState m_status;
	boolean m_on = true;
	private Observer m_observer = new DispatchObserver(this);
	private LoopTask m_runDispather = new DispatchThread(this, DataDispatcher.tag);
	private LoopTask m_runReceiver = new ReceiveThread(this, DataDispatcher.tag);

	public DataDispatcher(Context context, EventListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * The queue, state and transport are created before either thread starts, because both loops
	 * read them. m_lastActivityMs is set here for DispatchThread's idle check.
	 */
	public void start() {
		m_lastActivityMs = System.currentTimeMillis();
		m_queSend = new PriorityRequestQueue(listener);

		StateRegistry.getInstance().init(context);
		m_status = new ObservableState();
		m_status.attach(StateRegistry.getInstance());
		m_status.addObserver(m_observer);
		m_connection = new UdpTransport(this);
		m_connection.start();
		
		m_runDispather.start();
		m_threadSend = new Thread(m_runDispather);		
		m_threadSend.start();
		
		m_runReceiver.start();
		m_threadReceive = new Thread(m_runReceiver);		
		m_threadReceive.start();
	}

	/**
	 * Each part is checked before it is stopped. Nulling m_status and m_connection makes
	 * reportSent and handleReceived skip work on threads that are still finishing.
	 */
	public void stop() {
		StateRegistry.getInstance().release();
		if (m_status != null) {
			m_status.close();
			m_status = null;
		}
		
		if (m_connection != null) {
			m_connection.stop();
			m_connection = null;
		}

		m_runDispather.stop();
		if (m_threadSend != null) {
			m_threadSend.interrupt();			
    		m_threadSend = null;
		}
    		
		m_runReceiver.stop();
    		if (m_threadReceive != null) {
    			m_threadReceive.interrupt();
    			m_threadReceive = null;
    		}
	}

	/**
	 * Priority is the top byte of the command: 50334721 >> 24 gives 3, and 67111939 >> 24 gives 4.
	 * A null message returns false without queueing.
	 */
	public boolean send(SecureMessage message) {
		boolean ok = false;
		if (message == null)
			return ok;
		
		RequestInfo info = new RequestInfo();
    	// The key comes from the header's sequence, kind and subKind, so handleReceived can later
    	// delete the same entry when the reply arrives.
    	info.configure(new MessageKey(message.header.sequence, message.header.kind, message.header.subKind), 15000, 10, 36000000);
    	ok = m_queSend.insert(message.header.command >> 24, message, info);
		
		return ok;
	}

	void reportSent(SecureMessage pair) {
		if (pair != null) {
			StatsHeader header = pair.header;
			
			// For this command, sessionStart is set to the time of sending; the payload must be a
			// CompositeMessage or the cast throws.
			if (header.command == 67111939) {
				CompositeMessage usrdata = (CompositeMessage) pair.payload;
				usrdata.deviceInfo.sessionStart = System.currentTimeMillis();
			}
			// Copies to locals so that a concurrent stop() nulling the fields cannot break the
			// checks and calls below.
			Transport connection = m_connection;
			ObservableState state = m_status;
			// Only a successful send is logged, with direction 1 and a size of the serialized
			// length plus 28; for senddata, kind and subKind take the protocol and sender columns.
			if (connection != null && state != null && connection.send(pair.toBytes())) {
				String status = state.getState();
				int direction = 1;
				
				if (header.command == 50334721) {
					DebugLogger.logTransfer("connect", header.sequence, 1, direction, pair.toBytes().length + 28, null, status);
				}
				else if (header.command == 50334723) {
					DebugLogger.logTransfer("getconfig", header.sequence, 1, direction, pair.toBytes().length + 28, null, status);
				}
				else if (header.command == 50334722) {
					DebugLogger.logTransfer("disconnect", header.sequence, 1, direction, pair.toBytes().length + 28, null, status);
				}
				else if (header.command == 67111939) {
					DebugLogger.logTransfer("senddata", header.sequence, header.kind, header.subKind, pair.toBytes().length + 28, null, status);
				}
			}
		}
	}
	
	void handleReceived(SecureMessage pair) {
    	if (pair != null) {
    		StatsHeader header = pair.header;
    		
    		ObservableState state = m_status;
    		// Only command 16778246 with result 3 is acted on, and other messages are dropped. The
    		// reply's size is reported as its length plus 28.
    		if ((header.command == 16778246) && (header.result == 3) && state != null) {
    			PayloadInfo reply = new PayloadInfo(header.sequence, header.kind, header.subKind, 28 + pair.toBytes().length, state.getState(), pair.payload);
    			
            	listener.onEvent(reply);
            	
            	// Removes the queued request whose key equals the reply's, the same key that
            	// send() built.
            	m_queSend.delete(new MessageKey(header.sequence, header.kind, header.subKind));
    		}
    	}
	}

	/**
	 * The dispatcher passes itself to UdpTransport as its listener, so any event from there,
	 * whatever its parameter, stops the whole dispatcher.
	 */
	@Override
	public void onEvent(Object param) {
		stop();
	}
}
