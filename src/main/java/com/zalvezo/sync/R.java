package com.zalvezo.sync;

public final class R {
	public static final class bool {
		public static final int froyo_or_later = 0x7f0b0007;

		public static final int pre_froyo = 0x7f0b0008;
	}

	public static final class drawable {
		public static final int ic_stat_aidoo = 0x7f0200f7;
	}

	public static final class string {
		public static final int app_name = 0x7f080037;

		public static final int synchroErrorFirstSync = 0x7f080038;

		/**
		 * The string to display when the database is cleaned
		 */
		public static final int synchroCleanDB = 0x7f080039;

		/**
		 * The error strings description
		 */
		public static final int synchroError = 0x7f08003a;

		/**
		 * The error device activation not allowed
		 */
		public static final int synchroErrorDeviceNotActivated = 0x7f08003d;

		/**
		 * The error no mobiletoken licence remaining
		 */
		public static final int synchroErrorNoMoreLicence = 0x7f08003c;

		/**
		 * The error account expired
		 */
		public static final int synchroErrorAccountExpired = 0x7f08003e;

		/**
		 * The error user not allowed
		 */
		public static final int synchroErrorIdentificationError = 0x7f08003b;

		/**
		 * The error no sync script
		 */
		public static final int synchroErrorNoSyncScript = 0x7f08003f;

		/**
		 * The error session lost
		 */
		public static final int synchroErrorSessionLost = 0x7f080040;

		/**
		 * The error user not allowed
		 */
		public static final int synchroErrorUserNotActivated = 0x7f080042;

		/**
		 * The error No sync service
		 */
		public static final int synchroErrorNoSyncServiceOrBadPool = 0x7f080041;

		/**
		 * The error SQL error
		 */
		public static final int synchroErrorSQLError = 0x7f080043;

		/**
		 * The error other error
		 */
		public static final int synchroErrorUnknownError = 0x7f080044;

		public static final int createtables = 0x7f080046;
		public static final int synchroInit = 0x7f080045;
		public static final int loading_app_update = 0x7f080047;
	}
}
