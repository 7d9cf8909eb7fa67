/*
 * Pairs a freshly created DeviceRecord with a caller-supplied data block. toBytes emits the
 * record's bytes followed by the data, and getDataLength reports the combined size.
 */
package com.melrolia.DataCollect.device.message;

import com.melrolia.DataCollect.Common.codec.ByteCodec;
import com.melrolia.DataCollect.device.DeviceRecord;
import com.melrolia.DataCollect.device.StatsHeader;

public class CompositeMessage extends ByteMessage
{
	public static final String TAG = BytesMessage.class.getSimpleName();
	/**
	 * Derived as 1008, minus 32, minus the StatsHeader and DeviceRecord header sizes.
	 */
	public static final int headerSize = 1008 -
			32 - StatsHeader.getHeaderSize() - DeviceRecord.getHeaderSize();

	public DeviceRecord deviceInfo = null;
	public byte[] data = null;
	
	public CompositeMessage(byte[] data)
	{
		deviceInfo = new DeviceRecord();
		this.data = data;
	}

	@Override
	public byte[] toBytes()
	{
		return ByteCodec.concat(deviceInfo.toBytes(), data);
	}
	
	public int getDataLength()
	{
		// A null data block counts as zero bytes, so 100 data bytes give the DeviceRecord header
		// size plus 100.
		return DeviceRecord.getHeaderSize() + (data == null ? 0 : data.length);
	}
}
