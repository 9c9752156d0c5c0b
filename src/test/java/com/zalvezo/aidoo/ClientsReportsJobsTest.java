package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.ctx;
import static com.zalvezo.aidoo.TestSupport.enterStandalone;
import static com.zalvezo.aidoo.TestSupport.insert;
import static com.zalvezo.aidoo.TestSupport.start;
import static com.zalvezo.aidoo.TestSupport.value;
import static com.zalvezo.aidoo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.UI.client.ClientActivity;
import com.zalvezo.aidoo.utils.MTUtils;

/** Clients, contacts and reports: J26, J45-J53, J55, J56. */
@RunWith(RobolectricTestRunner.class)
public class ClientsReportsJobsTest {

	@Before
	public void demo() {
		enterStandalone();
	}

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

	@Test
	public void j45_browseFilterSearchAndPickClients() throws Exception {
		long seen = shop("Seen Today", MTUtils.getDateTime());
		ContentValues todo = new ContentValues();
		todo.put("Societe_Id", seen);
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
		a.getSupportActionBar().setSelectedNavigationItem(3); // to do
		waitRows(lv, 1);
		a.getSupportActionBar().setSelectedNavigationItem(0);
		waitRows(lv, 3);
		((TextView) a.findViewById(R.id.headerSearchActv)).setText("Demo");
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
}
