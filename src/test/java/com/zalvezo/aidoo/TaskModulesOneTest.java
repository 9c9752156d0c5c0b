package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.ActionDetailsTaskFragment;
import com.zalvezo.aidoo.UI.account.AccountActivity;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsActivitesCollectActivity;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsActivitesPartsActivity;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsPartsCollectActivity;
import com.zalvezo.aidoo.UI.attachment.ActionDetailsAttachmentActivity;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditActivity;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditDoCollectActivity;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditListDisplayActivity;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditSKUCreatorActivity;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditSKUListCollectedActivity;
import com.zalvezo.aidoo.UI.audit.AuditListDisplayFieldsDatas;
import com.zalvezo.aidoo.UI.audit.AuditListDisplaySaver;
import com.zalvezo.aidoo.UI.capi.ActionDetailsCapiActivity;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.measurer.BluetoothHelper;
import com.zalvezo.aidoo.UI.measurer.testo.LocalizeTesto330FL;
import com.zalvezo.aidoo.UI.measurer.testo.Transmitter;
import com.zalvezo.aidoo.UI.order.OrderActivity;
import com.zalvezo.aidoo.UI.order.OrderSkuListActivity;
import com.zalvezo.aidoo.UI.order.OrderWholesalerManagementActivity;
import com.zalvezo.aidoo.UI.photo.ActionDetailsPhotoActivity;
import com.zalvezo.aidoo.UI.photo.EditPhotoActivity;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.utils.OfflineSpiceService;

/** Task modules I (J28-J36): each opens from the tasks tab of a demo job, on a phone in its own activity. */
@RunWith(RobolectricTestRunner.class)
public class TaskModulesOneTest {

	/** The grid screen open in the test: left (paused) after it, as a user leaves it, so it leaves the event bus. */
	private ActivityController<ActionDetailsAuditListDisplayActivity> grid;

	ActionDetailsAuditListDisplayActivity grid(Intent i) {
		grid = Robolectric.buildActivity(ActionDetailsAuditListDisplayActivity.class, i).setup();
		return grid.get();
	}

	/** Leaves the grid, and drops the grid's and the measurer's process-wide caches, as a new process starts empty. */
	@After
	public void leave() throws Exception {
		if (grid != null)
			grid.pause();
		for (Class<?> c : new Class<?>[] { AuditListDisplaySaver.class, AuditListDisplayFieldsDatas.class, BluetoothHelper.class }) {
			Field instance = c.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** The account screen's demo-modules tab: the technicians or the field-marketing button, until it shows "activated". */
	static void demoModule(boolean technicians) throws Exception {
		final AccountActivity account = start(AccountActivity.class, new Intent());
		account.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		final Button b = (Button) account.findViewById(technicians ? R.id.accountAdvModulesEnableTechiciansButton
				: R.id.accountAdvModulesEnableFieldMarketingButton);
		b.performClick();
		waitFor(() -> !b.isEnabled());
	}

	/** Starts the job (J20), opens its details and the tasks tab; returns the task list. */
	static ListView tasksOf(long idAction) throws Exception {
		ActionManager.startPlannedActionFor(ctx(), idAction, null, new Date());
		ActionDetailsActivity details = start(ActionDetailsActivity.class,
				new Intent().putExtra(ActionDetailsActivity.EXTRA_ID_ACTION, idAction));
		int tasksTab = details.getSupportActionBar().getTabCount() > 2 ? 2 : 1;
		details.getSupportActionBar().setSelectedNavigationItem(tasksTab);
		idle();
		ActionDetailsTaskFragment f = null;
		for (Fragment x : details.getSupportFragmentManager().getFragments())
			if (x instanceof ActionDetailsTaskFragment)
				f = (ActionDetailsTaskFragment) x;
		final ListView list = f.getListView();
		waitFor(() -> list.getCount() > 0);
		return list;
	}

	/** A job of the given action type at the first shop, as a sync brings it. */
	static long job(String actionType) {
		ContentValues v = new ContentValues();
		String today = AidooConstants.MYSQL_TIMESTAMP.format(new Date()).substring(0, 10);
		v.put("Action_Date", today + " 09:00:00");
		v.put("Action_Date_Fin", today + " 10:00:00");
		v.put("Action_Type", actionType);
		v.put("Action_Objet", "Visit");
		v.put("Societe_Id", value("shops", "_id", "Active=?", "1"));
		v.put("ActionAddrName", "Shop");
		v.put("Action_Par", "-1");
		return insert("actions", v);
	}

	/** Clicks the task row of the given work order; returns the intent the tasks tab starts. */
	static Intent openTask(ListView tasks, int workOrder) {
		for (int i = 0; i < tasks.getCount(); i++) {
			long id = tasks.getItemIdAtPosition(i);
			if (String.valueOf(workOrder).equals(value("orders", "WorkOrder", "_id=?", "" + id)))
				return openOrder(tasks, id);
		}
		throw new AssertionError("no task of work order " + workOrder);
	}

	/** Clicks the task row of that order; returns the intent the tasks tab starts. */
	static Intent openOrder(ListView tasks, long order) {
		while (nextStarted((Activity) tasks.getContext()) != null)
			;
		tasks.performItemClick(null, position(tasks, order), order);
		return nextStarted((Activity) tasks.getContext());
	}

	/** The position of the row with that id. */
	static int position(ListView list, long id) {
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemIdAtPosition(i) == id)
				return i;
		throw new AssertionError("no row " + id);
	}

	/** Robolectric binds RoboSpice's service to the real OfflineSpiceService, so its requests run. */
	static void offlineSpiceService() {
		Intent i = new Intent(ctx(), OfflineSpiceService.class);
		IBinder binder = Robolectric.buildService(OfflineSpiceService.class, i).create().get().onBind(i);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(ctx(), OfflineSpiceService.class), binder);
	}

	static <T extends View> T find(View root, Class<T> cls) {
		return TestSupport.first(root, cls, v -> true);
	}

	/** The first EditText under root with that hint. */
	static EditText withHint(View root, String hint) {
		return TestSupport.first(root, EditText.class, e -> hint.contentEquals(e.getHint()));
	}

	/** The first view under root showing the text. */
	static View withText(View root, String text) {
		return TestSupport.first(root, TextView.class, t -> text.contentEquals(t.getText()));
	}

	/** The first technicians demo job (today's). */
	static long demoJob() {
		return Long.parseLong(value("actions", "_id", "Action_Objet=? ORDER BY Action_Date", "Demo service job"));
	}

	/** The scanner's answer to the scan the activity started. */
	static void scanned(Activity activity, String code) {
		Intent scan = nextStarted(activity);
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
		idle();
	}

	@After
	public void settle() throws Exception {
		TestSupport.settle();
	}

	/** J28: a sales order of a field-marketing job: wholesaler, SKUs with quantities, delivery date, totals. */
	@Test
	public void j28SalesOrder() throws Exception {
		enterStandalone();
		demoModule(false);
		ContentValues ws = new ContentValues();
		ws.put("name", "Metro");
		long metro = insert("wholesalers", ws);
		long idAction = job(value("atlines", "typeid", "missiontype=?", "6"));
		Intent i = openTask(tasksOf(idAction), 0);
		ActivityController<OrderActivity> order = Robolectric.buildActivity(OrderActivity.class, i).setup();
		OrderActivity a = order.get();

		// OK without a wholesaler asks first; the screen paused and resumed under that warning carries on.
		a.findViewById(R.id.okButton).performClick();
		idle();
		order.pause().resume();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		// The wholesaler picker lists the shop's wholesalers; its + button manages them.
		a.findViewById(R.id.relation).performClick();
		idle();
		AidooSpinnerDialogFragment picker = (AidooSpinnerDialogFragment) a.getSupportFragmentManager().findFragmentByTag("spinnerPicker");
		picker.getView().findViewById(R.id.btnSpinnerAdd).performClick();
		Intent manage = nextStarted(a);
		assertEquals(OrderWholesalerManagementActivity.class.getName(), manage.getComponent().getClassName());
		OrderWholesalerManagementActivity m = start(OrderWholesalerManagementActivity.class, manage);
		final ListView wl = (ListView) m.findViewById(android.R.id.list);
		waitFor(() -> wl.getCount() > 0);
		wl.performItemClick(null, position(wl, metro), metro);
		assertEquals(1, count("shoprelations", "Shopid2=? AND SRS<>3", "" + metro));
		order.pause().resume();
		final ListView pl = (ListView) picker.getView().findViewById(android.R.id.list);
		waitFor(() -> pl.getCount() == 1);
		pl.performItemClick(null, position(pl, metro), metro);
		idle();
		assertEquals("Metro", ((Button) a.findViewById(R.id.relation)).getText().toString());

		// Products: the "All" tab, a SKU, quantity 2.
		a.findViewById(R.id.productButton).performClick();
		OrderSkuListActivity skus = start(OrderSkuListActivity.class, nextStarted(a));
		withText(skus.getWindow().getDecorView(), ctx().getString(R.string.all)).performClick();
		final ListView sl = (ListView) skus.findViewById(android.R.id.list);
		waitFor(() -> sl.getCount() > 0);
		long sku = Long.parseLong(value("skus", "_id", "barcode=?", "lati_d505"));
		sl.performItemClick(null, position(sl, sku), sku);
		idle();
		View dialog = ((DialogFragment) skus.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		dialog.findViewById(R.id.orderAddSkuPlusButton).performClick();
		dialog.findViewById(R.id.orderAddSkuBtnPositive).performClick();
		idle();
		long idOrder = i.getLongExtra("EXTRA_COMMANDEID", -1);
		assertEquals("2", value("orderlines", "qty", "orderId=? AND SkuId=?", "" + idOrder, "" + sku));
		order.pause().resume();
		assertEquals("2", ((TextView) a.findViewById(R.id.nbrProduct)).getText().toString());
		assertEquals(String.format("%.2f", 15.0) + " €", ((TextView) a.findViewById(R.id.totalHTVA)).getText().toString());
		assertEquals(String.format("%.2f", 15.9) + " €", ((TextView) a.findViewById(R.id.totalTVAC)).getText().toString());

		// A zero-rated SKU (VAT 0 %, 5.50) counts in both totals.
		ContentValues zeroRated = new ContentValues();
		zeroRated.put("vat", "0");
		ctx().getContentResolver().update(uri("skus"), zeroRated, "barcode=?", new String[] { "display17inch" });
		long display = Long.parseLong(value("skus", "_id", "barcode=?", "display17inch"));
		sl.performItemClick(null, position(sl, display), display);
		idle();
		((DialogFragment) skus.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.orderAddSkuBtnPositive).performClick();
		idle();
		order.pause().resume();
		assertEquals(String.format("%.2f", 20.5) + " €", ((TextView) a.findViewById(R.id.totalHTVA)).getText().toString());
		assertEquals(String.format("%.2f", 21.4) + " €", ((TextView) a.findViewById(R.id.totalTVAC)).getText().toString());

		// Delivery date: a day picked in the date picker, then OK saves the order.
		a.findViewById(R.id.dateButton).performClick();
		idle();
		View dateDialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		dateDialog.findViewById(R.id.orderDatePicker).performClick();
		idle();
		DatePickerDialog picker2 = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_YEAR, 3);
		picker2.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		picker2.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		dateDialog.findViewById(R.id.orderDatePickerBtnPositive).performClick();
		idle();
		a.findViewById(R.id.okButton).performClick();
		assertTrue(a.isFinishing());
		assertEquals("" + metro, value("orders", "wholeSalerId", "_id=?", "" + idOrder));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()) + " 00:00:00", value("orders", "deliveryDate", "_id=?", "" + idOrder));
		assertEquals("2", value("orders", "IsDone", "_id=?", "" + idOrder));
	}

	/** J29: an activity collected with its duration, then a part found by the scanner's answer, taken out of a stock. */
	@Test
	public void j29ActivitiesAndParts() throws Exception {
		enterStandalone();
		demoModule(true);
		TestSupport.installScanner();
		long job = demoJob();
		long activityOrder = Long.parseLong(value("orders", "_id", "TargetId=? AND WorkOrder=1", "" + job));
		ActionDetailsActivitesPartsActivity activities = start(ActionDetailsActivitesPartsActivity.class, openTask(tasksOf(job), 1));
		withText(activities.getWindow().getDecorView(), ctx().getString(R.string.all)).performClick();
		final ListView al = (ListView) activities.findViewById(android.R.id.list);
		waitFor(() -> al.getCount() > 0);
		long cleaning = Long.parseLong(value("skus", "_id", "barcode=?", "Cleaning"));
		al.performItemClick(null, position(al, cleaning), cleaning);
		ActionDetailsActivitesCollectActivity collect = start(ActionDetailsActivitesCollectActivity.class, nextStarted(activities));
		collect.findViewById(R.id.actDetActivitesCollectPlusButton).performClick();
		collect.findViewById(R.id.actDetActivitesCollectPlusButton).performClick();
		((EditText) collect.findViewById(R.id.actDetActivitesCollectComment)).setText("floor");
		collect.findViewById(R.id.actDetActivitesDoneButton).performClick();
		assertTrue(collect.isFinishing());
		assertEquals("2", value("orderlines", "qty", "orderId=? AND SkuId=?", "" + activityOrder, "" + cleaning));
		assertEquals("1", value("orderlines", "status", "orderId=? AND SkuId=?", "" + activityOrder, "" + cleaning));

		// Parts: the scan button, the scanner's answer, a stock and a quantity.
		long partsOrder = Long.parseLong(value("orders", "_id", "TargetId=? AND WorkOrder=2", "" + job));
		ActionDetailsActivitesPartsActivity parts = start(ActionDetailsActivitesPartsActivity.class, openTask(tasksOf(job), 2));
		parts.findViewById(R.id.headerSearchImBtn2).performClick();
		scanned(parts, "tonerblack21k");
		long toner = Long.parseLong(value("skus", "_id", "barcode=?", "tonerblack21k"));
		Intent i = nextStarted(parts);
		assertEquals(toner, i.getLongExtra("EXTRA_ID_SKU", -1));
		ActionDetailsPartsCollectActivity part = start(ActionDetailsPartsCollectActivity.class, i);
		part.findViewById(R.id.actDetPartsCollectStockSpinner).performClick();
		idle();
		final ListView stocks = TestSupport.pickerList(part);
		waitFor(() -> stocks.getCount() > 0);
		stocks.performItemClick(null, position(stocks, 2), 2);
		idle();
		assertEquals("Suitcase Stock", ((Button) part.findViewById(R.id.actDetPartsCollectStockSpinner)).getText().toString());
		part.findViewById(R.id.actDetPartsCollectPlusButton).performClick();
		part.findViewById(R.id.actDetPartsCollectPlusButton).performClick();
		part.findViewById(R.id.actDetPartsCollectConfirmButton).performClick();
		assertTrue(part.isFinishing());
		assertEquals("3", value("orderlines", "qty", "orderId=? AND SkuId=?", "" + partsOrder, "" + toner));
		assertEquals("2", value("orderlines", "OriginId", "orderId=? AND SkuId=?", "" + partsOrder, "" + toner));

		// The line set to 1000, opened again and confirmed unchanged, keeps 1000.
		Intent line = new Intent(i).putExtra("EXTRA_ID_ORDERLINE",
				Long.parseLong(value("orderlines", "_id", "orderId=? AND SkuId=?", "" + partsOrder, "" + toner)));
		part = start(ActionDetailsPartsCollectActivity.class, line);
		((EditText) part.findViewById(R.id.actDetPartsCollectQuantity)).setText("1000");
		part.findViewById(R.id.actDetPartsCollectConfirmButton).performClick();
		part = start(ActionDetailsPartsCollectActivity.class, line);
		part.findViewById(R.id.actDetPartsCollectConfirmButton).performClick();
		assertEquals("1000", value("orderlines", "qty", "orderId=? AND SkuId=?", "" + partsOrder, "" + toner));
	}
	/** J30: a SKU audit of a field-marketing job: a family, a SKU, its values collected, the collected list. */
	@Test
	public void j30SkuAudit() throws Exception {
		enterStandalone();
		demoModule(false);
		long job = job(value("atlines", "typeid", "missiontype=?", "6"));
		Intent i = openTask(tasksOf(job), 6);
		ActivityController<ActionDetailsAuditActivity> auditc = Robolectric.buildActivity(ActionDetailsAuditActivity.class, i).setup();
		ActionDetailsAuditActivity audit = auditc.get();
		final Spinner family = (Spinner) audit.findViewById(R.id.actDetAuditFamilySpinner);
		waitFor(() -> family.getCount() > 0);
		for (int f = 0; f < family.getCount(); f++)
			if (family.getItemIdAtPosition(f) == 1) // Food
				family.setSelection(f);
		final ListView skus = (ListView) audit.findViewById(android.R.id.list);
		final long apple = Long.parseLong(value("skus", "_id", "shortname=?", "Apple"));
		waitFor(() -> skus.getCount() > 0 && skus.getItemIdAtPosition(0) == apple);
		skus.performItemClick(null, position(skus, apple), apple);
		ActionDetailsAuditDoCollectActivity collect = start(ActionDetailsAuditDoCollectActivity.class, nextStarted(audit));
		withHint(collect.getWindow().getDecorView(), "Price").setText("1.99");
		withHint(collect.getWindow().getDecorView(), "Quantity").setText("12");
		collect.findViewById(R.id.btn_validate_skucollect).performClick();
		assertTrue(collect.isFinishing());
		long order = i.getLongExtra("EXTRA_ORDERID", -1);
		assertEquals("1.99", value("skucollects", "col01", "TargetId=? AND OrderId=? AND ShopCollectID=?", "" + apple, "" + order, "" + job));
		assertEquals("12", value("skucollects", "col02", "TargetId=? AND OrderId=?", "" + apple, "" + order));
		auditc.pause().resume();
		assertEquals(String.format(ctx().getString(R.string.collected), 1),
				((TextView) audit.findViewById(R.id.actDetAuditNbCollected)).getText().toString());
		// The collected list the tasks tab opens once the job is read-only.
		ActionDetailsAuditSKUListCollectedActivity done = start(ActionDetailsAuditSKUListCollectedActivity.class,
				new Intent().putExtra("EXTRA_ID_DETAIL", job).putExtra("EXTRA_ID_ORDER", order));
		final ListView collected = (ListView) done.findViewById(android.R.id.list);
		waitFor(() -> collected.getCount() == 1);
		assertEquals(apple, collected.getItemIdAtPosition(0));
	}

	static void label(int serverId, int parentId, String group, String text) {
		ContentValues v = new ContentValues();
		v.put("ServerId", serverId);
		v.put("parentId", parentId);
		v.put("LabelContext", "SKU");
		v.put("LabelGroup", group);
		v.put("hlabel", text);
		insert("hierarchylabels", v);
	}

	/** The spinner dialog under that tag: picks the row with that id. */
	static void pick(ActionBarActivity a, long id) throws Exception {
		idle();
		final ListView l = TestSupport.pickerList(a);
		waitFor(() -> l.getCount() > 0);
		l.performItemClick(null, position(l, id), id);
		idle();
	}

	/** J30, topsales client: a barcode no SKU has leads to the SKU creator, which makes the Skus row. */
	@Test
	public void j30UnknownBarcodeCreatesSku() throws Exception {
		enterStandalone();
		demoModule(false);
		TestSupport.installScanner();
		// The server's topsales configuration: client name, operator assignments and the SKU hierarchy.
		ContentValues c = new ContentValues();
		c.put("name", "ClientName");
		c.put("value", "TOPSALES");
		insert("configelt", c);
		String type = value("atlines", "typeid", "missiontype=?", "6");
		long job = job(type);
		ContentValues op = new ContentValues();
		op.put("OpAsg", 1);
		ctx().getContentResolver().update(uri("shops"), op, null, null);
		ctx().getContentResolver().update(uri("actiontypes"), op, "typeid=?", new String[] { type });
		label(100, -1, "SKUGroup", "Drinks");
		label(101, 100, "Family", "Juice");
		label(102, 101, "Category", "Fruit juice");
		label(103, 102, "Conditioning", "Bottle");
		label(104, -1, "Producer", "Farm");
		label(105, 104, "Brand", "Sunny");
		ContentValues sku = new ContentValues();
		sku.put("shortname", "Orange juice");
		sku.put("barcode", "5400001");
		sku.put("Family", 101);
		sku.put("SKUGroup", 100);
		sku.put("ProducerId", 104);
		sku.put("ModuleView", 1);
		sku.put("OpAsg", 1);
		insert("skus", sku);

		ActivityController<ActionDetailsAuditActivity> auditc = Robolectric.buildActivity(ActionDetailsAuditActivity.class, openTask(tasksOf(job), 6)).setup();
		ActionDetailsAuditActivity audit = auditc.get();
		final Spinner family = (Spinner) audit.findViewById(R.id.actDetAuditFamilySpinner);
		waitFor(() -> family.getCount() == 1);
		audit.findViewById(R.id.headerSearchImBtn).performClick();
		scanned(audit, "5409999");
		auditc.pause().resume();
		((AlertDialog) ((DialogFragment) audit.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog())
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent i = nextStarted(audit);
		assertEquals("5409999", i.getStringExtra("EXTRA_ID_READ_BARCODE"));
		ActionDetailsAuditSKUCreatorActivity creator = start(ActionDetailsAuditSKUCreatorActivity.class, i);
		assertEquals("Juice", ((Button) creator.findViewById(R.id.actDetAuditSkuCreatorFamilySpinner)).getText().toString());
		((EditText) creator.findViewById(R.id.actDetAuditSkuCreatorShortnameEdit)).setText("Apple juice");
		((EditText) creator.findViewById(R.id.actDetAuditSkuCreatorQuantityEdit)).setText("1.5");
		creator.findViewById(R.id.addSkuBtnAdd).performClick();
		assertFalse("no category yet", creator.isFinishing());
		creator.findViewById(R.id.actDetAuditSkuCreatorCategorySpinner).performClick();
		pick(creator, 102);
		Spinner conditioning = (Spinner) creator.findViewById(R.id.actDetAuditSkuCreatorConditioningSpinner);
		conditioning.setSelection(0);
		idle();
		creator.findViewById(R.id.actDetAuditSkuCreatorProducerSpinner).performClick();
		pick(creator, 104);
		creator.findViewById(R.id.actDetAuditSkuCreatorBrandSpinner).performClick();
		pick(creator, 105);
		creator.findViewById(R.id.addSkuBtnAdd).performClick();
		assertTrue(creator.isFinishing());
		assertEquals("Apple juice", value("skus", "shortname", "barcode=?", "5409999"));
		assertEquals("103", value("skus", "conditioning", "barcode=?", "5409999"));
		assertEquals("105", value("skus", "BrandId", "barcode=?", "5409999"));
	}
	/** The audit line of the field-marketing demo, turned into a grid (line type bit 1) as the server sets it. */
	static long gridJob() {
		ContentValues lt = new ContentValues();
		lt.put("LineType", "1");
		ctx().getContentResolver().update(uri("atlines"), lt, "missiontype=?", new String[] { "6" });
		return job(value("atlines", "typeid", "missiontype=?", "6"));
	}

	/** J31: the audit grid: a family, one page per field with a row per SKU, values saved by AuditListDisplaySaver. */
	@Test
	public void j31AuditGrid() throws Exception {
		enterStandalone();
		demoModule(false);
		offlineSpiceService();
		long job = gridJob();
		Intent i = openTask(tasksOf(job), 6);
		assertEquals(ActionDetailsAuditListDisplayActivity.class.getName(), i.getComponent().getClassName());
		ActionDetailsAuditListDisplayActivity grid = grid(i);
		final Spinner family = (Spinner) grid.findViewById(R.id.actDetAuditFamilySpinner);
		waitFor(() -> family.getCount() > 0);
		for (int f = 0; f < family.getCount(); f++)
			if (family.getItemIdAtPosition(f) == 1) // Food
				family.setSelection(f);
		final ViewPager pager = (ViewPager) grid.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() > 1);
		final View root = grid.getWindow().getDecorView();
		waitFor(() -> withHint(root, "Apple") != null);
		withHint(root, "Apple").setText("1.99");
		pager.setCurrentItem(1);
		idle();
		waitFor(() -> page(pager, "Quantity") != null);
		withHint(page(pager, "Quantity"), "Apple").setText("12");
		menu(grid, R.string.save);
		assertTrue(grid.isFinishing());
		long order = i.getLongExtra("EXTRA_ORDERID", -1);
		long apple = Long.parseLong(value("skus", "_id", "shortname=?", "Apple"));
		assertEquals("1.99", value("skucollects", "col01", "TargetId=? AND OrderId=? AND ShopCollectID=?", "" + apple, "" + order, "" + job));
		assertEquals("12", value("skucollects", "col02", "TargetId=? AND OrderId=?", "" + apple, "" + order));
	}

	/** The grid page whose title is that field's label. */
	static View page(ViewPager pager, String label) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (withText(pager.getChildAt(i), label) != null)
				return pager.getChildAt(i);
		return null;
	}

	/** J31: a mandatory field left empty keeps the grid open and saves nothing. */
	@Test
	public void j31MandatoryFieldMissing() throws Exception {
		enterStandalone();
		demoModule(false);
		offlineSpiceService();
		ContentValues mandatory = new ContentValues();
		mandatory.put("FieldOptional", "no");
		ctx().getContentResolver().update(uri("sections"), mandatory, "Label=?", new String[] { "Price" });
		Intent i = openTask(tasksOf(gridJob()), 6);
		ActionDetailsAuditListDisplayActivity grid = grid(i);
		final Spinner family = (Spinner) grid.findViewById(R.id.actDetAuditFamilySpinner);
		waitFor(() -> family.getCount() > 0);
		final View root = grid.getWindow().getDecorView();
		waitFor(() -> withHint(root, "Apple") != null || withHint(root, "Radio") != null || withHint(root, "Retail display") != null);
		menu(grid, R.string.save);
		assertFalse(grid.isFinishing());
		assertEquals(0, count("skucollects", "OrderId=?", "" + i.getLongExtra("EXTRA_ORDERID", -1)));
	}
	/**
	 * A heating-inspection client as the server configures it: measurer enabled, a Brussels shop with a pulsed gas
	 * burner from 2010, a "Burner" family of measure SKUs (barcode = the instrument's ident name, region in externalId)
	 * with a "Measured" and a "Conformity" field, and the grid task named "Combustion end". Returns the job.
	 */
	static long heatingJob() {
		ContentValues c = new ContentValues();
		c.put("name", "EnableMeasurer");
		c.put("value", "yes");
		insert("configelt", c);
		ConfigManager.loadConfigsToPreferences(ctx());
		label(60, -1, "ShopType", "Bruxelles");
		ContentValues shop = new ContentValues();
		shop.put("ShopType", 60);
		shop.put("int03", 4);
		shop.put("str18", "2010-05-01 00:00:00");
		ctx().getContentResolver().update(uri("shops"), shop, "_id=?", new String[] { value("shops", "_id", "Active=?", "1") });
		label(50, -1, "SubCategory", "Burner");
		String[][] fields = { { "1", "col01", "DOUBLE", "Measured" }, { "2", "col13", "STRING", "Conformity" } };
		for (String[] f : fields) {
			ContentValues v = new ContentValues();
			v.put("SectionOrdre", 1);
			v.put("ModuleOrder", 1);
			v.put("ModuleName", "Combustion");
			v.put("FieldOrder", f[0]);
			v.put("FieldCol", f[1]);
			v.put("FieldType", f[2]);
			v.put("Label", f[3]);
			insert("sections", v);
		}
		for (String code : new String[] { "CO2", "CO", "Effn", "Nett" }) {
			ContentValues v = new ContentValues();
			v.put("shortname", code);
			v.put("LongName", code + " (BXL)");
			v.put("barcode", code);
			v.put("externalId", "BXL");
			v.put("BrandId", 50);
			v.put("modasg", 2);
			v.put("ModuleView", 1);
			insert("skus", v);
		}
		ContentValues name = new ContentValues();
		name.put("Libelle_intitule", "Combustion end");
		ctx().getContentResolver().update(uri("libelles"), name, "Libelle_Ordre=?",
				new String[] { value("atlines", "atlinelabelid", "missiontype=?", "6") });
		return gridJob();
	}

	/** J31: after saving, the conformity dialog reports each measure; one left empty is not conform. */
	@Test
	public void j31Conformity() throws Exception {
		enterStandalone();
		demoModule(false);
		offlineSpiceService();
		Intent i = openTask(tasksOf(heatingJob()), 6);
		ActionDetailsAuditListDisplayActivity grid = grid(i);
		final Spinner family = (Spinner) grid.findViewById(R.id.actDetAuditFamilySpinner);
		waitFor(() -> family.getCount() > 0);
		for (int f = 0; f < family.getCount(); f++)
			if (family.getItemIdAtPosition(f) == 50)
				family.setSelection(f);
		final View root = grid.getWindow().getDecorView();
		waitFor(() -> withHint(root, "CO2") != null);
		withHint(root, "CO2").setText("9.0");
		withHint(root, "CO").setText("50");
		withHint(root, "Nett").setText("150");
		menu(grid, R.string.save);
		DialogFragment conformity = (DialogFragment) grid.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
				.findFragmentByTag("conformiteDialog");
		View table = conformity.getDialog().findViewById(R.id.icsConformiteTableConformite);
		assertEquals(4, ((ViewGroup) table).getChildCount());
		assertEquals(ctx().getString(R.string.notConform),
				((TextView) ((View) withText(table, "Effn (BXL)").getParent()).findViewById(R.id.icsConformiteValueTv)).getText().toString());
		assertEquals(ctx().getString(R.string.conform),
				((TextView) ((View) withText(table, "CO2 (BXL)").getParent()).findViewById(R.id.icsConformiteValueTv)).getText().toString());
		long order = i.getLongExtra("EXTRA_ORDERID", -1);
		assertEquals("1", value("skucollects", "col13", "OrderId=? AND TargetId=?", "" + order, value("skus", "_id", "barcode=?", "CO2")));
		assertEquals("2", value("skucollects", "col13", "OrderId=? AND TargetId=?", "" + order, value("skus", "_id", "barcode=?", "Effn")));
		assertFalse(grid.isFinishing());
		((AlertDialog) conformity.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(grid.isFinishing());
	}
	/** Bluetooth on, with one paired measuring device of that name. */
	static BluetoothDevice pairedDevice(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(device)));
		return device;
	}

	/** The grid of the heating job's "Burner" family, measuring started: the device list shows the paired device. */
	static ListView startMeasuring(ActionDetailsAuditListDisplayActivity grid) throws Exception {
		final Spinner family = (Spinner) grid.findViewById(R.id.actDetAuditFamilySpinner);
		waitFor(() -> family.getCount() > 0);
		for (int f = 0; f < family.getCount(); f++)
			if (family.getItemIdAtPosition(f) == 50)
				family.setSelection(f);
		final View root = grid.getWindow().getDecorView();
		waitFor(() -> withHint(root, "CO2") != null);
		grid.supportInvalidateOptionsMenu();
		menu(grid, R.string.startAction);
		DialogFragment devices = (DialogFragment) grid.getSupportFragmentManager().findFragmentByTag("deviceList");
		return (ListView) devices.getView().findViewById(android.R.id.list);
	}

	/** Runs the main looper's clock forward, as the measurer's 10 ms timer needs. */
	static void ticks(int n) {
		for (int k = 0; k < n; k++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/**
	 * A testo 330 (2010) at the far end of the RFCOMM socket: reads the framed requests the app writes and answers each
	 * with a framed response (header, block 0 of 1, length, payload, CRC), as the instrument does.
	 */
	static final class Testo330 {
		final InputStream requests;
		final OutputStream answers;
		final Map<Integer, int[]> payloads = new HashMap<Integer, int[]>();
		final List<Integer> asked = new ArrayList<Integer>();

		Testo330(BluetoothSocket socket) {
			requests = shadowOf(socket).getOutputStreamSink();
			answers = shadowOf(socket).getInputStreamFeeder();
			payloads.put(0x1000, new int[] { 2 }); // device type: 330-2 LL
			payloads.put(0x2100, new int[] { 0x4E, 0x61, 0xBC, 0x00 }); // serial 12345678
			payloads.put(0x2101, new int[] { 0x05, 0x01 }); // firmware 1.05
			payloads.put(0x2530, new int[] { 0 }); // no extra cells
			payloads.put(0x2532, new int[] { 0, 0, 0, 0 });
			payloads.put(0x258A, new int[] { 0 }); // no smoke pump
			payloads.put(0x2502, new int[] { 100, 0 }); // fuel 100
			payloads.put(0x250B, new int[20]);
			payloads.put(0x258B, new int[] { 0 }); // empty measurement cache
			payloads.put(0x2521, new int[] { 1 }); // measurement type
			payloads.put(0x251A, new int[] { 2, 0 }); // two view values
			payloads.put(0x2422, new int[] { 10, 30, 0, 0, 0xE6, 0x07, 5, 12 });
			payloads.put(0x251D, new int[9]);
			int[] view = new int[4 + 2 * 16];
			record(view, 0, 0x0909, 9.1f, 1); // CO2 9.1
			record(view, 1, 0x0902, 42f, 0); // CO 42
			payloads.put(0x251B, view);
		}

		static void record(int[] view, int i, int ident, float value, int precision) {
			int at = 4 + i * 16;
			view[at + 1] = ident & 0xff;
			view[at + 2] = ident >> 8;
			int bits = Float.floatToIntBits(value);
			for (int b = 0; b < 4; b++)
				view[at + 5 + b] = (bits >> (8 * b)) & 0xff;
			view[at + 11] = precision;
		}

		/** Answers the app's requests, tick by tick, until that SKU's field shows the value. */
		void serveUntil(View root, String sku, String shown) throws Exception {
			for (int k = 0; k < 500 && !shown.equals(withHint(root, sku).getText().toString()); k++) {
				serve();
				Thread.sleep(2);
				ticks(1);
			}
			assertEquals(shown, withHint(root, sku).getText().toString());
		}

		/** Answers the requests written so far; returns how many. */
		int serve() throws IOException {
			int served = 0;
			while (requests.available() >= 6) {
				int[] head = new int[6];
				for (int k = 0; k < 6; k++)
					head[k] = requests.read();
				int[] data = new int[head[5]];
				for (int k = 0; k < data.length; k++)
					data[k] = requests.read();
				requests.read();
				requests.read(); // CRC
				int[] payload;
				if (data.length == 1 && data[0] == 'B') { // ident request
					asked.add(0);
					payload = new int[] { 0, 0, 0, 0, 331 & 0xff, 331 >> 8 };
				} else {
					int command = data[7] | data[8] << 8;
					asked.add(command);
					payload = payloads.get(command);
				}
				answers.write(new byte[] { 0x21, 0, 0, 0, 1, (byte) payload.length });
				for (int b : payload)
					answers.write(b);
				answers.write(new byte[] { 0, 0 });
				answers.flush();
				served++;
			}
			return served;
		}
	}

	/** J32, testo: the paired testo from the device list; its framed answers become values on the grid's page. */
	@Test
	public void j32TestoValuesReachTheGrid() throws Exception {
		enterStandalone();
		demoModule(false);
		offlineSpiceService();
		BluetoothDevice testo = pairedDevice("testo 330");
		Intent i = openTask(tasksOf(heatingJob()), 6);
		ActionDetailsAuditListDisplayActivity grid = grid(i);
		ListView devices = startMeasuring(grid);
		assertEquals(1, devices.getCount());
		assertEquals("testo 330", ((TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.btDeviceNameTv)).getText().toString());
		devices.performItemClick(null, 0, 0);
		Testo330 instrument = new Testo330(testo.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		final View root = grid.getWindow().getDecorView();
		instrument.serveUntil(root, "CO2", "9.1");
		assertEquals("42", withHint(root, "CO").getText().toString());
		assertFalse("a measured value is locked", withHint(root, "CO2").isEnabled());
		assertEquals(Arrays.asList(0, 0x1000, 0x2100, 0x2101, 0x2530, 0x2532, 0x258A, 0x2502, 0x250B, 0x258B, 0x2521, 0x251A, 0x2422, 0x251B),
				instrument.asked.subList(0, 14));
		menu(grid, R.string.save);
		long order = i.getLongExtra("EXTRA_ORDERID", -1);
		assertEquals("9.1", value("skucollects", "col01", "OrderId=? AND TargetId=?", "" + order, value("skus", "_id", "barcode=?", "CO2")));
		assertEquals("FromTesto", value("skucollects", "col20", "OrderId=? AND TargetId=?", "" + order, value("skus", "_id", "barcode=?", "CO2")));
	}
	/** J32: a mandatory measure left empty still refuses the save when a SKU after it was measured. */
	@Test
	public void j32AMeasuredSkuDoesNotExcuseAnotherSkusEmptyMandatoryMeasure() throws Exception {
		enterStandalone();
		demoModule(false);
		offlineSpiceService();
		BluetoothDevice testo = pairedDevice("testo 330");
		long job = heatingJob();
		ContentValues mandatory = new ContentValues();
		mandatory.put("FieldOptional", "no");
		ctx().getContentResolver().update(uri("sections"), mandatory, "Label=?", new String[] { "Measured" });
		Intent i = openTask(tasksOf(job), 6);
		ActionDetailsAuditListDisplayActivity grid = grid(i);
		startMeasuring(grid).performItemClick(null, 0, 0);
		Testo330 instrument = new Testo330(testo.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		// The testo measures CO2 alone: CO, listed before it, stays empty.
		Testo330.record(instrument.payloads.get(0x251B), 1, 0x0909, 9.1f, 1);
		final View root = grid.getWindow().getDecorView();
		instrument.serveUntil(root, "CO2", "9.1");
		assertEquals("", withHint(root, "CO").getText().toString());
		withHint(root, "Effn").setText("91");
		withHint(root, "Nett").setText("150");
		menu(grid, R.string.save);
		assertFalse(grid.isFinishing());
		assertEquals(0, count("skucollects", "OrderId=?", "" + i.getLongExtra("EXTRA_ORDERID", -1)));
	}

	/** The heating job's grid, its "Burner" page shown. */
	ActionDetailsAuditListDisplayActivity heatingGrid() throws Exception {
		enterStandalone();
		demoModule(false);
		offlineSpiceService();
		return grid(openTask(tasksOf(heatingJob()), 6));
	}

	static String measured(Activity grid, String sku) {
		return withHint(grid.getWindow().getDecorView(), sku).getText().toString();
	}

	/** J32, Eurolyzer STe (classic Bluetooth): after the data request, its "code;value" lines become grid values. */
	@Test
	public void j32EurolyzerLines() throws Exception {
		BluetoothDevice eurolyzer = pairedDevice("Eurolyzer STe");
		final ActionDetailsAuditListDisplayActivity grid = heatingGrid();
		startMeasuring(grid).performItemClick(null, 0, 0);
		BluetoothSocket socket = eurolyzer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		final InputStream sent = shadowOf(socket).getOutputStreamSink();
		waitFor(() -> sent.available() >= 6);
		byte[] request = new byte[6];
		sent.read(request);
		assertEquals("DATA1\1", new String(request));
		OutputStream lines = shadowOf(socket).getInputStreamFeeder();
		lines.write("36;\t9.4 %\n99;1\n62; 91.2\n".getBytes());
		lines.flush();
		waitFor(() -> "91.2".equals(measured(grid, "Effn")));
		assertEquals("9.4%", measured(grid, "CO2"));
		assertEquals("an unknown code is dropped", "", measured(grid, "CO"));
	}

	/** J32, EuroIndex: Eurosoft Mobile's results on the clipboard become grid values through the Eurosoft menu item. */
	@Test
	public void j32EuroSoftClipboard() throws Exception {
		pairedDevice("none");
		final ActionDetailsAuditListDisplayActivity grid = heatingGrid();
		final Spinner family = (Spinner) grid.findViewById(R.id.actDetAuditFamilySpinner);
		waitFor(() -> family.getCount() > 0);
		for (int f = 0; f < family.getCount(); f++)
			if (family.getItemIdAtPosition(f) == 50)
				family.setSelection(f);
		waitFor(() -> withHint(grid.getWindow().getDecorView(), "CO2") != null);
		// Without Eurosoft's results the menu item explains, and offers to open Eurosoft (not installed: its store page).
		menu(grid, R.string.useEuroSoft);
		((AlertDialog) ((DialogFragment) grid.getSupportFragmentManager().findFragmentByTag("confirmEuroSoftLaunch")).getDialog())
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = nextStarted(grid);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=com.systronik.EurosoftMobile"));
		ClipboardManager clipboard = (ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("EuroSoft", "36;9.8\n29;35\n9;----\n"));
		menu(grid, R.string.useEuroSoft);
		assertEquals("9.8", measured(grid, "CO2"));
		assertEquals("35", measured(grid, "CO"));
		assertEquals("no number", "", measured(grid, "Nett"));
		assertEquals("used once", "", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** J32, Multilyzer STe over Bluetooth LE: the BRSP link (stand-in) on Robolectric's GATT shadow. */
	@Test
	public void j32MultilyzerOverBrsp() throws Exception {
		shadowOf(ctx().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothDevice multilyzer = pairedDevice("Multilyzer STe");
		shadowOf(multilyzer).setType(BluetoothDevice.DEVICE_TYPE_LE);
		final ActionDetailsAuditListDisplayActivity grid = heatingGrid();
		startMeasuring(grid).performItemClick(null, 0, 0);
		BluetoothGatt gatt = shadowOf(multilyzer).getBluetoothGatts().get(0);
		BluetoothGattService serial = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		serial.addCharacteristic(rx);
		serial.addCharacteristic(tx);
		shadowOf(gatt).addDiscoverableService(serial);
		shadowOf(gatt).notifyConnection(multilyzer.getAddress());
		idle();
		assertEquals("DATA1\1", new String(shadowOf(gatt).getLatestWrittenBytes()));
		byte[] notification = "26;5.1\n36;8.9\n".getBytes();
		rx.setValue(notification);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx, notification);
		idle();
		assertEquals("8.9", measured(grid, "CO2"));
	}
	/** The testo localizer's tables: a text per language, English where a language has none, the key or code when unknown. */
	@Test
	public void testoLocalizerLookups() {
		LocalizeTesto330FL french = new LocalizeTesto330FL("FRA");
		assertEquals("Numéro de série", french.GetLocalizedString("SerialNumber"));
		assertEquals("last row of the table", "Type de mesure", french.GetLocalizedString("MeasType"));
		assertEquals("no French text: English", "CO CalibrDate", french.GetLocalizedString("CORecalDate"));
		assertEquals("Nope", french.GetLocalizedString("Nope"));
		assertEquals("\u00b0C", french.GetUnitString(1));
		assertEquals("R\u00e9s.fioul", french.GetUnitString(195));
		assertEquals("a", french.GetUnitString(199));
		assertEquals("U999", french.GetUnitString(999));
		assertEquals("unknown language: English", "Smoke pump", new LocalizeTesto330FL("XXX").GetLocalizedString("SmokePump"));
		assertEquals("Oil deposits", new LocalizeTesto330FL("ENG").GetUnitString(195));
	}

	/** Requests to the testo: blocks of at most 120 bytes, each with its header and CRC-16 (MCRF4XX, low byte first). */
	@Test
	public void testoRequestFraming() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Transmitter().Write(out, new int[] { 'B' });
		assertArrayEquals(new byte[] { 0x12, 0, 0, 0, 1, 1, 0x42, (byte) 0xEF, (byte) 0xD3 }, out.toByteArray());
		out.reset();
		new Transmitter().Write(out, new int[130]);
		byte[] sent = out.toByteArray();
		assertEquals(6 + 120 + 2 + 6 + 10 + 2, sent.length);
		assertArrayEquals(new byte[] { 0x12, 0, 0, 0, 2, 120 }, Arrays.copyOfRange(sent, 0, 6));
		assertArrayEquals(new byte[] { 0x12, 0, 1, 0, 2, 10 }, Arrays.copyOfRange(sent, 128, 134));
	}

	/** Answers from the testo: a frame arriving in pieces, and an answer in two blocks, asked for block by block. */
	@Test
	public void testoAnswerFraming() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Transmitter t = new Transmitter();
		t.Write(out, new int[] { 'B' });
		byte[] frame = { 0x21, 0, 0, 0, 1, 3, 7, 8, 9, 0, 0 };
		assertNull(t.ReceivedData(Arrays.copyOfRange(frame, 0, 4), 4));
		assertArrayEquals(new int[] { 7, 8, 9 }, t.ReceivedData(Arrays.copyOfRange(frame, 4, 11), 7));
		t.Write(out, new int[] { 'B' });
		out.reset();
		assertNull(t.ReceivedData(new byte[] { 0x21, 0, 0, 0, 2, 2, 1, (byte) 0xC8, 0, 0 }, 10));
		assertArrayEquals("next block asked", new byte[] { 0x12, (byte) 0x80, 0x0f }, out.toByteArray());
		assertArrayEquals(new int[] { 1, 200, 3 }, t.ReceivedData(new byte[] { 0x21, 0, 1, 0, 2, 1, 3, 0, 0 }, 9));
	}
	/** The questionnaire screen of the technicians demo job, opened from its tasks tab. */
	static ActionDetailsCapiActivity questionnaire() throws Exception {
		enterStandalone();
		demoModule(true);
		Intent i = openTask(tasksOf(demoJob()), 7);
		return start(ActionDetailsCapiActivity.class, i);
	}

	/** Answers the question shown: a choice by its text, a typed text, or a date/time picked in the picker. */
	static void answer(Activity a, String value) {
		View root = a.getWindow().getDecorView();
		ListView choices = find(root, ListView.class);
		if (choices != null) {
			for (int p = 0; p < choices.getCount(); p++)
				if (value.equals(choices.getItemAtPosition(p)))
					choices.performItemClick(null, p, p);
		} else if (find(root, EditText.class) != null) {
			find(root, EditText.class).setText(value);
		} else {
			ViewGroup content = (ViewGroup) ((ViewGroup) withText(root, a.getString(R.string.next)).getParent().getParent()).getChildAt(2);
			Button picker = (Button) content.getChildAt(0);
			picker.performClick();
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			String[] f = value.split("[-:]");
			if (d instanceof DatePickerDialog)
				((DatePickerDialog) d).updateDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
			else
				((TimePickerDialog) d).updateTime(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
			((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(value, picker.getText().toString());
		}
		withText(root, a.getString(R.string.next)).performClick();
		idle();
	}

	static String question(Activity a) {
		View previous = withText(a.getWindow().getDecorView(), a.getString(R.string.previous));
		ViewGroup root = (ViewGroup) previous.getParent().getParent();
		return ((TextView) root.getChildAt(1)).getText().toString();
	}

	static String answered(long order, int question) {
		return value("useranswers", "AnswerValue", "UserQuestionnaireId=? AND QuestionId=?", "" + order, "" + question);
	}

	/** J33: the demo questionnaire answered question by question along its NextId chain; the order ends done. */
	@Test
	public void j33Questionnaire() throws Exception {
		ActionDetailsCapiActivity capi = questionnaire();
		long order = capi.getIntent().getLongExtra("EXTRA_ORDERID", -1);
		assertEquals(ctx().getString(R.string.demo_capi_numberPeople), question(capi));
		answer(capi, "3");
		assertEquals("1", value("orders", "IsDone", "_id=?", "" + order));
		answer(capi, "Android");
		assertEquals("Track & Trace", question(capi));
		answer(capi, ctx().getString(R.string.yes));
		answer(capi, "2027-03-01");
		answer(capi, "16:30");
		assertEquals(ctx().getString(R.string.comment), question(capi));
		answer(capi, "Ring twice");
		assertEquals(ctx().getString(R.string.summary), question(capi));
		assertEquals("2", value("orders", "IsDone", "_id=?", "" + order));
		assertEquals(6, count("useranswers", "UserQuestionnaireId=?", "" + order));
		assertEquals("Android", answered(order, 2));
		assertEquals("2027-03-01", answered(order, 4));
		assertEquals("16:30", answered(order, 5));
		assertEquals("Ring twice", answered(order, 6));
	}

	/** J33: a changed answer that takes another branch drops the answers of the questions it now skips. */
	@Test
	public void j33BranchChangeDropsSkippedAnswers() throws Exception {
		ActionDetailsCapiActivity capi = questionnaire();
		ContentValues branch = new ContentValues(); // the server's questionnaire: "No" goes straight to the comment
		branch.put("NextId", 6);
		ctx().getContentResolver().update(uri("answers"), branch, "QuestionId=? AND AnswerValue=?", new String[] { "3", ctx().getString(R.string.no) });
		long order = capi.getIntent().getLongExtra("EXTRA_ORDERID", -1);
		for (String a : new String[] { "3", "Android", ctx().getString(R.string.yes), "2027-03-01", "16:30", "" })
			answer(capi, a);
		assertEquals(6, count("useranswers", "UserQuestionnaireId=?", "" + order));
		withText(capi.getWindow().getDecorView(), ctx().getString(R.string.edit)).performClick();
		answer(capi, "3");
		answer(capi, "Android");
		answer(capi, ctx().getString(R.string.no));
		assertEquals(ctx().getString(R.string.comment), question(capi));
		answer(capi, "Closed");
		assertNull(answered(order, 4));
		assertNull(answered(order, 5));
		assertEquals(ctx().getString(R.string.no), answered(order, 3));
		assertEquals(4, count("useranswers", "UserQuestionnaireId=?", "" + order));
	}
	/** J33: a "pick a questionnaire" task (server rows): the list assigns its questionnaire; the list's reset clears it. */
	@Test
	public void j33ListAssignsAndResets() throws Exception {
		enterStandalone();
		long job = job(value("atlines", "typeid", "missiontype=?", "8")); // a "Job": the standard type, no questionnaire line
		ContentValues line = new ContentValues();
		line.put("typeid", value("actions", "Action_Type", "_id=?", "" + job));
		line.put("missiontype", 7);
		line.put("LineType", "2");
		line.put("targetid", 1);
		line.put("serverId", 900);
		line.put("atmax", 1);
		insert("atlines", line);
		long[] picks = new long[2];
		for (int m = 0; m < 2; m++) {
			ContentValues o = new ContentValues();
			o.put("TargetId", job);
			o.put("WorkOrder", 7);
			o.put("OrderSubject", "Survey");
			o.put("MissionId", m + 1);
			picks[m] = insert("orders", o);
		}
		ListView tasks = tasksOf(job);
		ActionDetailsCapiActivity capi = start(ActionDetailsCapiActivity.class, openOrder(tasks, picks[0]));
		final ListView lines = (ListView) capi.findViewById(android.R.id.list);
		waitFor(() -> lines.getCount() == 1);
		View row = lines.getAdapter().getView(0, null, lines);
		assertEquals("Demonstration", ((TextView) row.findViewById(R.id.listTaskTvName)).getText().toString());
		assertEquals("nothing to reset yet", View.GONE, row.findViewById(R.id.listTaskIbFirstAction).getVisibility());
		lines.performItemClick(null, 0, 900);
		idle();
		assertEquals("1", value("orders", "QuestionnaireId", "_id=?", "" + picks[0]));
		assertEquals("900", value("orders", "ATLineId", "_id=?", "" + picks[0]));
		assertEquals(ctx().getString(R.string.demo_capi_numberPeople), question(capi));
		answer(capi, "2");
		assertEquals("2", answered(picks[0], 1));

		ActionDetailsCapiActivity other = start(ActionDetailsCapiActivity.class, openOrder(tasks, picks[1]));
		final ListView again = (ListView) other.findViewById(android.R.id.list);
		waitFor(() -> again.getCount() == 1);
		View assigned = again.getAdapter().getView(0, null, again);
		assertEquals(View.VISIBLE, assigned.findViewById(R.id.listTaskIbFirstAction).getVisibility());
		assigned.findViewById(R.id.listTaskIbFirstAction).performClick();
		assertEquals(0, count("orders", "_id=?", "" + picks[0]));
		assertNull(answered(picks[0], 1));
	}

	/** J34: the camera's picture becomes a Pictures row of the job's photo task; its description and category are edited, then it is deleted. */
	@Test
	public void j34Photos() throws Exception {
		enterStandalone();
		demoModule(true);
		label(70, -1, "PictureCategory", "Damage"); // the server's picture categories
		shadowOf(ctx().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		TestSupport.installMediaStore();
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		shadowOf(ctx().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		long job = demoJob();
		ActionDetailsPhotoActivity photos = start(ActionDetailsPhotoActivity.class, openTask(tasksOf(job), 8));
		long order = Long.parseLong(value("orders", "_id", "TargetId=? AND WorkOrder=8", "" + job));
		photos.findViewById(R.id.btn_actDetPict_take).performClick();
		Intent shot = nextStarted(photos);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The camera app writes its picture where the intent asks, then answers OK.
		Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream jpeg = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		jpeg.close();
		shadowOf(photos).receiveResult(shot, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, count("pictures", "OrderId=?", "" + order));
		String picture = value("pictures", "_id", "OrderId=?", "" + order);
		assertEquals("2", value("orders", "IsDone", "_id=?", "" + order));

		Intent edit = nextStarted(photos);
		assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
		EditPhotoActivity editor = start(EditPhotoActivity.class, edit);
		((EditText) editor.findViewById(R.id.edCommEtComment)).setText("Broken pipe");
		editor.findViewById(R.id.actDetPictureCategory).performClick();
		pick(editor, 70);
		assertEquals("Damage", ((Button) editor.findViewById(R.id.actDetPictureCategory)).getText().toString());
		editor.findViewById(R.id.edCommBtnOk).performClick();
		assertTrue(editor.isFinishing());
		assertEquals("Broken pipe", value("pictures", "description", "_id=?", picture));
		assertEquals("70", value("pictures", "Category", "_id=?", picture));

		// Opened again from the list, the picture is deleted: the order has no picture left.
		EditPhotoActivity again = start(EditPhotoActivity.class, edit);
		assertEquals("Broken pipe", ((EditText) again.findViewById(R.id.edCommEtComment)).getText().toString());
		menu(again, R.string.delete);
		((AlertDialog) ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog())
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, count("pictures", "_id=?", picture));
		assertEquals("0", value("orders", "IsDone", "_id=?", "" + order));
	}
	/** A technicians demo job with an attachments task and one attached file, as the server sends them. */
	static long[] jobWithAttachment() {
		long job = demoJob();
		ContentValues o = new ContentValues();
		o.put("TargetId", job);
		o.put("WorkOrder", 16);
		o.put("OrderSubject", "Documents");
		o.put("ShopId", value("actions", "Societe_Id", "_id=?", "" + job));
		long order = insert("orders", o);
		ContentValues f = new ContentValues();
		f.put("FileName", "manual.pdf");
		f.put("FileMimeType", "application/pdf");
		f.put("FileAttached", "%PDF-1.4 boiler manual".getBytes());
		f.put("ModifieLe", "2024-01-10 08:00:00");
		long file = insert("files", f);
		ContentValues a = new ContentValues();
		a.put("FileId", file);
		a.put("OrderId", order);
		insert("attachments", a);
		return new long[] { job, order };
	}

	/** J35: the job's only attachment opens at once in the PDF viewer, written out from the Files row; back from it, the screen closes. */
	@Test
	public void j35Attachment() throws Exception {
		enterStandalone();
		demoModule(true);
		long[] ids = jobWithAttachment();
		ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.Viewer");
		shadowOf(ctx().getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataType("application/pdf");
		shadowOf(ctx().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
		Intent i = openTask(tasksOf(ids[0]), 16);
		assertEquals("2", value("orders", "IsDone", "_id=?", "" + ids[1]));
		ActionDetailsAttachmentActivity attachments = start(ActionDetailsAttachmentActivity.class, i);
		final Activity a = attachments;
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent view = nextStarted(attachments);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		java.io.File written = new java.io.File(view.getData().getPath());
		assertEquals("manual.pdf", written.getName());
		assertEquals("%PDF-1.4 boiler manual", new String(java.nio.file.Files.readAllBytes(written.toPath())));
		shadowOf(attachments).receiveResult(view, Activity.RESULT_OK, null);
		assertTrue(attachments.isFinishing());
	}

	/** J35: with no app for the file's type, the screen says so instead of starting a viewer. */
	@Test
	public void j35NoViewerForTheType() throws Exception {
		enterStandalone();
		demoModule(true);
		long[] ids = jobWithAttachment();
		ActionDetailsAttachmentActivity attachments = start(ActionDetailsAttachmentActivity.class, openTask(tasksOf(ids[0]), 16));
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(ctx().getString(R.string.noApplicationMatch),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertNull(nextStarted(attachments));
	}
	/**
	 * PdfDocument's native PDF writer, which Robolectric does not have: each page is a canvas whose drawing is recorded
	 * (legacy graphics), and the document writes a PDF header, its page count and the end marker.
	 */
	@Implements(PdfDocument.class)
	public static class ShadowPdfDocument {
		static final List<Canvas> pages = new ArrayList<Canvas>();

		@RealObject
		PdfDocument document;

		@Implementation
		protected long nativeCreateDocument() {
			pages.clear();
			return 1;
		}

		@Implementation
		protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
			Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
			PdfDocument.Page page = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
					ReflectionHelpers.ClassParameter.from(Canvas.class, canvas), ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, info));
			ReflectionHelpers.setField(document, "mCurrentPage", page);
			pages.add(canvas);
			return page;
		}

		@Implementation
		protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
			out.write(("%PDF-1.4\n%" + pages.size() + " pages\n%%EOF\n").getBytes());
		}

		/** The texts drawn on a page. */
		static List<String> texts(int page) {
			ShadowLegacyCanvas canvas = (ShadowLegacyCanvas) Shadow.extract(pages.get(page));
			List<String> texts = new ArrayList<String>();
			for (int k = 0; k < canvas.getTextHistoryCount(); k++)
				texts.add(canvas.getDrawnTextEvent(k).text);
			return texts;
		}
	}

	/** J36: the offline report of a technicians job: its PDF written, attached to the job, its pages drawn from the job's data. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	@Config(shadows = ShadowPdfDocument.class)
	public void j36OfflineReport() throws Exception {
		enterStandalone();
		demoModule(true);
		long[] ids = jobWithAttachment();
		ContentValues cfg = new ContentValues();
		cfg.put("name", "EnableOfflineReport");
		cfg.put("value", "yes");
		insert("configelt", cfg);
		ListView tasks = tasksOf(ids[0]);
		ContentValues used = new ContentValues(); // the two parts collected (J29)
		used.put("status", 1);
		ctx().getContentResolver().update(uri("orderlines"), used, "orderId=?",
				new String[] { value("orders", "_id", "TargetId=? AND WorkOrder=2", "" + ids[0]) });
		View row = tasks.getAdapter().getView(position(tasks, ids[1]), null, tasks);
		row.findViewById(R.id.listTaskIbSecondAction).performClick();
		idle();

		String client = value("actions", "ActionAddrName", "_id=?", "" + ids[0]);
		String name = value("files", "FileName", "FileName LIKE ?", "AidooOfflineReport_%");
		assertTrue(name, name.endsWith("_" + client.replace(" ", "_") + ".pdf"));
		String file = value("files", "_id", "FileName=?", name);
		assertEquals("attached to the job's attachments task", "" + ids[1], value("attachments", "OrderId", "FileId=?", file));
		java.io.File pdf = new java.io.File(new java.io.File(Environment.getExternalStorageDirectory(), "AidooOfflineReport"), name);
		assertEquals("%PDF-1.4\n%2 pages\n%%EOF\n", new String(java.nio.file.Files.readAllBytes(pdf.toPath())));
		List<String> page1 = ShadowPdfDocument.texts(0);
		assertTrue(page1.toString(), page1.contains(client));
		assertTrue(page1.toString(), page1.contains("Repair the machine & refill the toner"));
		assertTrue(page1.toString(), page1.contains("Copier Xerox WorkCentre 5325"));
		assertTrue("the job's data controls", page1.contains(ctx().getString(R.string.demo_dc_departure) + " : "));
		assertTrue(ShadowPdfDocument.texts(1).toString(), ShadowPdfDocument.texts(1).contains("Suitcase Stock"));
		NotificationManager notifications = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(name, shadowOf(notifications).getNotification(38).extras.getString(Notification.EXTRA_TITLE));
	}
}
