package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.count;
import static com.zalvezo.aidoo.TestSupport.ctx;
import static com.zalvezo.aidoo.TestSupport.idle;
import static com.zalvezo.aidoo.TestSupport.nextStarted;
import static com.zalvezo.aidoo.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import android.app.IntentService;
import android.content.Intent;
import android.util.Xml;
import android.widget.EditText;

import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.LoginActivity;
import com.zalvezo.aidoo.UI.ParametersConnexionActivity;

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
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** LoginActivity menu changeIp -> ParametersConnexionActivity: the sync and GPS hosts are this server. */
	private LoginActivity pointAtServer() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).clickMenuItem(R.id.changeIp);
		ParametersConnexionActivity params = Robolectric.buildActivity(ParametersConnexionActivity.class, nextStarted(login)).setup().get();
		((EditText) params.findViewById(R.id.paramConnIp)).setText("127.0.0.1:" + server.port());
		((EditText) params.findViewById(R.id.paramConnGPSIp)).setText("127.0.0.1:" + server.port());
		((EditText) params.findViewById(R.id.paramConnPass)).setText("2002");
		params.findViewById(R.id.paramConnBtnOk).performClick();
		return login;
	}

	/** Types the login and password, taps OK and runs the synchronization service it starts. */
	private static void logIn(LoginActivity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.logEditLogin)).setText(user);
		((EditText) login.findViewById(R.id.logEditPass)).setText(password);
		login.findViewById(R.id.logBtnOk).performClick();
		runStartedServices();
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

	@Test
	public void j02LogInAndFirstFullSync() throws Exception {
		LoginActivity login = pointAtServer();
		logIn(login, "tech1", "secret1");

		Intent next = nextStarted(login);
		assertEquals(ActionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ctx().getSharedPreferences("SyncPrefs", 0).getInt("PREF_APP_STATE", 0));
		assertEquals("7", ctx().getSharedPreferences("SyncPrefs", 0).getString("PREF_USERID", ""));
		assertEquals(2, count("actions", "Action_Par=7"));
		assertEquals("Job", value("libelles", "Libelle_intitule", "Libelle_Objet_intitule='ACTION_TYPE'"));
		// the job points at the local row of its shop
		String shop = value("shops", "_id", "Name='Demo Company'");
		assertEquals(shop, value("actions", "Societe_Id", "Action_Objet='Boiler service'"));
		Robolectric.buildActivity(ActionActivity.class, next).setup();
	}

	@Test
	public void j02WrongPasswordShowsIdentificationErrorAndLoadsNothing() throws Exception {
		LoginActivity login = pointAtServer();
		logIn(login, "tech1", "wrong");

		String message = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(message, message.contains("#106 " + login.getString(R.string.synchroErrorIdentificationError)));
		assertEquals(0, count("actions", null));
		assertEquals(0, ctx().getSharedPreferences("SyncPrefs", 0).getInt("PREF_APP_STATE", -1));
	}
}
