/*
 * Holds the content provider authority, plus the MTmap table's URI, table name, column names and
 * MIME types used to reach the sync mapping table.
 */
package com.zalvezo.sync;

import android.net.Uri;

final class DbTables {
	static final String AUTHORITY = "com.zalvezo.sync.db.Sync";

	static final class MTmap implements MTBaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		    + "/MTmap");
		public static final String TABLE_NAME = "MTmap";
		public static final String TABLENAME = "EventName";
		public static final String GLOBALID = "GlobalId";
		public static final String LOCALID = "LocalId";

		protected static final String CONTENT_ITEM_TYPE =
		    "vnd.android.cursor.item/vnd.mobiletokens.mtmap";
		protected static final String CONTENT_TYPE =
		    "vnd.android.cursor.dir/vnd.mobiletoken.mtmap";
	}
}
