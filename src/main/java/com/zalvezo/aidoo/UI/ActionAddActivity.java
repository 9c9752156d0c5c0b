package com.zalvezo.aidoo.UI;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.client.ClientActivity;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.UI.dialog.TimeDialogFragment;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.ShopManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.aidoo.utils.SynchroManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Creates jobs (Actions rows) through ActionAddFragment, then hands the new id to ActionActivity.
 * Extras: EXTRA_CLIENT_ID or EXTRA_CLIENT_ID_ARRAY (one job per client), EXTRA_DO_ACTION (0 plan
 * only, 2 started from the scanned tag EXTRA_TAG_KEY, 3 from the work order EXTRA_FROM_WORKORDER).
 */
public class ActionAddActivity extends ActionBarActivity implements ActionAddFragment.OnActionAddActionListener {

	private static final int PICK_CLIENT = 1;
	private static final int PICK_TYPE = 2;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	private SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");

	/** -1 alone means no client. */
	private long[] clientIds;
	private int doAction;
	private long idWorkorder;
	private String tagKey;
	private int actionTypeId = -1;
	/** Planned start; the duration is in minutes. */
	private Calendar startDate = Calendar.getInstance();
	private int duration = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		clientIds = intent.getLongArrayExtra("EXTRA_CLIENT_ID_ARRAY");
		if (clientIds == null) {
			clientIds = new long[] { intent.getLongExtra("EXTRA_CLIENT_ID", -1) };
		}
		doAction = intent.getIntExtra("EXTRA_DO_ACTION", -1);
		idWorkorder = intent.getLongExtra("EXTRA_FROM_WORKORDER", -1);
		tagKey = intent.getStringExtra("EXTRA_TAG_KEY");
		if (savedInstanceState != null) {
			clientIds = savedInstanceState.getLongArray("clientIds");
			actionTypeId = savedInstanceState.getInt("actionTypeId");
			startDate.setTimeInMillis(savedInstanceState.getLong("startDate"));
			duration = savedInstanceState.getInt("duration");
		}

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			// Several clients can only be planned, one job each.
			boolean planOnly = doAction == 0 || clientIds.length > 1;
			ActionAddFragment f = ActionAddFragment.newInstance(false, planOnly, !planOnly, true, getClientName(), "", "",
					dateFormat.format(startDate.getTime()), hourFormat.format(startDate.getTime()), getDurationText(), "",
					false, clientIds[0] != -1);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle(R.string.menuActionAdd);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLongArray("clientIds", clientIds);
		outState.putInt("actionTypeId", actionTypeId);
		outState.putLong("startDate", startDate.getTimeInMillis());
		outState.putInt("duration", duration);
	}

	private ActionAddFragment getForm() {
		return (ActionAddFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private String getClientName() {
		String name = "";
		for (long id : clientIds) {
			if (id != -1) {
				name += (name.equals("") ? "" : ", ") + ShopManager.getShopNameFor(this, id);
			}
		}
		return name;
	}

	private String getDurationText() {
		return MTUtils.pad(duration / 60) + ":" + MTUtils.pad(duration % 60);
	}

	private void updateDate() {
		getForm().updateBtnDate(dateFormat.format(startDate.getTime()), hourFormat.format(startDate.getTime()),
				getDurationText());
	}

	@Override
	public void onClientClick() {
		Intent i = new Intent(this, ClientActivity.class);
		i.setAction("ACTION_PICK");
		i.putExtra("EXTRA_ACTIONTYPEID", actionTypeId);
		startActivityForResult(i, PICK_CLIENT);
	}

	@Override
	public void onTypeClick() {
		startActivityForResult(new Intent(this, ActionTypeActivity.class), PICK_TYPE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PICK_CLIENT) {
			clientIds = new long[] { data.getLongExtra("EXTRA_ID_CLIENT", -1) };
			getForm().updateClientName(getClientName());
		} else if (requestCode == PICK_TYPE) {
			actionTypeId = data.getIntExtra(ActionTypeActivity.EXTRA_ACTION_TYPEID, -1);
			getForm().updateActionTypeName(LabelManager.getIntituleFor(this, "ACTION_TYPE", "" + actionTypeId));
		}
	}

	@Override
	public void onDateClick() {
		DateDialogFragment dialog = DateDialogFragment.newInstance(this, startDate);
		dialog.setDateDialogFragmentListener(new DateDialogFragment.DateDialogFragmentListener() {
			@Override
			public void dateDialogFragmentDateSet(Calendar date) {
				startDate.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
				updateDate();
			}
		});
		dialog.show(getSupportFragmentManager(), "dateDialog");
	}

	@Override
	public void onHourClick() {
		TimeDialogFragment dialog = TimeDialogFragment.newInstance(this, startDate);
		dialog.setTimeDialogFragmentListener(new TimeDialogFragment.TimeDialogFragmentListener() {
			@Override
			public void timeDialogFragmentDateSet(Calendar date) {
				startDate.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
				startDate.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
				startDate.set(Calendar.SECOND, 0);
				updateDate();
			}
		});
		dialog.show(getSupportFragmentManager(), "hourDialog");
	}

	/**
	 * The duration is picked as hours and minutes on the time picker.
	 */
	@Override
	public void onDurationClick() {
		Calendar current = Calendar.getInstance();
		current.set(Calendar.HOUR_OF_DAY, duration / 60);
		current.set(Calendar.MINUTE, duration % 60);
		TimeDialogFragment dialog = TimeDialogFragment.newInstance(this, current);
		dialog.setTimeDialogFragmentListener(new TimeDialogFragment.TimeDialogFragmentListener() {
			@Override
			public void timeDialogFragmentDateSet(Calendar date) {
				duration = date.get(Calendar.HOUR_OF_DAY) * 60 + date.get(Calendar.MINUTE);
				updateDate();
			}
		});
		dialog.show(getSupportFragmentManager(), "durationDialog");
	}

	/**
	 * A to-do job carries the placeholder date, a planned one the chosen slot, one to start now
	 * the current time. ActionActivity then starts it (EXTRA_DO_ACTION 1) or, scanned from a tag,
	 * shows it already started (2); planned jobs (0) just appear in its list.
	 */
	@Override
	public void onAddAction(String sujet, boolean planning, boolean toDo) {
		if (clientIds[0] == -1) {
			Toast.makeText(this, R.string.pickClient, Toast.LENGTH_LONG).show();
			return;
		}
		if (actionTypeId == -1) {
			Toast.makeText(this, R.string.noActionTypeError, Toast.LENGTH_LONG).show();
			return;
		}
		getForm().disableBtnAdd();

		Calendar begin = planning ? (Calendar) startDate.clone() : Calendar.getInstance();
		Calendar end = (Calendar) begin.clone();
		end.add(Calendar.MINUTE, duration);
		String start = toDo ? AidooConstants.DATE_TODO : AidooConstants.MYSQL_TIMESTAMP.format(begin.getTime());
		String stop = toDo ? AidooConstants.DATE_TODO : AidooConstants.MYSQL_TIMESTAMP.format(end.getTime());

		long newId = -1;
		for (long clientId : clientIds) {
			ContentValues values = new ContentValues();
			values.put("Action_Objet", sujet);
			values.put("Action_Type", actionTypeId);
			values.put("Action_Date", start);
			values.put("Action_Date_Fin", stop);
			values.put("StartTime", start);
			values.put("StopTime", stop);
			values.put("Action_ordre", 0);
			values.put("Action_Par", MTUtils.getUaid(this));
			values.put("Cree_Auteur", getSharedPreferences("SyncPrefs", 0).getString("PREF_USERID", "-1"));
			values.put("Societe_Id", clientId);
			// The job carries the client's name and address, as the synced ones do.
			Cursor c = getContentResolver().query(MTAidoo.Shop.CONTENT_URI,
					new String[] { "Name", "address_street", "address_num", "address_box", "address_city", "address_zip", "country_code" },
					"_id=?", new String[] { "" + clientId }, null);
			String[] fields = { "ActionAddrName", "ActionAddrStreet", "ActionAddrNum", "ActionAddrBox", "ActionAddrCity",
					"ActionAddrZip", "country_code" };
			if (c.moveToFirst()) {
				for (int i = 0; i < fields.length; i++) {
					values.put(fields[i], c.getString(i));
				}
			}
			c.close();

			Uri uri = getContentResolver().insert(MTAidoo.Actions.CONTENT_URI, values);
			newId = Long.parseLong(uri.getLastPathSegment());
			if (idWorkorder != -1) {
				OrderManager.createOrderForThisWorkorderAndAction(this, idWorkorder, newId, clientId);
			}
		}

		int result = (planning || toDo) ? 0 : 1;
		if (result == 1 && doAction == 2) {
			// The tag was scanned already: the job starts on it straight away.
			ActionManager.startPlannedActionFor(this, newId, tagKey, new Date());
			result = 2;
		}
		SynchroManager.makeSynchro(this, true);

		Intent i = new Intent(this, ActionActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setAction("EXTRA_ACTION_ADD_RESULT");
		i.putExtra("EXTRA_DO_ACTION", result);
		i.putExtra("EXTRA_NEWID", newId);
		startActivity(i);
		finish();
	}

	@Override
	public void onCancel() {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
