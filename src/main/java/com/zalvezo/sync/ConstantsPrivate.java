package com.zalvezo.sync;

class ConstantsPrivate {
		public static final String PREF_MTSYNC_NAME = "mtsync";
		public static final String PREF_MTSYNC_VERSION = "4.0.0.1";
		
		/** The device type **/
		public static final int PREF_DEV_TYPE = 9;
		
		/** We have to identify the mobile devices **/
		public static final String PREF_SYNC_START_OF_EVENT_NAME = "android";
		
		/** The event init **/
		public static final String PREF_SYNC_INIT_EVENT = "mtinit2";
		
		/** The map event **/
		public static final String PREF_SYNC_MAP_EVENT = "mtmap";
		
		/** The application synchronization event **/
		public static final String PREF_SYNC_SYNCAPP_EVENT = "SyncApp";
		
		/** The app events **/
		public static final String PREF_SYNC_SYNCTABLE_EVENT = "SyncTable";
		
		/** The table fiels events **/
		public static final String PREF_SYNC_SYNCFIELD_EVENT = "SyncField";
		
		/** The end event **/
		public static final String PREF_SYNC_END_EVENT = "mtend";
		
		/** The primary key tag **/
		public static final String PREF_SYNC_PRIMARY_KEY_TAG = "F1";

		/*****
		 *  Web service URL 
		 ****/
		public static final String PREF_PROTOCOL = "http://";
		public static final String PREF_SESSION_ID = ";jsessionid=";
		public static final String PREF_SERVLET = "/mtug/actions/synchro9.SyncGen";

		/** The maximal number of record for one event **/
		public static final int NB_REC_MAX = 1000;
		public static final int NB_REC_MAX_PICTURE = 1;
		public static final int NB_REC_MAX_DELETE = 1000;
	
	
}
