package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.ctx;
import static com.zalvezo.aidoo.TestSupport.enterStandalone;
import static com.zalvezo.aidoo.TestSupport.insert;
import static com.zalvezo.aidoo.TestSupport.menu;
import static com.zalvezo.aidoo.TestSupport.start;
import static com.zalvezo.aidoo.TestSupport.value;
import static com.zalvezo.aidoo.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.UI.DashboardLayout;
import com.zalvezo.aidoo.UI.client.ClientActivity;
import com.zalvezo.aidoo.UI.client.ClientAddActivity;
import com.zalvezo.aidoo.UI.client.ClientDetailsActivity;
import com.zalvezo.aidoo.UI.client.ClientSearchActivity;
import com.zalvezo.aidoo.UI.client.ClientSearchResultsActivity;
import com.zalvezo.aidoo.UI.contact.ContactActivity;
import com.zalvezo.aidoo.UI.contact.ContactAddActivity;
import com.zalvezo.aidoo.UI.contact.ContactDetailsActivity;
import com.zalvezo.aidoo.UI.photo.ViewPhotoFragment;
import com.zalvezo.aidoo.UI.report.ReportActivity;
import com.zalvezo.aidoo.UI.report.ReportDashboardActivity;
import com.zalvezo.aidoo.UI.report.ReportDetailsActivity;
import com.zalvezo.aidoo.UI.report.ReportDetailsMapViewActivity;
import com.zalvezo.aidoo.UI.report.asset.AssetDetailsActivity;
import com.zalvezo.aidoo.UI.report.asset.ReportAssetActivity;
import com.zalvezo.aidoo.UI.report.postencoding.ReportPostEncodedDetailsActivity;
import com.zalvezo.aidoo.UI.report.postencoding.ReportPostEncodedDetailsAddActivity;
import com.zalvezo.aidoo.UI.report.postencoding.ReportPostEncodedListActivity;
import com.zalvezo.aidoo.UI.report.workorder.ReportWorkorderActivity;
import com.zalvezo.aidoo.UI.report.workorder.WorkorderDetailsActivity;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.utils.MTUtils;

/** Clients, contacts and reports: J26, J45-J53, J55, J56. */
@RunWith(RobolectricTestRunner.class)
public class ClientsReportsJobsTest {

	@Before
	public void demo() {
		enterStandalone();
	}

	@After
	public void spinnerSelectionAsRobolectricDefault() {
		System.clearProperty(REAL_SPINNER);
	}

	/** Set, the action bar's list tells its selection after layout, as on a device, not at once from onCreate. */
	private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

	private static ListView list(ActionBarActivity a, int pane) {
		return ((ListFragment) a.getSupportFragmentManager().findFragmentById(pane)).getListView();
	}

	private static void waitRows(final ListView lv, final int n) throws Exception {
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	private static long shop(String name, String lastVisit) {
		ContentValues v = new ContentValues();
		v.put("Name", name);
		v.put("Active", 1);
		v.put("lastVisitDt", lastVisit);
		return insert("shops", v);
	}

	@After
	public void settle() throws Exception {
		TestSupport.settle();
	}

	@Test
	public void j45_browseFilterAndSearchClients() throws Exception {
		shop("Seen Today", MTUtils.getDateTime());
		ContentValues todo = new ContentValues();
		todo.put("Societe_Id", namur());
		todo.put("StartTime", "2000-01-01 00:00:00");
		todo.put("StopTime", "2000-01-01 00:00:00");
		todo.put("Action_Par", MTUtils.getUaid(ctx()));
		insert("actions", todo);

		ClientActivity a = start(ClientActivity.class, new Intent(ctx(), ClientActivity.class));
		ListView lv = list(a, R.id.listPane);
		waitRows(lv, 3);
		a.getSupportActionBar().setSelectedNavigationItem(1); // not seen for 5 days: the two demo clients
		waitRows(lv, 2);
		a.getSupportActionBar().setSelectedNavigationItem(2); // seen
		waitRows(lv, 1);
		a.getSupportActionBar().setSelectedNavigationItem(3); // with a job to do
		waitFor(() -> lv.getAdapter().getCount() == 1 && lv.getAdapter().getItemId(0) == namur());
		a.getSupportActionBar().setSelectedNavigationItem(0);
		waitRows(lv, 3);
		type(a, R.id.headerSearchActv, "Demo");
		waitRows(lv, 1);

		// A row opens the client's details.
		lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
		Intent details = TestSupport.nextStarted(a);
		assertEquals("Demo Company", value("shops", "Name", "_id=?", "" + details.getLongExtra("EXTRA_ID_CLIENT", -1)));
	}

	/** ActionAddActivity's client button opens ClientActivity in ACTION_PICK mode; the picked row comes back. */
	@Test
	public void j45_pickReturnsThePickedClient() throws Exception {
		ActionAddActivity add = start(ActionAddActivity.class, new Intent(ctx(), ActionAddActivity.class));
		add.findViewById(R.id.addActBtnSelect).performClick();
		Intent pick = TestSupport.nextStarted(add);
		ClientActivity a = start(ClientActivity.class, pick);
		ListView lv = list(a, R.id.listPane);
		waitRows(lv, 2);
		lv.performItemClick(lv.getChildAt(1), 1, lv.getAdapter().getItemId(1));

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent data = shadowOf(a).getResultIntent();
		assertEquals("My Client", value("shops", "Name", "_id=?", "" + data.getLongExtra(ClientActivity.EXTRA_ID_CLIENT, -1)));
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, data);
		assertEquals("My Client", ((TextView) add.findViewById(R.id.addActBtnSelect)).getText().toString());
	}

	private static long demoCompany() {
		return Long.parseLong(value("shops", "_id", "Name=?", "Demo Company"));
	}

	private static Fragment page(ActionBarActivity a, int position) {
		TestSupport.idle();
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	private static void confirm() {
		TestSupport.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	@Test
	public void j46_clientDetailsTabsAndActions() throws Exception {
		long id = demoCompany();
		ContentValues c = new ContentValues();
		c.put("Societe_Id", id);
		c.put("Contact_Nom", "Sample");
		c.put("Contact_Prenom", "Jane");
		insert("contacts", c);
		ContentValues f = new ContentValues();
		f.put("FileName", "plan.pdf");
		ContentValues att = new ContentValues();
		att.put("FileId", insert("files", f));
		att.put("ShopId", id);
		insert("attachments", att);
		ContentValues job = new ContentValues();
		job.put("Societe_Id", id);
		job.put("Action_Objet", "Check the boiler");
		long jobId = insert("actions", job);

		Intent i = new Intent(ctx(), ClientDetailsActivity.class);
		i.putExtra(ClientDetailsActivity.EXTRA_ID_CLIENT, id);
		ClientDetailsActivity a = start(ClientDetailsActivity.class, i);
		assertEquals(4, a.getSupportActionBar().getTabCount());
		assertEquals("Demo Company", ((TextView) a.findViewById(R.id.cliInt)).getText().toString());

		a.findViewById(R.id.cliDetBtnPhone).performClick();
		Intent call = TestSupport.nextStarted(a);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+32-2-000 00 00", call.getDataString());
		a.findViewById(R.id.cliDetBtnMail).performClick();
		assertEquals("contact@demo-company.example", TestSupport.nextStarted(a).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Demo Street 1, 1130 Bruxelles, BE"));
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(geo, new ResolveInfo());
		a.findViewById(R.id.cliDetBtnMap).performClick();
		assertEquals(geo.getData(), TestSupport.nextStarted(a).getData());

		a.getSupportActionBar().setSelectedNavigationItem(1);
		final ListView contacts = ((ListFragment) page(a, 1)).getListView();
		waitRows(contacts, 1);
		menu(a, R.string.addContact);
		Intent addContact = TestSupport.nextStarted(a);
		assertEquals(ContactAddActivity.class.getName(), addContact.getComponent().getClassName());
		assertEquals(id, addContact.getLongExtra("EXTRA_SHOP_ID", -1));

		a.getSupportActionBar().setSelectedNavigationItem(2);
		ListView jobs = ((ListFragment) page(a, 2)).getListView();
		waitRows(jobs, 1);
		jobs.performItemClick(null, 0, jobs.getAdapter().getItemId(0));
		assertEquals(jobId, TestSupport.nextStarted(a).getLongExtra("EXTRA_ID_ACTION", -1));
		menu(a, R.string.schedule);
		Intent plan = TestSupport.nextStarted(a);
		assertEquals(ActionAddActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(id, plan.getLongExtra("EXTRA_CLIENT_ID", -1));

		a.getSupportActionBar().setSelectedNavigationItem(3);
		waitRows(((ListFragment) page(a, 3)).getListView(), 1);

		a.getSupportActionBar().setSelectedNavigationItem(0);
		menu(a, R.string.delete);
		confirm();
		assertEquals("0", value("shops", "Active", "_id=?", "" + id));
		assertTrue(a.isFinishing());
	}

	/** A list's search runs on its adapter's filter thread: the list's loaders deliver before it, not after. */
	private static void type(Activity a, int id, String text) throws Exception {
		TestSupport.settle();
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Robolectric answers Geocoder's blocking lookup only after a 60 s timeout: this gives the address's position. */
	@Implements(Geocoder.class)
	public static class GeocoderShadow {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			Address a = new Address(Locale.getDefault());
			a.setLatitude(50.4674);
			a.setLongitude(4.8720);
			return Collections.singletonList(a);
		}
	}

	@Test
	@Config(shadows = GeocoderShadow.class)
	public void j47_addAndEditClient() throws Exception {
		ClientActivity list = start(ClientActivity.class, new Intent(ctx(), ClientActivity.class));
		menu(list, R.string.addClient);
		Intent add = TestSupport.nextStarted(list);
		final ClientAddActivity a = start(ClientAddActivity.class, add);
		a.findViewById(R.id.btnClientAddInsert).performClick(); // no name: refused
		assertFalse(a.isFinishing());
		assertEquals(2, TestSupport.count("shops", null));
		type(a, R.id.etCliInt, "Corner Bakery");
		type(a, R.id.etCliDetAdrrStreetNb, "Baker Street 2");
		type(a, R.id.etCliDetAdrrCity, "Namur");
		a.findViewById(R.id.btnClientAddInsert).performClick();
		waitFor(a::isFinishing);
		long id = shadowOf(a).getResultIntent().getLongExtra("IdShop", -1);
		assertEquals("Corner Bakery", value("shops", "Name", "_id=?", "" + id));
		assertEquals("Namur", value("shops", "address_city", "_id=?", "" + id));
		assertEquals("1", value("shops", "Active", "_id=?", "" + id));
		assertEquals("50.4674", value("shops", "lat", "_id=?", "" + id));
		// Back on the list, the new client is listed and opened.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		waitRows(list(list, R.id.listPane), 3);
		assertEquals(id, TestSupport.nextStarted(list).getLongExtra(ClientDetailsActivity.EXTRA_ID_CLIENT, -1));

		Intent edit = new Intent(ctx(), ClientAddActivity.class);
		edit.putExtra(ClientAddActivity.EXTRA_SHOPID, id);
		final ClientAddActivity e = start(ClientAddActivity.class, edit);
		assertEquals("Corner Bakery", ((TextView) e.findViewById(R.id.etCliInt)).getText().toString());
		type(e, R.id.etCliInt, "Corner Bakery & Co");
		e.findViewById(R.id.btnClientAddInsert).performClick();
		waitFor(e::isFinishing);
		assertEquals("Corner Bakery & Co", value("shops", "Name", "_id=?", "" + id));
		assertEquals("Baker Street 2", value("shops", "address_street", "_id=?", "" + id));
	}

	private static void place(long shop, double lat, double lon) {
		ContentValues v = new ContentValues();
		v.put("lat", lat);
		v.put("lon", lon);
		ctx().getContentResolver().update(TestSupport.uri("shops"), v, "_id=?", new String[] { "" + shop });
	}

	private static long namur() {
		return Long.parseLong(value("shops", "_id", "Name=?", "My Client"));
	}

	/** The demo clients in Brussels and Namur, one more in Ostend, the user near Namur; searched within 100 km. */
	private static ClientSearchResultsActivity searchAroundNamur() throws Exception {
		place(demoCompany(), 50.8467, 4.3525);
		place(namur(), 50.4674, 4.8720);
		place(shop("Ostend Fish", null), 51.2154, 2.9286); // about 150 km away
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(50.4600);
		here.setLongitude(4.8600);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		ClientActivity clients = start(ClientActivity.class, new Intent(ctx(), ClientActivity.class));
		clients.findViewById(R.id.headerSearchImBtn).performClick();
		ClientSearchActivity search = start(ClientSearchActivity.class, TestSupport.nextStarted(clients));
		type(search, R.id.cliResearchDistance, "100");
		search.findViewById(R.id.cliResearchSearchButton).performClick();
		ClientSearchResultsActivity results = start(ClientSearchResultsActivity.class, TestSupport.nextStarted(search));
		waitRows(list(results, R.id.clientResearch), 2);
		return results;
	}

	@Test
	public void j48_searchClientsByDistanceAndPlan() throws Exception {
		ClientSearchResultsActivity results = searchAroundNamur();
		long brussels = demoCompany(), namur = namur();
		ListView lv = list(results, R.id.clientResearch);
		assertEquals(namur, lv.getAdapter().getItemId(0));
		assertEquals(brussels, lv.getAdapter().getItemId(1));
		TestSupport.idle();
		assertEquals("1.2 km", ((TextView) lv.getChildAt(0).findViewById(R.id.clientListItemDate)).getText().toString());

		lv.performItemClick(lv.getChildAt(1), 1, brussels);
		lv.performItemClick(lv.getChildAt(0), 0, namur);
		results.findViewById(R.id.clientResearchPlanButton).performClick();
		Intent plan = TestSupport.nextStarted(results);
		assertEquals(ActionAddActivity.class.getName(), plan.getComponent().getClassName());
		assertArrayEquals(new long[] { brussels, namur }, plan.getLongArrayExtra("EXTRA_CLIENT_ID_ARRAY"));
		assertEquals(0, plan.getIntExtra("EXTRA_DO_ACTION", -1));
	}

	@Test
	public void j49_clientsOnTheMapThenPlan() throws Exception {
		ClientSearchResultsActivity results = searchAroundNamur();
		results.findViewById(R.id.clientResearchMapButton).performClick();
		ReportDetailsMapViewActivity map = start(ReportDetailsMapViewActivity.class, TestSupport.nextStarted(results));
		MapView mv = (MapView) map.findViewById(R.id.repDetMapView);
		assertEquals(2, ((ItemizedOverlay<?>) mv.getOverlays().get(1)).size()); // Ostend is beyond 100 km

		// A tap on the Namur pin opens its card; unticked, it leaves the plan.
		Point pin = mv.getProjection().toPixels(new GeoPoint(50467400, 4872000), null);
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pin.x, pin.y - 10, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pin.x, pin.y - 10, 0));
		TestSupport.idle();
		AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("My Client", shadowOf(card).getTitle().toString());
		assertTrue(((TextView) card.findViewById(R.id.repDetMapDiaClientTv)).getText().toString().contains("+/- 1.2"));
		card.findViewById(R.id.repDetMapDiaSelectCb).performClick();
		card.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();

		map.findViewById(R.id.repDetMapViewButton).performClick();
		Intent plan = TestSupport.nextStarted(map);
		assertEquals(ActionAddActivity.class.getName(), plan.getComponent().getClassName());
		assertArrayEquals(new long[] { demoCompany() }, plan.getLongArrayExtra("EXTRA_CLIENT_ID_ARRAY"));
	}

	private static long contact(long shop, String last, String first, String mobile, String mail) {
		ContentValues c = new ContentValues();
		c.put("Societe_Id", shop);
		c.put("Contact_Nom", last);
		c.put("Contact_Prenom", first);
		c.put("Contact_Mobile", mobile);
		c.put("Contact_Email", mail);
		return insert("contacts", c);
	}

	@Test
	public void j50_browseContactsCallAndMail() throws Exception {
		contact(namur(), "Martin", "Luc", "", "");
		long jane = contact(demoCompany(), "Dupont", "Jane", "+32 470 00 00 00", "jane@demo-company.example");
		ClientActivity clients = start(ClientActivity.class, new Intent(ctx(), ClientActivity.class));
		clients.findViewById(R.id.actListBtnContact).performClick();
		ContactActivity a = start(ContactActivity.class, TestSupport.nextStarted(clients));
		ListView lv = list(a, R.id.listPane);
		waitRows(lv, 2);
		TestSupport.idle();
		View row = lv.getChildAt(0); // sorted by name: Dupont first
		assertEquals("Dupont Jane", ((TextView) row.findViewById(R.id.listContactName)).getText().toString());
		assertEquals("Demo Company", ((TextView) row.findViewById(R.id.listContactFonction)).getText().toString());
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.listContactBtnPhone).getVisibility()); // no number, no call

		row.findViewById(R.id.listContactBtnPhone).performClick();
		Intent call = TestSupport.nextStarted(a);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+32 470 00 00 00", call.getDataString());
		row.findViewById(R.id.listContactBtnMail).performClick();
		Intent mail = TestSupport.nextStarted(a);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("jane@demo-company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		lv.performItemClick(row, 0, jane);
		assertEquals(jane, TestSupport.nextStarted(a).getLongExtra(ContactDetailsActivity.EXTRA_ID_CONTACT, -1));
	}

	@Test
	public void j51_addShowEditAndDeleteContact() throws Exception {
		Intent add = new Intent(ctx(), ContactAddActivity.class); // as the client details' "add contact" puts it
		add.putExtra("EXTRA_SHOP_ID", demoCompany());
		ContactAddActivity a = start(ContactAddActivity.class, add);
		assertEquals("Demo Company", ((TextView) a.findViewById(R.id.contClientName)).getText().toString());
		a.findViewById(R.id.contAddBtnAdd).performClick(); // no name: refused
		assertEquals(0, TestSupport.count("contacts", null));
		type(a, R.id.contAddLastName, "Jane");
		type(a, R.id.contAddFirstName, "Dupont");
		type(a, R.id.contAddMobile, "+32 470 00 00 00");
		a.findViewById(R.id.contAddBtnAdd).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String id = value("contacts", "_id", "Societe_Id=?", "" + demoCompany());
		assertEquals("Jane", value("contacts", "Contact_Prenom", "_id=?", id));

		Intent show = new Intent(ctx(), ContactDetailsActivity.class);
		show.putExtra(ContactDetailsActivity.EXTRA_ID_CONTACT, Long.parseLong(id));
		ContactDetailsActivity d = start(ContactDetailsActivity.class, show);
		assertEquals("Demo Company", ((TextView) d.findViewById(R.id.contCliName)).getText().toString());
		assertEquals("+32 470 00 00 00", ((TextView) d.findViewById(R.id.contMobile)).getText().toString());
		assertEquals("Jane Dupont", d.getSupportActionBar().getTitle().toString());

		menu(d, R.string.edit);
		ContactAddActivity e = start(ContactAddActivity.class, TestSupport.nextStarted(d));
		assertEquals("Jane", ((TextView) e.findViewById(R.id.contAddLastName)).getText().toString());
		type(e, R.id.contAddEmail, "jane@demo-company.example");
		e.findViewById(R.id.contAddBtnAdd).performClick();
		assertEquals("jane@demo-company.example", value("contacts", "Contact_Email", "_id=?", id));
		assertEquals("+32 470 00 00 00", value("contacts", "Contact_Mobile", "_id=?", id));

		menu(d, R.string.delete);
		confirm();
		assertEquals(0, TestSupport.count("contacts", "_id=?", id));
		assertTrue(d.isFinishing());
	}

	/**
	 * A copier (type "Copier") at the demo company, a work order on it and a job doing it; a boiler at the
	 * other client, with a work order already done there. As a sync brings them. Returns {copier, work order, job}.
	 */
	private static long[] assetWithWorkorder() {
		ContentValues type = new ContentValues();
		type.put("ServerId", 501);
		type.put("LabelGroup", "AssetType");
		type.put("hlabel", "Copier");
		insert("hierarchylabels", type);
		ContentValues asset = new ContentValues();
		asset.put("shopId", demoCompany());
		asset.put("name", "Copier WorkCentre");
		asset.put("reference", "WK5300");
		asset.put("TypeId", 501);
		long assetId = insert("assets", asset);
		ContentValues boiler = new ContentValues();
		boiler.put("shopId", namur());
		boiler.put("name", "Boiler");
		boiler.put("reference", "");
		insert("assets", boiler);
		ContentValues wo = new ContentValues();
		wo.put("referencetableid", 2);
		wo.put("referenceid", assetId);
		wo.put("subject", "Refill the toner");
		wo.put("workorderdate", MTUtils.getDateTime());
		wo.put("extnumber", "ON-25669");
		wo.put("ShopId", demoCompany());
		wo.put("UserId", MTUtils.getUaid(ctx()));
		wo.put("StatusId", 1);
		long woId = insert("workorders", wo);
		ContentValues done = new ContentValues();
		done.put("subject", "Bleed the radiators");
		done.put("workorderdate", MTUtils.getDateTime());
		done.put("extnumber", "ON-30001");
		done.put("ShopId", namur());
		done.put("StatusId", 2);
		insert("workorders", done);
		ContentValues job = new ContentValues();
		job.put("Societe_Id", demoCompany());
		job.put("Action_Objet", "Refill the toner");
		long jobId = insert("actions", job);
		ContentValues order = new ContentValues();
		order.put("TargetId", jobId);
		order.put("WorkOrder", 1);
		order.put("WorkOrderId", woId);
		insert("orders", order);
		return new long[] { assetId, woId, jobId };
	}

	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		StartApp.collectTexts(v, sb);
		return sb.toString();
	}

	private static String startedFrom(Activity a, int button) {
		a.findViewById(button).performClick();
		return TestSupport.nextStarted(a).getComponent().getClassName();
	}

	@Test
	public void j52_reportDashboardOpensEachReport() throws Exception {
		assetWithWorkorder();
		ctx().getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).edit().putString(ConfigManager.CONFIGSERV_ENABLEPOSTENCODING, "yes").commit();
		ClientActivity clients = start(ClientActivity.class, new Intent(ctx(), ClientActivity.class));
		clients.findViewById(R.id.actListBtnReport).performClick();
		ReportDashboardActivity a = start(ReportDashboardActivity.class, TestSupport.nextStarted(clients));
		assertEquals(ReportActivity.class.getName(), startedFrom(a, R.id.repDashboardBtnTimesheets));
		assertEquals(ReportAssetActivity.class.getName(), startedFrom(a, R.id.repDashboardBtnAssets));
		assertEquals(ReportWorkorderActivity.class.getName(), startedFrom(a, R.id.repDashboardBtnWorkorders));
		assertEquals(ReportPostEncodedListActivity.class.getName(), startedFrom(a, R.id.repDashboardBtnPostEncoding));
		assertTrue(a.findViewById(R.id.repDashboardBtnWorkorders).getParent() instanceof DashboardLayout);
		assertTrue(a.findViewById(R.id.repDashboardBtnWorkorders).getWidth() > 0);
	}

	/** Without assets, work orders or the post-encoding option their entries are not shown. */
	@Test
	public void j52_entriesWithoutDataAreHidden() {
		ReportDashboardActivity a = start(ReportDashboardActivity.class, new Intent(ctx(), ReportDashboardActivity.class));
		assertEquals(View.VISIBLE, a.findViewById(R.id.repDashboardBtnTimesheets).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.repDashboardBtnAssets).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.repDashboardBtnWorkorders).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.repDashboardPostEncoDash).getVisibility());
	}

	/** A past working day, Monday 4 March 2024, 8:00 to 17:30, with one job at the demo company and the travel to it. */
	private static long[] pastDay() {
		String uaid = MTUtils.getUaid(ctx());
		ContentValues day = new ContentValues();
		day.put("Action_Par", uaid);
		day.put("Action_Type", -100);
		day.put("StartTime", "2024-03-04 08:00:00");
		day.put("StopTime", "2024-03-04 17:30:00");
		long avail = insert("availabilities", day);
		ContentValues job = new ContentValues();
		job.put("Action_Par", uaid);
		job.put("Societe_Id", demoCompany());
		job.put("ActionAddrName", "Demo Company");
		job.put("Action_ordre", 2);
		job.put("StartTime", "2024-03-04 10:00:00");
		job.put("StopTime", "2024-03-04 11:00:00");
		long jobId = insert("actions", job);
		ContentValues travel = new ContentValues();
		travel.put("StartDate", "2024-03-04 09:30:00");
		travel.put("StopDate", "2024-03-04 10:00:00");
		travel.put("StartMileage", 1200);
		travel.put("StopMileage", 1250);
		travel.put("Processed", 2);
		travel.put("StopActionId", jobId);
		insert("travels", travel);
		return new long[] { avail, jobId };
	}

	@Test
	public void j53_pastDaysAndADaysReport() throws Exception {
		long[] day = pastDay();
		ConfigManager.loadConfigsToPreferences(ctx()); // the standalone config (travels on), as the sync dialog reloads it
		ReportDashboardActivity dash = start(ReportDashboardActivity.class, new Intent(ctx(), ReportDashboardActivity.class));
		dash.findViewById(R.id.repDashboardBtnTimesheets).performClick();
		ReportActivity a = start(ReportActivity.class, TestSupport.nextStarted(dash));
		ListView days = list(a, R.id.titles);
		assertEquals(1, days.getAdapter().getCount());
		View row = days.getAdapter().getView(0, null, days);
		assertEquals("Monday 04/03/2024", ((TextView) row.findViewById(R.id.listReportItemDate)).getText().toString());
		assertEquals("08:00-17:30", ((TextView) row.findViewById(R.id.listReportItemBeginEnd)).getText().toString());
		days.performItemClick(row, 0, days.getAdapter().getItemId(0));
		Intent open = TestSupport.nextStarted(a);
		assertEquals(day[0], open.getLongExtra(ReportDetailsActivity.EXTRA_ID_AVAIL, -1));

		ReportDetailsActivity d = start(ReportDetailsActivity.class, open);
		assertEquals(2, d.getSupportActionBar().getTabCount()); // the day's jobs, its travels
		assertEquals("04/03/2024", d.getSupportActionBar().getSubtitle().toString());
		assertEquals("09:30:00", ((TextView) d.findViewById(R.id.repDetGenWorkTime)).getText().toString());
		ListView jobs = ((ListFragment) page(d, 0)).getListView();
		waitRows(jobs, 1);
		jobs.performItemClick(null, 0, day[1]);
		assertEquals(day[1], TestSupport.nextStarted(d).getLongExtra("EXTRA_ID_ACTION", -1));

		d.getSupportActionBar().setSelectedNavigationItem(1);
		Fragment travels = page(d, 1);
		assertEquals(String.format(d.getString(R.string.totalTravelValue), 50),
				((TextView) travels.getView().findViewById(R.id.repDetMapTotalTravel)).getText().toString());
		waitRows(((ListFragment) travels).getListView(), 1);
	}

	/** On a landscape tablet the day opens beside the list, in tabs: jobs, pictures, travels. */
	@Test
	@Config(qualifiers = "large-land")
	public void j53_dayPicturesOnATablet() throws Exception {
		long[] day = pastDay();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues pic = new ContentValues();
		pic.put("description", "Broken tray");
		pic.put("imagebin", png.toByteArray());
		pic.put("CaptureDate", "2024-03-04 10:30:00");
		pic.put("ReferenceTableId", 1);
		long picId = insert("pictures", pic);

		ReportActivity a = start(ReportActivity.class, new Intent(ctx(), ReportActivity.class));
		ListView days = list(a, R.id.titles);
		days.performItemClick(null, 0, day[0]);
		TestSupport.idle();
		a.getSupportActionBar().setSelectedNavigationItem(1);
		TestSupport.idle();
		ListView pictures = ((ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.details)).getListView();
		waitRows(pictures, 1);
		pictures.performItemClick(null, 0, picId);
		TestSupport.idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.detailsOfDetails) instanceof ViewPhotoFragment);
	}

	/** A report list's search box: the term keeps one of its two rows; cleared, both are back. */
	private static void searchKeepsOne(Activity a, ListView lv, int box, String term) throws Exception {
		waitRows(lv, 2);
		type(a, box, term);
		waitRows(lv, 1);
		type(a, box, "");
		waitRows(lv, 2);
	}

	/** Opens a report's filter dialog and, in it, the picker of one of its spinners. */
	private static DialogFragment filterPicker(FragmentActivity a, int filterButton, int spinner) {
		a.findViewById(filterButton).performClick();
		TestSupport.idle();
		DialogFragment filter = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		filter.getView().findViewById(spinner).performClick();
		TestSupport.idle();
		return filter;
	}

	@Test
	public void j55_assetReportFilterListAndDetails() throws Exception {
		long[] copier = assetWithWorkorder();
		System.setProperty(REAL_SPINNER, "true");
		ctx().getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).edit().putBoolean(ConfigManager.CONFIGSERV_CLIENT_VISIBLE, true).commit();
		ReportDashboardActivity dash = start(ReportDashboardActivity.class, new Intent(ctx(), ReportDashboardActivity.class));
		dash.findViewById(R.id.repDashboardBtnAssets).performClick();
		ReportAssetActivity a = start(ReportAssetActivity.class, TestSupport.nextStarted(dash));
		ListView lv = list(a, R.id.assetResearch);
		searchKeepsOne(a, lv, R.id.assetListAutoComple, "boil");

		// The filter dialog: type "Copier".
		DialogFragment filter = filterPicker(a, R.id.assetFilterImg, R.id.assetSearchFilterTypeSpinner);
		ListView typeList = TestSupport.pickerList(a);
		waitRows(typeList, 1);
		typeList.performItemClick(null, 0, typeList.getAdapter().getItemId(0));
		assertEquals("Copier", ((TextView) filter.getView().findViewById(R.id.assetSearchFilterTypeSpinner)).getText().toString());
		filter.getView().findViewById(R.id.assetSearchFilterBtnPositive).performClick();
		waitRows(lv, 1);
		assertEquals(copier[0], lv.getAdapter().getItemId(0));

		lv.performItemClick(null, 0, copier[0]);
		AssetDetailsActivity d = start(AssetDetailsActivity.class, TestSupport.nextStarted(a));
		assertEquals(3, d.getSupportActionBar().getTabCount()); // asset, client, jobs
		assertTrue(texts(page(d, 0).getView()), texts(page(d, 0).getView()).contains("Copier WorkCentre"));
		d.getSupportActionBar().setSelectedNavigationItem(1);
		assertEquals("Demo Company", ((TextView) page(d, 1).getView().findViewById(R.id.cliInt)).getText().toString());
		d.getSupportActionBar().setSelectedNavigationItem(2);
		ListView jobs = ((ListFragment) page(d, 2)).getListView();
		waitRows(jobs, 1);
		jobs.performItemClick(null, 0, copier[2]);
		assertEquals(copier[2], TestSupport.nextStarted(d).getLongExtra("EXTRA_ID_ACTION", -1));
	}

	/** The asset report's details page hides the buttons that only its dialog form offers. */
	@Test
	public void j55_assetDetailsPageHidesTheDialogButtons() {
		long[] copier = assetWithWorkorder();
		AssetDetailsActivity d = start(AssetDetailsActivity.class, new Intent(ctx(), AssetDetailsActivity.class).putExtra(AssetDetailsActivity.EXTRA_ASSETID, copier[0]));
		View page = page(d, 0).getView();
		for (int id : new int[] { R.id.assetDetailsCancelButton, R.id.assetDetailsAddRemoveParts, R.id.assetDetailsRemoveAsset, R.id.assetDetailsAddCAPI })
			assertEquals(View.GONE, page.findViewById(id).getVisibility());
	}

	private static void label(String group, int order, String text) {
		ContentValues v = new ContentValues();
		v.put("Libelle_Objet_intitule", group);
		v.put("Libelle_Ordre", order);
		v.put("Libelle_intitule", text);
		v.put("Libelle_Langue", "EN");
		insert("libelles", v);
	}

	@Test
	public void j56_workorderReportFilterListAndPlan() throws Exception {
		long[] copier = assetWithWorkorder();
		label("WORKORDER_STATUS", 1, "Open");
		label("WORKORDER_STATUS", 2, "Done");
		System.setProperty(REAL_SPINNER, "true");
		ReportDashboardActivity dash = start(ReportDashboardActivity.class, new Intent(ctx(), ReportDashboardActivity.class));
		dash.findViewById(R.id.repDashboardBtnWorkorders).performClick();
		ReportWorkorderActivity a = start(ReportWorkorderActivity.class, TestSupport.nextStarted(dash));
		ListView lv = list(a, R.id.workorderResearch);
		searchKeepsOne(a, lv, R.id.workorderListAutoComple, "30001");

		// The filter dialog: status "Open".
		DialogFragment filter = filterPicker(a, R.id.workorderFilterImg, R.id.workorderSearchFilterStatusSpinner);
		ListView statusList = TestSupport.pickerList(a);
		waitRows(statusList, 2);
		statusList.performItemClick(null, 1, statusList.getAdapter().getItemId(1)); // sorted: Done, Open
		assertEquals("Open", ((TextView) filter.getView().findViewById(R.id.workorderSearchFilterStatusSpinner)).getText().toString());
		filter.getView().findViewById(R.id.workorderSearchFilterBtnPositive).performClick();
		waitRows(lv, 1);
		assertEquals(copier[1], lv.getAdapter().getItemId(0));

		lv.performItemClick(null, 0, copier[1]);
		WorkorderDetailsActivity d = start(WorkorderDetailsActivity.class, TestSupport.nextStarted(a));
		assertEquals("Refill the toner", d.getSupportActionBar().getSubtitle().toString());
		assertTrue(texts(page(d, 0).getView()).contains("ON-25669"));
		d.getSupportActionBar().setSelectedNavigationItem(1);
		ListView jobs = ((ListFragment) page(d, 1)).getListView();
		waitRows(jobs, 1);

		menu(d, R.string.schedule);
		Intent plan = TestSupport.nextStarted(d);
		assertEquals(ActionAddActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(copier[1], plan.getLongExtra("EXTRA_FROM_WORKORDER", -1));
		assertEquals(3, plan.getIntExtra("EXTRA_DO_ACTION", -1));
		assertEquals(demoCompany(), plan.getLongExtra("EXTRA_CLIENT_ID", -1));
		ActionAddActivity add = start(ActionAddActivity.class, plan);
		assertEquals("Demo Company", ((TextView) add.findViewById(R.id.addActBtnSelect)).getText().toString());
	}

	/** Opens the job or travel the details screen asks for, edits its comment or mileage and saves it. */
	private static ReportPostEncodedDetailsAddActivity edit(ReportPostEncodedDetailsActivity details, String commentOrKm) throws Exception {
		ReportPostEncodedDetailsAddActivity e = start(ReportPostEncodedDetailsAddActivity.class, TestSupport.nextStarted(details));
		if (commentOrKm != null) {
			type(e, R.id.repPostEncDetAddEtCommKm, commentOrKm);
			e.findViewById(R.id.repPostEncDetAddBtnAdd).performClick();
			assertTrue(e.isFinishing());
		}
		return e;
	}

	@Test
	public void j26_postEncodeJobsAndTravels() throws Exception {
		ctx().getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).edit().putString(ConfigManager.CONFIGSERV_ENABLEPOSTENCODING, "yes").commit();
		ContentValues visit = new ContentValues();
		visit.put("Action_Par", MTUtils.getUaid(ctx()));
		visit.put("Societe_Id", demoCompany());
		visit.put("ActionAddrName", "Demo Company");
		visit.put("Action_Objet", "Yearly maintenance");
		visit.put("StartTime", "2024-03-04 10:00:00");
		visit.put("StopTime", "2024-03-04 11:00:00");
		visit.put("Action_Date", "2024-03-04 10:00:00");
		long parent = insert("actions", visit);

		ReportDashboardActivity dash = start(ReportDashboardActivity.class, new Intent(ctx(), ReportDashboardActivity.class));
		dash.findViewById(R.id.repDashboardBtnPostEncoding).performClick();
		ReportPostEncodedListActivity list = start(ReportPostEncodedListActivity.class, TestSupport.nextStarted(dash));
		ListView jobs = ((ListFragment) list.getSupportFragmentManager().findFragmentById(R.id.content)).getListView();
		waitRows(jobs, 1);
		jobs.performItemClick(null, 0, parent);
		ActivityController<ReportPostEncodedDetailsActivity> dc = Robolectric.buildActivity(ReportPostEncodedDetailsActivity.class,
				TestSupport.nextStarted(list)).setup();
		ReportPostEncodedDetailsActivity d = dc.get();

		// The visit itself first, then a past job beside it and the travel before.
		d.findViewById(R.id.repPostEncDetailsBtnJob).performClick();
		edit(d, "Boiler checked");
		assertEquals("1", value("actions", "hasBeenPostEncoded", "_id=?", "" + parent));
		assertEquals("Boiler checked", value("actions", "Action_Commentaire", "_id=?", "" + parent));
		d.findViewById(R.id.repPostEncDetailsBtnJob).performClick();
		edit(d, "Pump replaced");
		String child = value("actions", "_id", "parentId=?", "" + parent);
		assertEquals("Pump replaced", value("actions", "Action_Commentaire", "_id=?", child));
		d.findViewById(R.id.repPostEncDetailsBtnTravelBefore).performClick();
		edit(d, "42");
		String travel = value("travels", "_id", "StopActionId=?", "" + parent);
		assertEquals("42", value("travels", "StopMileage", "_id=?", travel));

		// The list shows all three; the travel is edited, the past job deleted.
		ListView rows = ((ListFragment) d.getSupportFragmentManager().findFragmentById(R.id.titles)).getListView();
		dc.pause().stop().restart().resume(); // back from the editor
		waitRows(rows, 3);
		rows.performItemClick(null, position(rows, Long.parseLong(travel), 0), Long.parseLong(travel));
		edit(d, "55");
		assertEquals("55", value("travels", "StopMileage", "_id=?", travel));
		rows.performItemClick(null, position(rows, Long.parseLong(child), 1), Long.parseLong(child));
		ReportPostEncodedDetailsAddActivity e = edit(d, null);
		e.findViewById(R.id.repPostEncDetAddBtnDelete).performClick();
		confirm();
		assertEquals(0, TestSupport.count("actions", "_id=?", child));
		assertTrue(e.isFinishing());
	}

	/** The list row of this id and type (0 travel, 1 job). */
	private static int position(ListView rows, long id, int type) {
		Cursor c = ((CursorAdapter) rows.getAdapter()).getCursor();
		for (int k = 0; k < c.getCount(); k++) {
			c.moveToPosition(k);
			if (c.getLong(c.getColumnIndex("_id")) == id && c.getInt(c.getColumnIndex("Type")) == type)
				return k;
		}
		throw new AssertionError("no row " + id);
	}

	/** A job or travel added and then left without saving is not kept. */
	@Test
	public void j26_unsavedAdditionIsDropped() {
		ContentValues visit = new ContentValues();
		visit.put("Action_Par", MTUtils.getUaid(ctx()));
		visit.put("Societe_Id", demoCompany());
		long parent = insert("actions", visit);
		ActivityController<ReportPostEncodedDetailsAddActivity> c = addTravelAfter(parent);
		assertEquals(1, TestSupport.count("travels", "StartActionId=?", "" + parent));
		c.pause().stop().destroy();
		assertEquals(0, TestSupport.count("travels", "StartActionId=?", "" + parent));
	}

	private static ActivityController<ReportPostEncodedDetailsAddActivity> addTravelAfter(long parent) {
		Intent i = new Intent(ctx(), ReportPostEncodedDetailsAddActivity.class);
		i.putExtra(ReportPostEncodedDetailsActivity.EXTRA_ACTION_PARENTID, parent);
		i.putExtra("EXTRA_ACTION_TYPE", 2);
		return Robolectric.buildActivity(ReportPostEncodedDetailsAddActivity.class, i).setup();
	}

	/** A travel being added survives a rotation: it is saved with the mileage entered after it. */
	@Test
	public void j26_additionSavedAfterRotation() throws Exception {
		ContentValues visit = new ContentValues();
		visit.put("Societe_Id", demoCompany());
		long parent = insert("actions", visit);
		ActivityController<ReportPostEncodedDetailsAddActivity> c = addTravelAfter(parent).recreate();
		type(c.get(), R.id.repPostEncDetAddEtCommKm, "42");
		c.get().findViewById(R.id.repPostEncDetAddBtnAdd).performClick();
		assertEquals("42", value("travels", "StopMileage", "StartActionId=?", "" + parent));
	}
}
