/*
 * Reports a push registration id to the application's server, or withdraws it, each time on a new
 * background thread. makeRequest builds a URL-encoded POST from the "SyncPrefs" preferences, the
 * device id and the build fields, and sends it to the host stored in PREF_IP. Registration stores
 * the id through C2DMessaging only when the first line of the body equals OK, ignoring case, and
 * records the last error otherwise. Unregistration clears the stored id whatever the server
 * answers.
 */
package com.zalvezo.aidoo.c2dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class DeviceRegistrar {

	public static final String SENDER_ID = "YOUR_SENDER_ID";

	private static final String SERVER_OK_RESPONSE = "OK";

	/**
	 * Connect timeout of 10 seconds; the socket read timeout below is 300 seconds (5 minutes).
	 */
	private static final int CONNECTION_TIMEOUT = 10000;
	private static final int SOCKET_TIMEOUT = 300000;

	private static final String PROTOCOL = "http://";
	private static final String SERVLET = "/mtug/actions/synchro9.DeviceInfo";

	private static final String PARAM_ACTION = "action";
	private static final String PARAM_REGISTRATIONID = "registrationId";
	private static final String PARAM_INSTALLATIONID = "installationId";
	private static final String PARAM_USER = "user";
	private static final String PARAM_PASS = "pass";
	private static final String PARAM_DEID = "deid";
	private static final String PARAM_MANUFACTURER = "p.manufacturer";
	private static final String PARAM_BRAND = "p.brand";
	private static final String PARAM_MODEL = "p.model";
	private static final String PARAM_OSVERSION = "p.osVersion";
	private static final String PARAM_APPVERSION = "p.appVersion";
	private static final String PARAM_APPNAME = "p.appName";

	private static final String ACTION_REGISTER = "register";
	private static final String ACTION_UNREGISTER = "unregister";

	/**
	 * Returns at once, because the work runs on its own thread. The result shows only through the
	 * registration id or last error kept by C2DMessaging.
	 */
	public static void registerWithServer(final Context context, final String deviceRegistrationID) {
		new Thread(new Runnable() {
			public void run() {
				HttpResponse res;
				try {
					res = makeRequest(context, deviceRegistrationID, ACTION_REGISTER);
					if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = res.getEntity();
						// A 200 response with no entity neither stores the id nor records an
						// error.
						if (entity != null) {
							InputStream instream = entity.getContent();
							BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
							String response = "";
							try {
								// Only the first line is read. On an empty body readLine gives
								// null, the comparison below then throws, and the outer catch
								// records the error.
								response = reader.readLine();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								try {
									instream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (response.equalsIgnoreCase(SERVER_OK_RESPONSE)) {
								// Set the flag in the registrar that the handset is registered
								C2DMessaging.setRegistrationId(context, deviceRegistrationID);
							} else {
								Log.w("AIDOO", "Registration error " + response);
								C2DMessaging.setLastError(context, "Registration error " + response);
							}
						}
					} else {
						// The unread body is consumed so the connection is released before the
						// status is reported.
						if (res.getEntity() != null) {
							res.getEntity().consumeContent();
						}
						Log.w("AIDOO", "Registration error " + String.valueOf(res.getStatusLine().getStatusCode()));
						C2DMessaging.setLastError(context, "Registration error " + String.valueOf(res.getStatusLine().getStatusCode()));
					}
				} catch (Exception e) {
					Log.w("AIDOO", "Registration error " + e.getMessage());
					C2DMessaging.setLastError(context, "Registration error " + e.getMessage());
				}
			}
		}).start();
	}

	public static void unregisterWithServer(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Sends the id that is currently stored, not one supplied by the caller.
					HttpResponse res = makeRequest(context, C2DMessaging.getRegistrationId(context), ACTION_UNREGISTER);
					if (res.getEntity() != null) {
						res.getEntity().consumeContent();
					}
					if (res.getStatusLine().getStatusCode() != HttpStatus.SC_OK) { 
						Log.w("AIDOO", "Unregistration error "+ String.valueOf(res.getStatusLine().getStatusCode()));
					}
				} catch (Exception e) {
					Log.w("AIDOO", "Unregistration error " + e.getMessage());
				} finally {
					// Runs in finally, so the local id is cleared even when the request fails or
					// the server rejects it.
					C2DMessaging.clearRegistrationId(context);
				}
			}
		}).start();
	}

	/**
	 * Preferences that are missing are sent as empty strings. installationId is sent only when
	 * ANDROID_ID is not null.
	 */
	private static HttpResponse makeRequest(Context context, String deviceRegistrationID, String action) throws Exception {
		SharedPreferences syncPrefs = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(PARAM_ACTION, action));
		params.add(new BasicNameValuePair(PARAM_REGISTRATIONID, deviceRegistrationID));
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (deviceId != null) {
			params.add(new BasicNameValuePair(PARAM_INSTALLATIONID, deviceId));
		}
		params.add(new BasicNameValuePair(PARAM_USER, syncPrefs.getString("PREF_LOGIN", "")));
		params.add(new BasicNameValuePair(PARAM_PASS, syncPrefs.getString("PREF_PASSWORD", "")));
		params.add(new BasicNameValuePair(PARAM_DEID, syncPrefs.getString("PREF_DEVID_APP", "")));
		params.add(new BasicNameValuePair(PARAM_MANUFACTURER, Build.MANUFACTURER));
		params.add(new BasicNameValuePair(PARAM_BRAND, Build.BRAND));
		params.add(new BasicNameValuePair(PARAM_MODEL, Build.MODEL));
		params.add(new BasicNameValuePair(PARAM_OSVERSION, Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair(PARAM_APPVERSION, syncPrefs.getString("PREF_APP_VERSION", "")));
		params.add(new BasicNameValuePair(PARAM_APPNAME, syncPrefs.getString("PREF_APP_NAME", "")));
		// The stored host (which may include a port) goes between the protocol and the servlet
		// path.
		String serverIp = syncPrefs.getString("PREF_IP", "");
		URI uri = new URI(PROTOCOL + serverIp + SERVLET);
		HttpPost post = new HttpPost(uri);
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		post.setEntity(entity);
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		// A new client with these timeouts is created for each request.
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		return httpClient.execute(post);
	}
}
