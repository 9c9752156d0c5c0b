package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.count;
import static com.zalvezo.aidoo.TestSupport.ctx;
import static com.zalvezo.aidoo.TestSupport.idle;
import static com.zalvezo.aidoo.TestSupport.nextStarted;
import static com.zalvezo.aidoo.TestSupport.uri;
import static com.zalvezo.aidoo.TestSupport.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import android.Manifest;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.Spinner;
import android.widget.TextView;
import android.util.Xml;
import android.widget.EditText;

import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.AidooMobile;
import com.zalvezo.aidoo.UI.LoginActivity;
import com.zalvezo.aidoo.UI.ParametersConnexionActivity;
import com.zalvezo.aidoo.UI.dialog.AidooSyncStatusDialogFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.c2dm.C2DMessaging;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.SynchroManager;
import com.zalvezo.location.ConnectivityChangedReceiver;
import com.zalvezo.location.db.MTGpsDbAdapter;
import com.zalvezo.sync.SynchronizationService;

import syncserver.SyncServer;

/** Jobs that talk to the sync server: its stand-in (stubs/server) runs on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncJobsTest.ShadowXml.class)
public class SyncJobsTest {

	/** Android's Xml.parse runs the native Expat parser, which the host lacks: the JDK's SAX parser does its work. */
	@Implements(Xml.class)
	public static class ShadowXml {
		@Implementation
		protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XMLReader reader = factory.newSAXParser().getXMLReader();
				reader.setContentHandler(handler);
				InputSource source = new InputSource(in);
				source.setEncoding(encoding.name().replace('_', '-'));
				reader.parse(source);
			} catch (ParserConfigurationException e) {
				throw new SAXException(e);
			}
		}
	}

	private SyncServer server;

	@Before
	public void startServer() throws Exception {
		server = new SyncServer(Paths.get("stubs/server/syncdata.txt")).start(0);
		// two devices: the app update's resync comes as a new one
		server.grantLicence("tech1", 2, LocalDate.now().plusDays(1));
		// a new process for each test: no GPS database bound to an earlier test's application
		ReflectionHelpers.setStaticField(MTGpsDbAdapter.class, "dbHelper", null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** LoginActivity menu changeIp -> ParametersConnexionActivity: the sync and GPS hosts are this server. */
	private ActivityController<LoginActivity> pointAtServer() {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		shadowOf(login.get()).clickMenuItem(R.id.changeIp);
		ParametersConnexionActivity params = Robolectric.buildActivity(ParametersConnexionActivity.class, nextStarted(login.get())).setup().get();
		((EditText) params.findViewById(R.id.paramConnIp)).setText("127.0.0.1:" + server.port());
		((EditText) params.findViewById(R.id.paramConnGPSIp)).setText("127.0.0.1:" + server.port());
		((EditText) params.findViewById(R.id.paramConnPass)).setText("2002");
		params.findViewById(R.id.paramConnBtnOk).performClick();
		return login;
	}

	/** Types the login and password, taps OK and runs the synchronization service it starts. */
	private static LoginActivity logIn(ActivityController<LoginActivity> controller, String user, String password) throws Exception {
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.logEditLogin)).setText(user);
		((EditText) login.findViewById(R.id.logEditPass)).setText(password);
		login.findViewById(R.id.logBtnOk).performClick();
		runStartedServices();
		if (login.isFinishing())
			controller.pause().stop().destroy();
		return login;
	}

	/** Runs the IntentServices the app started, as the system would, until none is left. */
	@SuppressWarnings("unchecked")
	static void runStartedServices() throws Exception {
		idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildIntentService(cls, intent).create().handleIntent().destroy();
			idle();
		}
	}

	/** The home screen that loggedIn() opened. */
	private ActivityController<ActionActivity> home;

	/** Logged in as tech1 after the first full sync: the job list the login screen opens. */
	private ActionActivity loggedIn() throws Exception {
		LoginActivity login = logIn(pointAtServer(), "tech1", "secret1");
		home = Robolectric.buildActivity(ActionActivity.class, nextStarted(login)).setup();
		ActionActivity home = this.home.get();
		// the first display also opens the tutorial
		while (shadowOf(home).getNextStartedActivity() != null)
			;
		return home;
	}

	/** The menu's sync icon opens AidooSyncStatusDialogFragment (and starts a sync, run here). */
	private static AidooSyncStatusDialogFragment openSyncDialog(ActionActivity home) throws Exception {
		MenuBuilder menu = (MenuBuilder) shadowOf(home).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			if (home.getString(R.string.menuSync).equals(String.valueOf(menu.getItem(i).getTitle())))
				menu.performItemAction(menu.getItem(i), 0);
		runStartedServices();
		AidooSyncStatusDialogFragment dialog = (AidooSyncStatusDialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialogSync");
		assertNotNull(dialog);
		return dialog;
	}

	/** The dialog's sync button: a full sync (run here) and the server's config loaded into the prefs. */
	private static void syncFromDialog(AidooSyncStatusDialogFragment dialog) throws Exception {
		dialog.getView().findViewById(R.id.dialSyncBtnPositive).performClick();
		runStartedServices();
	}

	/** Lets time pass, so that what was changed is older than the next sync's start. */
	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	private static SharedPreferences prefs(String name) {
		return ctx().getSharedPreferences(name, 0);
	}

	private Map<String, Object> onServer(String table, String column, String value) {
		for (Map<String, Object> r : server.records("tech1", table))
			if (value.equals(r.get(column)))
				return r;
		return null;
	}

	private static Map<String, Object> row(String... keysAndValues) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put(keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	private static void setComment(String subject, String comment) {
		ContentValues v = new ContentValues();
		v.put("Action_Commentaire", comment);
		ctx().getContentResolver().update(uri("actions"), v, "Action_Objet=?", new String[] { subject });
	}

	@After
	public void settle() throws Exception {
		TestSupport.settle();
	}

	@Test
	public void j02LogInAndFirstFullSync() throws Exception {
		LoginActivity login = logIn(pointAtServer(), "tech1", "secret1");

		Intent next = nextStarted(login);
		assertEquals(ActionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ctx().getSharedPreferences("SyncPrefs", 0).getInt("PREF_APP_STATE", 0));
		assertEquals("7", ctx().getSharedPreferences("SyncPrefs", 0).getString("PREF_USERID", ""));
		assertEquals(2, count("actions", "Action_Par=7"));
		assertEquals("Job", value("libelles", "Libelle_intitule", "Libelle_Objet_intitule='ACTION_TYPE'"));
		// the job points at the local row of its shop
		String shop = value("shops", "_id", "Name='Demo Company'");
		assertEquals(shop, value("actions", "Societe_Id", "Action_Objet='Boiler service'"));
		// the server's Config rows reach the prefs when the job list opens
		assertFalse(ConfigManager.isLogoutEnabled(ctx()));
		Robolectric.buildActivity(ActionActivity.class, next).setup();
		assertTrue(ConfigManager.isLogoutEnabled(ctx()));
	}

	@Test
	public void j02WrongPasswordShowsIdentificationErrorAndLoadsNothing() throws Exception {
		LoginActivity login = logIn(pointAtServer(), "tech1", "wrong");

		String message = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(message, message.contains("#106 " + login.getString(R.string.synchroErrorIdentificationError)));
		assertEquals(0, count("actions", null));
		assertEquals(0, ctx().getSharedPreferences("SyncPrefs", 0).getInt("PREF_APP_STATE", -1));
	}

	@Test
	public void j02AccountWithoutLicenceShowsNoMoreLicence() throws Exception {
		LoginActivity login = logIn(pointAtServer(), "tech2", "secret2");

		String message = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(message, message.contains("#101 " + login.getString(R.string.synchroErrorNoMoreLicence)));
	}

	@Test
	public void j03AppUpdateSendsChangesThenResyncsFromScratch() throws Exception {
		LoginActivity login = logIn(pointAtServer(), "tech1", "secret1");
		String device = prefs("SyncPrefs").getString("PREF_DEVID_APP", "");
		setComment("Boiler service", "Checked before the update");
		later();
		// the installed sync script is older than the app needs: AidooMobile asks for the update sync
		prefs("SyncPrefs").edit().putString("PREF_APP_SCRIPT_VERSION", "1.2.0.0").commit();
		Intent update = nextStarted(Robolectric.buildActivity(AidooMobile.class).setup().get());
		assertTrue(update.getBooleanExtra(LoginActivity.EXTRA_APPLICATION_UPDATE, false));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, update).setup().get();
		runStartedServices();

		assertEquals(ActionActivity.class.getName(), nextStarted(again).getComponent().getClassName());
		assertEquals(2, prefs("SyncPrefs").getInt("PREF_APP_STATE", 0));
		assertEquals("1.3.0.1", prefs("SyncPrefs").getString("PREF_APP_SCRIPT_VERSION", ""));
		assertNotEquals(device, prefs("SyncPrefs").getString("PREF_DEVID_APP", ""));
		assertEquals("Checked before the update", onServer("actions", "Action_Objet", "Boiler service").get("Action_Commentaire"));
		assertEquals(2, count("actions", null));
		assertEquals("Checked before the update", value("actions", "Action_Commentaire", "Action_Objet='Boiler service'"));
		assertEquals("0", value("actions", "SRS", "Action_Objet='Boiler service'"));
	}

	@Test
	public void j05ConnectionSettingsNeedTheAdminPassword() throws Exception {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		shadowOf(controller.get()).clickMenuItem(R.id.changeIp);
		ParametersConnexionActivity params = Robolectric.buildActivity(ParametersConnexionActivity.class, nextStarted(controller.get())).setup().get();
		((EditText) params.findViewById(R.id.paramConnIp)).setText("127.0.0.1:" + server.port());
		((EditText) params.findViewById(R.id.paramLogin)).setText("3");
		((EditText) params.findViewById(R.id.paramConnPass)).setText("2001");
		params.findViewById(R.id.paramConnBtnOk).performClick();
		assertEquals(params.getString(R.string.badPassVerif), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals("", prefs("SyncPrefs").getString("PREF_IP", ""));

		((EditText) params.findViewById(R.id.paramConnPass)).setText("2002");
		params.findViewById(R.id.paramConnBtnOk).performClick();
		assertTrue(params.isFinishing());
		assertEquals("127.0.0.1:" + server.port(), prefs("SyncPrefs").getString("PREF_IP", ""));
		assertEquals("3", prefs("SyncPrefs").getString("PREF_LOGIN_SETTINGS", ""));
		// no GPS host given: the sync host on port 1090
		assertEquals("127.0.0.1:1090", prefs("LOCATION_PREFS").getString("PREF_IP_ADDRESS_GPS", ""));

		// back on the login screen, the company's users come from the server
		controller.pause().resume();
		final Spinner users = (Spinner) controller.get().findViewById(R.id.logSpinnerLogin);
		TestSupport.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
		assertEquals("Smith J. (tech1)", users.getAdapter().getItem(0));
	}

	@Test
	public void j06ManualSyncSendsTheChangeAndBringsServerRecords() throws Exception {
		ActionActivity home = loggedIn();
		AidooSyncStatusDialogFragment dialog = openSyncDialog(home);
		setComment("Boiler service", "Boiler cleaned");
		assertEquals("2", value("actions", "SRS", "Action_Objet='Boiler service'"));
		server.add("tech1", "shops", row("Name", "New Shop", "Active", "1", "accountmgrid", "7"));
		later();
		syncFromDialog(dialog);

		assertEquals("Boiler cleaned", onServer("actions", "Action_Objet", "Boiler service").get("Action_Commentaire"));
		assertEquals("0", value("actions", "SRS", "Action_Objet='Boiler service'"));
		assertEquals(1, count("shops", "Name='New Shop'"));
		String status = ((TextView) dialog.getView().findViewById(R.id.dialSyncEventNameTvContent)).getText().toString();
		assertTrue(status, status.startsWith("Sync OK"));
	}

	@Test
	public void j06ServerSideChangesAndDeletionsReachTheDevice() throws Exception {
		ActionActivity home = loggedIn();
		AidooSyncStatusDialogFragment dialog = openSyncDialog(home);
		server.change("tech1", "actions", 81, row("Action_Objet", "Boiler replacement"));
		server.change("tech1", "actions", 82, null);
		syncFromDialog(dialog);

		assertEquals("0", value("actions", "SRS", "Action_Objet='Boiler replacement'"));
		assertEquals(0, count("actions", "Action_Objet='Printer repair'"));
		assertEquals(1, count("actions", null));
	}

	@Test
	public void j06PicturesAndFilesTravelWithTheirBytes() throws Exception {
		ActionActivity home = loggedIn();
		AidooSyncStatusDialogFragment dialog = openSyncDialog(home);
		ContentValues picture = new ContentValues();
		picture.put("description", "Boiler plate");
		picture.put("imagebin", new byte[] { 1, 2, 3, (byte) 0xff });
		TestSupport.insert("pictures", picture);
		Map<String, Object> file = row("FileName", "manual.pdf");
		file.put("FileAttached", new byte[] { 9, 8, 7 });
		server.add("tech1", "files", file);
		later();
		syncFromDialog(dialog);

		assertArrayEquals(new byte[] { 1, 2, 3, (byte) 0xff }, (byte[]) onServer("pictures", "description", "Boiler plate").get("imagebin"));
		assertEquals("0", value("pictures", "SRS", "description='Boiler plate'"));
		Cursor c = ctx().getContentResolver().query(uri("files"), new String[] { "FileAttached" }, "FileName='manual.pdf'", null, null);
		assertTrue(c.moveToFirst());
		assertArrayEquals(new byte[] { 9, 8, 7 }, c.getBlob(0));
		c.close();
	}

	@Test
	public void j06ShopRelationGoesUpWithTheWholesalersServerId() throws Exception {
		long wholesaler = server.add("tech1", "wholesalers", row("name", "Central Supply"));
		AidooSyncStatusDialogFragment dialog = openSyncDialog(loggedIn());
		// OrderWholesalerManagementFragment's tick: the shop and the wholesaler, local ids
		ContentValues relation = new ContentValues();
		relation.put("ShopId", Long.parseLong(value("shops", "_id", "Name='Demo Company'")));
		relation.put("Shopid2", Long.parseLong(value("wholesalers", "_id", "name='Central Supply'")));
		TestSupport.insert("shoprelations", relation);
		later();
		syncFromDialog(dialog);

		Map<String, Object> up = server.records("tech1", "shoprelations").get(0);
		assertEquals(String.valueOf(wholesaler), String.valueOf(up.get("Shopid2")));
	}

	@Test
	public void j07LogOutWipesTheDataAndReturnsToLogin() throws Exception {
		ActionActivity home = loggedIn();
		AidooSyncStatusDialogFragment dialog = openSyncDialog(home);
		syncFromDialog(dialog);
		dialog.getView().findViewById(R.id.dialSyncBtnLogout).performClick();
		TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertEquals(0, count("actions", null));
		assertEquals("", prefs("SyncPrefs").getString("PREF_LOGIN", "-"));
		assertEquals(0, prefs("SyncPrefs").getInt("PREF_APP_STATE", -1));
		assertEquals("127.0.0.1:" + server.port(), prefs("SyncPrefs").getString("PREF_IP", ""));
	}

	@Test
	public void j07LogOutStillReachesLoginWhenTheScreenTurnsMeanwhile() throws Exception {
		AidooSyncStatusDialogFragment dialog = openSyncDialog(loggedIn());
		syncFromDialog(dialog);
		dialog.getView().findViewById(R.id.dialSyncBtnLogout).performClick();
		// The wipe ends on its own thread; the screen turns before its answer reaches the main thread.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().equals(AidooSyncStatusDialogFragment.class.getName()) && f.getMethodName().equals("run"))))
			Thread.sleep(20);
		home.recreate();
		TestSupport.idle();

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, count("actions", null));
		assertEquals("", prefs("SyncPrefs").getString("PREF_LOGIN", "-"));
	}

	@Test
	public void j07LogOutIsRefusedWhileTheDayIsStarted() throws Exception {
		ActionActivity home = loggedIn();
		AidooSyncStatusDialogFragment dialog = openSyncDialog(home);
		syncFromDialog(dialog);
		TestSupport.insert("availabilities", dayStart());
		dialog.getView().findViewById(R.id.dialSyncBtnLogout).performClick();
		idle();

		assertEquals(home.getString(R.string.dayNotStopped),
				((TextView) dialog.getView().findViewById(R.id.dialSyncLogoutErrorTvContent)).getText().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(2, count("actions", null));
	}

	/** The row that starting the working day writes. */
	private static ContentValues dayStart() {
		ContentValues v = new ContentValues();
		v.put("Action_Type", -100);
		v.put("Action_Ordre", 1);
		v.put("Action_Par", "7");
		v.put("ParentId", -1);
		return v;
	}

	@Test
	public void j68PushRegistrationIsPostedToDeviceInfo() throws Exception {
		loggedIn();
		ctx().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
		TestSupport.waitFor(() -> "reg-42".equals(C2DMessaging.getRegistrationId(ctx())));
		assertEquals(Collections.singleton("reg-42"), server.registrations("tech1"));

		ctx().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "com.zalvezo.aidoo"));
		TestSupport.waitFor(() -> "".equals(C2DMessaging.getRegistrationId(ctx())) && server.registrations("tech1").isEmpty());
	}

	@Test
	public void j68RegistrationRefusedByTheServerIsNotKept() throws Exception {
		loggedIn();
		prefs("SyncPrefs").edit().putString("PREF_PASSWORD", "changed").commit();
		ctx().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-43"));
		TestSupport.waitFor(() -> prefs("C2DMPrefs").contains("PREF_LAST_ERROR"));
		assertEquals("Registration error ERROR 106", prefs("C2DMPrefs").getString("PREF_LAST_ERROR", ""));
		assertEquals("", C2DMessaging.getRegistrationId(ctx()));
	}

	@Test
	public void j69LightSyncBringsTheJobsAndFullSyncTheRest() throws Exception {
		loggedIn();
		server.add("tech1", "actions", row("Action_Objet", "Urgent call", "Action_Par", "7", "Action_Type", "11", "Societe_Id", "51"));
		server.add("tech1", "shops", row("Name", "Late Shop", "Active", "1"));
		SynchroManager.makeSynchroLight(ctx());
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		Intent light = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(1, light.getIntExtra(SynchronizationService.EXTRA_SYNC_TYPE, 0));
		runStartedServices();
		assertEquals(value("shops", "_id", "Name='Demo Company'"), value("actions", "Societe_Id", "Action_Objet='Urgent call'"));
		assertEquals(0, count("shops", "Name='Late Shop'"));

		SynchroManager.makeSynchroFull(ctx());
		runStartedServices();
		assertEquals(1, count("shops", "Name='Late Shop'"));
		assertEquals("OK", prefs("SyncFeedPrefs").getString("SYNCFEED_LAST_SERV_RESP", ""));
	}

	@Test
	public void j69OfflineSyncReportsTheConnectionProblem() throws Exception {
		loggedIn();
		shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SynchroManager.makeSynchroFull(ctx());
		runStartedServices();
		assertEquals("Connection Problem!", prefs("SyncFeedPrefs").getString("SYNCFEED_LAST_SERV_RESP", ""));
		assertEquals(1, prefs("SyncFeedPrefs").getInt("PREF_SYNCFEED_SYNC_STATE", 0));
		assertEquals(2, count("actions", null));
	}

	/** Tracking as the day start begins it, with the server's config (continuous) loaded by the sync dialog. */
	private ActionActivity tracking() throws Exception {
		ActionActivity home = loggedIn();
		syncFromDialog(openSyncDialog(home));
		TestSupport.insert("availabilities", dayStart());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		AidooLocalisationManager.beginGettingPositions(ctx());
		return home;
	}

	private static void moveTo(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setAccuracy(8);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	@Test
	public void j70TrackingStoresPositionsAndSendsThemToTheGpsHost() throws Exception {
		tracking();
		moveTo(50.8503, 4.3517);
		runStartedServices();

		assertEquals(1, server.positions().size());
		assertEquals("50.8503", server.positions().get(0).get("lat"));
		assertEquals("7", server.positions().get(0).get("uaid"));
		assertTrue(new MTGpsDbAdapter(ctx()).noMorePositionsToSend());
		assertEquals(1, new MTGpsDbAdapter(ctx()).getNumberOfPositions());
	}

	@Test
	public void j70OfflinePositionsWaitForTheConnection() throws Exception {
		tracking();
		ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		moveTo(50.8503, 4.3517);
		runStartedServices();
		ComponentName receiver = new ComponentName(ctx(), ConnectivityChangedReceiver.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, ctx().getPackageManager().getComponentEnabledSetting(receiver));
		assertEquals(0, server.positions().size());

		shadowOf(cm).setActiveNetworkInfo(online);
		ctx().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		runStartedServices();
		assertEquals(1, server.positions().size());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, ctx().getPackageManager().getComponentEnabledSetting(receiver));
	}
}
