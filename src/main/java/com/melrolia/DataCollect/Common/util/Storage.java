package com.melrolia.DataCollect.Common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrolia.DataCollect.device.FrameHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The collected records, in the private database "DataCollect.db". A stored record is pending
 * until the collector has acknowledged it.
 */
public class Storage extends SQLiteOpenHelper
{
	public Storage(Context context)
	{
		super(context, "DataCollect.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, command INTEGER,"
				+ " page INTEGER, time INTEGER, span INTEGER, flags INTEGER, data BLOB, pending INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	// Returns the new record's id.
	public synchronized long store(FrameHeader record)
	{
		ContentValues values = new ContentValues();
		values.put("type", record.type);
		values.put("command", record.command);
		values.put("page", record.page);
		values.put("time", record.timestamp);
		values.put("span", record.index);
		values.put("flags", record.flags);
		values.put("data", record.data);
		values.put("pending", 1);
		return getWritableDatabase().insert("records", null, values);
	}

	public synchronized int getCount()
	{
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "records", "pending = ?", new String[] {"1"});
	}

	// The pending records from offset on, oldest first; null when there are none.
	public synchronized FrameHeader[] getRecords(int offset, int count)
	{
		List<FrameHeader> records = new ArrayList<FrameHeader>();
		Cursor c = getReadableDatabase().query("records", null, "pending = ?", new String[] {"1"}, null, null,
				"_id", offset + "," + count);
		try
		{
			while (c.moveToNext())
			{
				short command = (short) c.getInt(c.getColumnIndexOrThrow("command"));
				byte[] data = c.getBlob(c.getColumnIndexOrThrow("data"));
				FrameHeader record = c.getInt(c.getColumnIndexOrThrow("type")) == FrameHeader.SESSION
						? new FrameHeader(command)
						: new FrameHeader(command, (short) c.getInt(c.getColumnIndexOrThrow("page")), data, 0L);
				record.data = data;
				record.length = data == null ? 0 : data.length;
				record.timestamp = c.getLong(c.getColumnIndexOrThrow("time"));
				record.index = c.getInt(c.getColumnIndexOrThrow("span"));
				record.flags = c.getInt(c.getColumnIndexOrThrow("flags"));
				record.sequence = c.getLong(c.getColumnIndexOrThrow("_id"));
				records.add(record);
			}
		}
		finally
		{
			c.close();
		}
		return records.isEmpty() ? null : records.toArray(new FrameHeader[records.size()]);
	}

	public synchronized void setPending(long id, boolean pending)
	{
		ContentValues values = new ContentValues();
		values.put("pending", pending ? 1 : 0);
		getWritableDatabase().update("records", values, "_id = ?", new String[] {String.valueOf(id)});
	}
}
