package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.count;
import static com.zalvezo.aidoo.TestSupport.ctx;
import static com.zalvezo.aidoo.TestSupport.insert;
import static com.zalvezo.aidoo.TestSupport.uri;
import static com.zalvezo.aidoo.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.Loader;

import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

/** J71: the app's provider (MTAidoo) and the sync library's (MTmap), as the sync and the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	@Test
	public void j71_insertUpdateLoadAndDeleteFromServer() throws Exception {
		ContentValues v = new ContentValues();
		v.put("Action_Objet", "Check the boiler");
		long id = insert("actions", v);
		assertEquals("1", value("actions", "SRS", "_id=?", "" + id));
		assertNotNull(value("actions", "LuDt", "_id=?", "" + id));

		// Edited before it was sent: still a new row for the server.
		v.put("Action_Objet", "Check the boiler twice");
		ctx().getContentResolver().update(uri("actions/" + id), v, null, null);
		assertEquals("1", value("actions", "SRS", "_id=?", "" + id));

		// Once the server acknowledged it (SRS 0, as the parser writes it), a local edit marks it updated.
		ContentValues synced = new ContentValues();
		synced.put("SRS", 0);
		ctx().getContentResolver().update(uri("actions"), synced, "_id=?", new String[] { "" + id });
		assertEquals("0", value("actions", "SRS", "_id=?", "" + id));
		ctx().getContentResolver().update(uri("actions"), v, "_id=?", new String[] { "" + id });
		assertEquals("2", value("actions", "SRS", "_id=?", "" + id));

		final Cursor[] loaded = new Cursor[1];
		SQLiteCursorLoader loader = new SQLiteCursorLoader(ctx(), "SELECT Action_Objet FROM actions WHERE _id=?",
				new String[] { "" + id });
		loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
			@Override
			public void onLoadComplete(Loader<Cursor> l, Cursor data) {
				loaded[0] = data;
			}
		});
		loader.startLoading();
		TestSupport.waitFor(() -> loaded[0] != null);
		loaded[0].moveToFirst();
		assertEquals("Check the boiler twice", loaded[0].getString(0));
		loader.reset();

		// The parser's delete: "_id=? DELETE_FROM_SERVER" removes the row for good.
		ctx().getContentResolver().delete(uri("actions"), "_id=? DELETE_FROM_SERVER", new String[] { "" + id });
		assertEquals(0, count("actions", "_id=?", "" + id));
	}

	@Test
	public void unknownTableIsRefused() {
		try {
			ctx().getContentResolver().query(uri("nosuchtable"), null, null, null, null);
			org.junit.Assert.fail("an unknown table was accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void mtmapRoundTrip() {
		ContentResolver cr = ctx().getContentResolver();
		Uri map = Uri.parse("content://com.zalvezo.sync.db.Sync/MTmap");
		ContentValues v = new ContentValues();
		v.put("GlobalId", 5012);
		v.put("LocalId", 7);
		v.put("EventName", "actions");
		Uri row = cr.insert(map, v);
		Cursor c = cr.query(map, new String[] { "LocalId", "SRS" }, "GlobalId=? AND EventName=?",
				new String[] { "5012", "actions" }, null);
		c.moveToFirst();
		assertEquals(7, c.getInt(0));
		assertEquals(1, c.getInt(1));
		c.close();
		// A second row, updated and deleted through its own URI: only that row is touched.
		v.put("GlobalId", 5013);
		Uri other = cr.insert(map, v);
		ContentValues local = new ContentValues();
		local.put("LocalId", 8);
		assertEquals(1, cr.update(other, local, "EventName=?", new String[] { "actions" }));
		assertEquals(1, cr.delete(other, null, null));
		c = cr.query(map, null, "GlobalId=5012", null, null);
		assertEquals(1, c.getCount());
		c.close();
		cr.delete(map, "_id=" + row.getLastPathSegment() + " DELETE_FROM_SERVER", null);
		c = cr.query(map, null, "GlobalId=5012", null, null);
		assertEquals(0, c.getCount());
		c.close();
	}
}
