package com.zalvezo.aidoo.UI.report.postencoding;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

/**
 * Edits one post-encoded job or travel full screen; closes once it is saved or deleted.
 */
public class ReportPostEncodedDetailsAddActivity extends ActionBarActivity implements
		ReportPostEncodedDetailsAddFragment.OnReportPostEncodedDetailsAddListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		long id = extras != null ? extras.getLong("EXTRA_ACTION_ID", -1) : -1;
		long parentId = extras != null ? extras.getLong(ReportPostEncodedDetailsActivity.EXTRA_ACTION_PARENTID, -1) : -1;
		int type = extras != null ? extras.getInt("EXTRA_ACTION_TYPE", ReportPostEncodedDetailsFragment.TYPE_JOB) : ReportPostEncodedDetailsFragment.TYPE_JOB;

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			ReportPostEncodedDetailsAddFragment f = ReportPostEncodedDetailsAddFragment.newInstance(parentId, type, id);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle(R.string.postEncoding);
		getSupportActionBar().setSubtitle(type == ReportPostEncodedDetailsFragment.TYPE_JOB ? R.string.job
				: type == ReportPostEncodedDetailsFragment.TYPE_TRAVEL_AFTER ? R.string.travelAfter : R.string.travelBefore);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onValidate() {
		finish();
	}

	/**
	 * The list lives in ReportPostEncodedDetailsActivity, which reloads it on resume.
	 */
	@Override
	public void refreshList(long id, int type) {
	}
}
