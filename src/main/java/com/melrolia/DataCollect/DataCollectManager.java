package com.melrolia.DataCollect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.melrolia.DataCollect.Common.DebugLogger;
import com.melrolia.DataCollect.Common.EventListener;
import com.melrolia.DataCollect.Common.GlobalSettings;
import com.melrolia.DataCollect.Common.Crypt.CipherWrapper;
import com.melrolia.DataCollect.Common.Crypt.SessionCrypt;
import com.melrolia.DataCollect.Common.codec.ByteCodec;
import com.melrolia.DataCollect.Common.settings.CollectSettings;
import com.melrolia.DataCollect.device.DeviceInfoCollector;
import com.melrolia.DataCollect.device.DeviceRecord;
import com.melrolia.DataCollect.device.FrameHeader;
import com.melrolia.DataCollect.device.PayloadInfo;
import com.melrolia.DataCollect.device.SecureMessage;
import com.melrolia.DataCollect.device.StatsHeader;
import com.melrolia.DataCollect.device.TagValue;
import com.melrolia.DataCollect.device.message.BytesMessage;
import com.melrolia.DataCollect.device.message.CompositeMessage;
import com.melrolia.DataCollect.device.message.DeviceInfoMessage;
import com.melrolia.DataCollect.task.LoopTask;

public class DataCollectManager implements EventListener {
    public static final String TAG = DataCollectManager.class.getSimpleName();
    /**
     * Shared by every instance and keyed by request id; uploadRecords clears both maps, so late
     * acks for an earlier upload then find no entry.
     */
    private static volatile Map<Long, Long[]> pendingIds = new ConcurrentHashMap();
    private static volatile Map<Long, Boolean[]> pendingAcks = new ConcurrentHashMap();
    /**
     * Request ids start at the clock value and grow by one per request, so they never equal 0 (a
     * handled request) or -1 (the terminate event).
     */
    private static long sequenceId = System.currentTimeMillis();

    private Thread sendThread = null;

    DataDispatcher transport = null;

    Context context = null;

    private Timer timer = null;
    volatile boolean running = false;

    int pendingCount = 0;

    private byte[] sessionKey = null;

    private long connectRequestId = 0L;
    private long configRequestId = 0L;
    private long closeRequestId = 0L;

    UUID clientId = UUID.randomUUID();

    private int appKey = 0;

    private LoopTask worker = new UploadWorker(this, TAG);

    public DataCollectManager(Context context, int appKey) {
        this.context = context;
        this.clientId = CollectSettings.loadOrCreateUserId(this.context);
        try {
            ApplicationInfo ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A non-zero argument wins over the manifest key "DataCollect_AppKey"; if reading the
            // manifest throws, for instance with no meta-data, the argument is kept.
            this.appKey = (appKey == 0 ? ai.metaData.getInt("DataCollect_AppKey", 0) : appKey);
        } catch (Exception e) {
            this.appKey = appKey;
        }
    }

    public void startScheduled(LaunchMode mode, int hours) {
        this.transport = new DataDispatcher(this.context, this);
        this.timer = new Timer();
        if (mode == LaunchMode.APP_LAUNCH) {
            start();
        } else if (mode == LaunchMode.PERIOD) {
            // Runs immediately, then every hours * 3600000 ms, e.g. 6 hours gives 21,600,000 ms;
            // hours of 0 or less makes Timer.schedule throw IllegalArgumentException.
            this.timer.schedule(new PeriodicUploadTask(this), 0L, hours * 3600000L);
        }
    }

    public void start() {
        DebugLogger.debug(TAG, "start() = " + this.running);
        // A second call while a run is active does nothing; running is cleared only by the worker
        // or by an ack that ends the session.
        if (this.running == true) {
            return;
        }

        this.running = true;
        this.worker.stop();

        // Any earlier send thread is interrupted before a new thread runs the same worker.
        if (this.sendThread != null) {
            this.sendThread.interrupt();
            this.sendThread = null;
        }
        this.worker.stop();
        this.sendThread = new Thread(this.worker);
        this.sendThread.start();
    }

    /**
     * The collector echoes sequence, kind and subKind in its ack; onEvent matches acks by sequence.
     */
    private void fillRequestHeader(SecureMessage message, int command, long requestId, int part,
                                   int parts, int flag) {
        message.header.version = StatsHeader.getHeaderSize();
        message.header.flags = 7;
        message.header.sequence = requestId;
        message.header.kind = part;
        message.header.subKind = parts;
        message.header.result = flag;
        message.header.command = command;
        message.header.sessionStart = 0L;
        message.header.sessionEnd = 1L;
        message.header.magic = 0;
    }

    private void fillPacketInfo(CompositeMessage packet) {
        DeviceRecord record = packet.deviceInfo;
        record.deviceType = packet.getDataLength();
        record.osVersion = DeviceRecord.getHeaderSize();
        record.screenWidth = this.appKey;
        record.screenHeight = 1;
        record.hashBytes = DeviceRecord.getDeviceKey(this.context);
        record.totalMemory = System.currentTimeMillis();
        record.freeMemory = 0L;
        try {
            record.cpuCount = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;

        } catch (Exception e) {
            record.cpuCount = 0;
        }
        record.cpuFreq = 0;
        record.batteryLevel = 0;
        record.networkType = 0;
    }

    final void connect() {
        CipherWrapper cipher = new CipherWrapper();

        try {
            // On failure the error is only logged and the connect is still sent, carrying the
            // previous sessionKey, which is null before the first success.
            cipher.init(CipherWrapper.KEY_LENGTH);
            this.sessionKey = cipher.getKey();

        } catch (Exception e) {
            DebugLogger.logError(TAG, "connectServer() Exception = " + e);
        }

        BytesMessage keyMessage = new BytesMessage(this.sessionKey);
        SecureMessage message = new SecureMessage(this.clientId, keyMessage);
        this.connectRequestId = (sequenceId++);

        // Connect, config and disconnect are single-part requests using 0x3000C01, 0x3000C03 and
        // 0x3000C02; data chunks use 0x4000C03.
        fillRequestHeader(message, 0x3000C01, this.connectRequestId, 1, 1, 1);

        this.transport.send(message);
    }

    private void requestConfig() {
        DeviceInfoMessage deviceInfoMessage = new DeviceInfoMessage(this.context);
        SecureMessage message = new SecureMessage(this.clientId, deviceInfoMessage);
        this.configRequestId = (sequenceId++);

        fillRequestHeader(message, 0x3000C03, this.configRequestId, 1, 1, 1);

        this.transport.send(message);
    }

    void uploadRecords(FrameHeader[] records) {
        int n = records.length;
        pendingIds.clear();
        pendingAcks.clear();

        // records are sent in batches of 100; the first batch is prefixed with the device info
        for (int i = 0; i < n; i += 100) {
            // Example: 250 records give batches of 100, 100 and 50.
            int max = i + 100 > n ? n - i : 100;
            Long[] ids = new Long[max];
            byte[] payload = null;

            for (int k = 0; k < max; k++) {
                payload = ByteCodec.concat(payload, records[i + k].toBytes());
                ids[k] = Long.valueOf(records[i + k].sequence);
            }

            // Only the first batch carries the device info, so its payload is longer than its
            // records alone.
            payload = i == 0 ? ByteCodec.concat(new DeviceInfoCollector(this.context).toBytes(), payload) : payload;
            sendPayload(payload, ids);
        }
    }

    private long sendPayload(byte[] payload, Long[] ids) {
        Long requestId = Long.valueOf(sequenceId++);
        int length = payload.length;

        // number of chunks of CompositeMessage.headerSize bytes needed for the payload
        int parts = length / CompositeMessage.headerSize + (length % CompositeMessage.headerSize > 0 ? 1 : 0);
        // parts rounds up: length = 2 * headerSize + 7 gives 3 parts, the last one 7 bytes.
        // Entries start false because handleSendAck unboxes every entry and null would throw.
        Boolean[] acks = new Boolean[parts];
        // Both maps are filled before the first chunk is sent, so an ack for any part finds its
        // entry.
        pendingIds.put(requestId, ids);

        DebugLogger.logTransfer("pack", requestId, 0, 0, 0, ids, "");

        for (int i = 0; i < parts; i++)
            acks[i] = Boolean.valueOf(false);

        pendingAcks.put(requestId, acks);
        DebugLogger.debug(TAG, "sendData() " + parts);
        for (int part = 0; part < parts; part++)

        {
            byte[] chunk = payload;

            // Only the last part can be shorter, and only when length is not a multiple of
            // headerSize.
            if ((part + 1 >= parts) && (length % CompositeMessage.headerSize != 0))
                chunk = Arrays.copyOfRange(chunk, CompositeMessage.headerSize * part,
                        CompositeMessage.headerSize * part + length % CompositeMessage.headerSize);
            else

                chunk = Arrays.copyOfRange(chunk, CompositeMessage.headerSize * part, (part + 1)
                        * CompositeMessage.headerSize);

            CompositeMessage packet = new CompositeMessage(chunk);
            fillPacketInfo(packet);

            SecureMessage message = new SecureMessage(this.clientId, packet);

            // Parts are numbered from 1; handleSendAck accepts ack flags only in 1..parts.
            fillRequestHeader(message, 0x4000C03, requestId.longValue(), part + 1, parts, 1);

            this.transport.send(message);
        }

        return requestId.longValue();
    }

    private void sendDisconnect() {
        // The stored key is cleared when the disconnect is sent, so the next run connects again
        // even before this disconnect is acknowledged.
        CollectSettings.setKey(this.context, (byte[]) null);
        SecureMessage message = new SecureMessage(this.clientId, null);
        this.closeRequestId = (sequenceId++);

        fillRequestHeader(message, 0x3000C02, this.closeRequestId, 1, 1, 1);

        this.transport.send(message);
    }

    @Override
    public void onEvent(Object event) {
        PayloadInfo info = (PayloadInfo) event;

        // Connect and config ids reset to 0 once acknowledged; any unmatched time other than -1 is
        // treated as a data ack.
        if (info.time == this.connectRequestId) {
            handleConnectAck(info);
        } else if (info.time == this.configRequestId) {
            handleConfigAck(info);
        } else if (info.time == this.closeRequestId) {
            handleDisconnectAck(info);
        } else if (info.time == -1L){
            terminate();
        } else {
            handleSendAck(info);
        }
    }

    private void handleConnectAck(PayloadInfo info) {
        // The key is kept in SessionCrypt for this client and in settings, so later runs can reuse
        // it without connecting first.
        SessionCrypt.getInstance().putKey(this.clientId, this.sessionKey);
        CollectSettings.setKey(this.context, this.sessionKey);
        this.connectRequestId = 0L;

        DebugLogger.logTransfer("connect ack", info.time, info.flags, info.length, info.count, null, info.label);
        CollectSettings.setLastSendTime(this.context, System.currentTimeMillis());

        // Config is requested only when the stored settings have expired and collection is enabled
        // globally.
        if (CollectSettings.isExpired(this.context) && GlobalSettings.enabled) {
            requestConfig();
        }
    }

    private void handleConfigAck(PayloadInfo info) {
        byte[] data = info.payload;
        LinkedList tags = new LinkedList();

        try {
            // each tag starts with its 4-byte total length
            int i = 0;
            // Each tag's 4-byte length counts the prefix itself; parsing stops at a length of 0 or
            // less, or one longer than the bytes left, e.g. 12 with 10 remaining.
            int j = 0;
            while (i < data.length) {
                j = (int) ByteCodec.toLong(Arrays.copyOfRange(data, i, i + 4));
                if (j <= 0 || j > data.length - i) {
                    break;
                }
                tags.add(new TagValue(Arrays.copyOfRange(data, i, i + j)));
                i += j;
            }
            for (i = 0; i < tags.size(); i++) {
                TagValue tag = (TagValue) tags.get(i);
                // Only types 2001 (enabled) and 501 (expiry in seconds) are used; others are
                // skipped. A parse error drops the remaining tags, but the config id is still
                // cleared.
                switch (tag.type) {
                    case 2001:
                        CollectSettings.setEnabled(this.context, Integer.parseInt(tag.value));
                        break;
                    case 501:
                        CollectSettings.setExpireInSeconds(this.context, Integer.parseInt(tag.value));
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLogger.logError(TAG, "hdlrGetConfig() Exception = " + ex);
        }
        DebugLogger.logTransfer("getconfig ack", info.time, info.flags, info.length, info.count, null, info.label);
        this.configRequestId = 0L;
        // Once disabled, the transport is stopped and the session key dropped, so uploads end
        // here.
        if (!CollectSettings.isEnabled(this.context)) {
            if (this.transport != null) {
                this.transport.stop();
            }
            SessionCrypt.getInstance().removeKey(this.clientId);
            CollectSettings.setKey(this.context, (byte[]) null);

            this.running = false;
        }
    }

    private void handleSendAck(PayloadInfo info) {
        Boolean[] ackArray = (Boolean[]) pendingAcks.get(Long.valueOf(info.time));

        if (ackArray != null) {
            DebugLogger.logTransfer("senddata ack", info.time, info.flags, info.length, info.count, null, info.label);

            // Flags outside 1..ackArray.length are ignored; a repeated ack for the same part
            // changes nothing.
            if (info.flags < 1 || info.flags > ackArray.length) {
                return;
            }
            ackArray[(info.flags - 1)] = Boolean.valueOf(true);
            boolean success = true;

            for (int i = 0; i < ackArray.length; i++) {
                if (ackArray[i].booleanValue() == false) {
                    success = false;
                }
            }
            if (success == true) {
                pendingAcks.remove(Long.valueOf(info.time));
                Long[] ids = (Long[]) pendingIds.remove(Long.valueOf(info.time));
                if (ids == null) {
                    return;
                }
                for (int i = 0; i < ids.length; i++) {
                    CollectManager.getStorage().setPending(ids[i].longValue(), false);
                    // pendingCount falls by one per record id, not per part, to match the record
                    // count set by UploadWorker.
                    this.pendingCount -= 1;
                }
            }
            // The disconnect is sent once every counted record has been acknowledged.
            if (this.pendingCount <= 0) {
                sendDisconnect();
            }
        }
    }

    private void handleDisconnectAck(PayloadInfo info) {
        if (this.transport != null) {
            this.transport.stop();
        }
        SessionCrypt.getInstance().removeKey(this.clientId);
        CollectSettings.setKey(this.context, (byte[]) null);
        DebugLogger.logTransfer("disconnect ack", info.time, info.flags, info.length, info.count, null, info.label);
        this.running = false;
    }
    /**
     * Ends the session locally without waiting for the server: it stops the transport and drops
     * the key.
     */
    final void terminate() {
        if (this.transport != null) {
            this.transport.stop();
        }
        SessionCrypt.getInstance().removeKey(this.clientId);
        CollectSettings.setKey(this.context, (byte[]) null);
        DebugLogger.writeToFile("terminated");
        this.running = false;
    }
}
