package com.zalvezo.sync;

import android.database.sqlite.SQLiteDatabase;

public interface MTProvider {

	/**The table name which contains the table and the file information**/
	public static final String FILES_TABLE_NAME = "files";

	/**The table name which contains the table and the picture information**/
	public static final String PICTURES_TABLE_NAME = "pictures";

	/**The table name which contains the modifications done by the user**/
	public static final String ACTIONS_TABLE_NAME = "actions";

	/**The table name which contains the serverId / LocalId information**/
	public static final String ORDERS_TABLE_NAME = "orders";

	/**Get the handler of the database**/
	public SQLiteDatabase getDBHandler();

	/**To add a particular with the querry**/
	public String addStuffToQuerry(boolean allLanguages, boolean deleted);

	/**Get the number of transactions done  **/
	public int getModificationsForSync(String sessionEventName);

	/**Delete the content for all tables**/
	public void deleteTables();

	/**Store all usefull preference in order to execute synchronization**/
	public void initializePrefs();

	/**Clean the shared preferences**/
	public void cleanPrefs();
}
