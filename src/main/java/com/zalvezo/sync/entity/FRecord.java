/*
 * Record holding an SRS integer, a server id and field values keyed by int; getF returns an empty
 * string for any key never set.
 */
package com.zalvezo.sync.entity;

import android.util.SparseArray;

public class FRecord extends Record
{

	private int SRS;
	/**
	 * Stays -1 until setServerId runs, and clear leaves it unchanged.
	 */
	private long serverId = -1;

	private SparseArray<Object> map = new SparseArray<Object>();

	public FRecord()
	{
	}

	public void clear()
	{
		// A new instance starts with SRS 0, but clear sets it to -1.
		this.SRS = -1;
		map.clear();
	}

	public Object getF(int f)
	{
		return map.get(f, "");
	}

	public void setF(int f, Object value)
	{
		map.put(f, value);
	}

	public int getSRS()
	{
		return SRS;
	}

	public void setSRS(int sRS)
	{
		SRS = sRS;
	}

	public long getServerId()
	{
		return serverId;
	}

	public void setServerId(long serverId)
	{
		this.serverId = serverId;
	}

}
