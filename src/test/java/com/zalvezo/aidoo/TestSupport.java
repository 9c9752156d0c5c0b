package com.zalvezo.aidoo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.zalvezo.aidoo.UI.LoginActivity;
import com.zalvezo.aidoo.db.MTAidoo;

/** What the job tests share: the app's context, its data through the provider, and the main looper. */
public final class TestSupport {

	private TestSupport() {
	}

	public static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	public static Uri uri(String table) {
		return Uri.parse("content://" + MTAidoo.AUTHORITY + "/" + table);
	}

	/** Standalone mode with the demo data, through LoginActivity's personal button and its confirmation. */
	public static void enterStandalone() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.logBtnStandalone).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Loaders work on their own thread and deliver on the main looper: run it until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("condition not reached in 10 s");
	}

	public static long insert(String table, ContentValues values) {
		return Long.parseLong(ctx().getContentResolver().insert(uri(table), values).getLastPathSegment());
	}

	public static int count(String table, String selection, String... args) {
		Cursor c = ctx().getContentResolver().query(uri(table), null, selection, args, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** One column of the first row that matches, or null. */
	public static String value(String table, String column, String selection, String... args) {
		Cursor c = ctx().getContentResolver().query(uri(table), new String[] { column }, selection, args, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity the given one started, or null. */
	public static Intent nextStarted(Activity activity) {
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}
}
