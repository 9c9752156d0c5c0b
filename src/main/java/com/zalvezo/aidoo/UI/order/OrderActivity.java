/*
 * Opens one order. It reads the order id and the readOnly and showProduct flags from the intent
 * extras, shows an OrderFragment for that order, and may launch OrderSkuListActivity on top of it
 * once. It titles the action bar with the order's subject, read from the orders content provider.
 * The skuListAlreadyDisplayed flag is saved in onSaveInstanceState and restored first in onCreate,
 * so a recreated activity does not launch the SKU list again. The fragment closes the screen
 * through closeOrderActivity.
 */
package com.zalvezo.aidoo.UI.order;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.db.MTAidoo;

public class OrderActivity extends ActionBarActivity implements OrderFragment.OnOrderFinishedListener
{
	public static final String EXTRA_COMMANDEID = "EXTRA_COMMANDEID";
	public static final String EXTRA_READONLY = "EXTRA_READONLY";
	public static final String EXTRA_SHOW_PRODUCT = "EXTRA_SHOW_PRODUCT";

	private OrderFragment orderFragment;
	/**
	 * Set the first time the SKU list is launched, and kept across recreation through the saved
	 * state bundle.
	 */
	private boolean skuListAlreadyDisplayed = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
        	skuListAlreadyDisplayed = savedInstanceState.getBoolean("skuListAlreadyDisplayed", false);
        }

		Bundle extras = getIntent().getExtras();
		// Without extras there is no order to show, so the activity closes at once and skips the
		// rest of onCreate.
		if (extras == null)
		{
			finish();
			return;
		}

		// A missing id falls back to -1, which matches no order row, so the title query below
		// leaves the title empty.
		long idOrder = extras.getLong(EXTRA_COMMANDEID, -1);
		boolean readOnly = extras.getBoolean(EXTRA_READONLY, false);
		boolean showProduct = extras.getBoolean(EXTRA_SHOW_PRODUCT, false);
		if (showProduct && !skuListAlreadyDisplayed)
		{
			skuListAlreadyDisplayed = true;
    		Intent intent = new Intent(this, OrderSkuListActivity.class);
    		intent.putExtra("EXTRA_COMMANDEID", idOrder);
    		intent.putExtra("EXTRA_READONLY", readOnly);
    		intent.putExtra("EXTRA_SHOWPRODUCT", showProduct);
    		this.startActivity(intent);
		}

        // After recreation the framework restores the fragment already in the content view, so a
        // fragment is added only on a first start. Adding one every time would stack two copies.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null)
        {
        	// Acces à la fiche commande
            orderFragment = OrderFragment.newInstance(idOrder, readOnly, showProduct, false);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, orderFragment).commit();
        }

        // récupération de la commande pour le libelle de la barre des tâches
        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(MTAidoo.Orders.CONTENT_URI,
            	new String[]{"ATLineId","WorkOrder","OrderSubject","WorkOrderId"},
            	"_id=?",
            	new String[]{""+idOrder},
            	null);

        String orderName="";
        // recuperation de la commande
        if (c.moveToFirst())
        {
        	orderName=c.getString(c.getColumnIndex("OrderSubject"));
		}

        // An order with no matching row leaves orderName as "", so the action bar shows a blank
        // title rather than the default one.
        getSupportActionBar().setTitle(""+orderName);
		c.close();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        	// The Up arrow enabled in onCreateOptionsMenu just closes this activity, and super is
        	// still called afterwards.
        	case android.R.id.home:
        		this.finish();
        		break;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Fermeture de l'activity projet sur demande du fragment
	 * Ex : Fin de saisie
	 */
	@Override
	public void closeOrderActivity()
	{
		finish();
	}


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("skuListAlreadyDisplayed", skuListAlreadyDisplayed);
	}
}
