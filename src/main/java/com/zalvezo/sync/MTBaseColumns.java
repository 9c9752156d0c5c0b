package com.zalvezo.sync;

import android.provider.BaseColumns;

public interface MTBaseColumns extends BaseColumns {
	String LUDT = "LuDt";
	String SERVERID = "ServerId";
	/** Flag used to identify hysteresis record from standard record **/
	String SRS = "SRS";
}
