package com.zalvezo.aidoo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvezo.aidoo.UI.LoginActivity;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.location.LocalisationManager;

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

	/**
	 * Lets the loaders and AsyncTasks still at work end and deliver. One that queried after its
	 * test had ended would make the provider anew with that test's application, for the next test.
	 */
	public static void settle() throws Exception {
		// the support library's loader task class is not public
		final ThreadPoolExecutor loaders = (ThreadPoolExecutor) Class.forName("android.support.v4.content.ModernAsyncTask")
				.getField("THREAD_POOL_EXECUTOR").get(null);
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Callable<Boolean> done = () -> loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty()
				&& tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
		do {
			waitFor(done);
			idle();
		} while (!done.call());
		// a process-wide singleton that holds the application of the test that made it
		ReflectionHelpers.setStaticField(LocalisationManager.class, "instance", null);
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

	/** Server Config rows (name, value, name, value...) as a sync brings them, loaded into the prefs as the app does. */
	public static void config(String... namesAndValues) {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			ContentValues v = new ContentValues();
			v.put("SRS", 0);
			v.put("name", namesAndValues[i]);
			v.put("value", namesAndValues[i + 1]);
			if (ctx().getContentResolver().update(uri("configelt"), v, "name=?", new String[] { namesAndValues[i] }) == 0)
				insert("configelt", v);
		}
		ConfigManager.loadConfigsToPreferences(ctx());
	}

	/** The action-bar menu item with this title, or null when the bar offers none. */
	public static MenuItem menuItem(Activity activity, int title) {
		idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			if (activity.getString(title).equals(String.valueOf(menu.getItem(i).getTitle())))
				return menu.getItem(i);
		return null;
	}

	/** Clicks the action-bar menu item with this title, as a tap on it does. */
	public static void menu(Activity activity, int title) {
		MenuItem item = menuItem(activity, title);
		if (item == null)
			fail("no menu item " + activity.getString(title));
		((MenuBuilder) shadowOf(activity).getOptionsMenu()).performItemAction(item, 0);
		idle();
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

	/** The ZXing barcode scanner app, installed: IntentIntegrator starts it instead of offering a download. */
	public static void installScanner() {
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		ShadowPackageManager pm = shadowOf(ctx().getPackageManager());
		pm.addActivityIfNotPresent(scanner);
		IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
		scan.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(scanner, scan);
	}

	/**
	 * The device's media store: with the app's target SDK, the system has it scan the camera's output file
	 * before the camera starts, and hands the camera the media item it answers, here the same file.
	 */
	public static void installMediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The first view under root, root included and depth first, of that class that meets the condition. */
	public static <T extends View> T first(View root, Class<T> cls, Predicate<T> condition) {
		if (cls.isInstance(root) && condition.test(cls.cast(root)))
			return cls.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = first(((ViewGroup) root).getChildAt(i), cls, condition);
				if (v != null)
					return v;
			}
		return null;
	}

	/** The list of the app's picker dialog (AidooSpinnerDialogFragment) that the activity shows. */
	public static ListView pickerList(FragmentActivity activity) {
		return (ListView) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("spinnerPicker")).getView()
				.findViewById(android.R.id.list);
	}

	/** The next activity the given one started, or null. */
	public static Intent nextStarted(Activity activity) {
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}
}
