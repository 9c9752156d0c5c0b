/*
 * Creates a new job status from one typed label by writing three label rows, EN, FR and NL,
 * through the content provider, all sharing one Libelle_Ordre value so that later edits and
 * deletions can reach them together. The add button does the writes and closes the screen; the
 * cancel and Up buttons just close it. The typed text is kept across recreation through the saved
 * instance state.
 */
package com.zalvezo.aidoo.UI;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

public class JobStatusAddActivity extends ActionBarActivity {
	// Libelle
	private EditText etLibelle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//initalization
		setContentView(R.layout.activity_job_status_add);
		
		//Libelle
		etLibelle = (EditText)findViewById(R.id.etJobStatusLibelle);
		
		Button btnAdd = (Button) findViewById(R.id.btnJobStatusInsert);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The English row's id becomes the order shared by all language variants
				ContentValues values = new ContentValues();
				values.put("libelle_objet_type", "MTSALES");
				values.put("Libelle_Objet_intitule", "ACTION_STATUT");
				values.put("Libelle_intitule", etLibelle.getText().toString());
				// The order value is not known until the provider assigns this row its _id, so the
				// row is inserted with an empty order first.
				values.put("Libelle_Ordre", "");
				values.put("Libelle_Langue", "EN");
				Uri uriInserted = getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, values);
				// For example, a returned URI ending in 42 gives id "42": the update below sets
				// that row's Libelle_Ordre to 42, and the FR and NL rows are inserted with 42 as
				// well.
				String id = uriInserted.getLastPathSegment();
				
				ContentValues valOrdre = new ContentValues();
				valOrdre.put("Libelle_Ordre", id);
				getContentResolver().update(MTAidoo.Libelle.CONTENT_URI, valOrdre, "_id=?", new String[] {id});
				
				ContentValues values1 = new ContentValues();
				values1.put("libelle_objet_type", "MTSALES");
				values1.put("Libelle_Objet_intitule", "ACTION_STATUT");
				values1.put("Libelle_intitule", etLibelle.getText().toString());
				values1.put("Libelle_Ordre", id);
				values1.put("Libelle_Langue", "FR");
				getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, values1);
				
				ContentValues values2 = new ContentValues();
				values2.put("libelle_objet_type", "MTSALES");
				values2.put("Libelle_Objet_intitule", "ACTION_STATUT");
				values2.put("Libelle_intitule", etLibelle.getText().toString());
				values2.put("Libelle_Ordre", id);
				values2.put("Libelle_Langue", "NL");
				getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, values2);
				finish();
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.btnJobStatusCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Restored after the field lookup so a recreated screen shows the text typed before.
		if(savedInstanceState!=null) {
			etLibelle.setText(savedInstanceState.getString("etLibelle"));
		}
		
		getSupportActionBar().setTitle(R.string.addJobStatus);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("etLibelle", etLibelle.getText().toString());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setTitle(R.string.addJobStatus);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Implemented by both job status activities and called by the details fragment after it saves
	 * a label, so the host can close itself or remove the details pane.
	 */
	public interface OnJobStatusEditListener {
	    public void edited();
	}

}
