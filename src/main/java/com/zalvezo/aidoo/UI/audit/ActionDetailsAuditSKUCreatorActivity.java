/*
 * Lets the user create a new SKU record from an audit screen. The record is built from a scanned
 * barcode, a short name, a family, category, conditioning, producer and brand, plus a quantity and
 * unit count. Family, category, producer and brand are chosen in AidooSpinnerDialogFragment
 * pickers fed by raw SQL over the hierarchy label table. The chosen ids live in fields that use -1
 * for "not chosen". Choosing a parent clears its children (family clears category and
 * conditioning, category refills conditioning, producer clears brand). The add button validates
 * every field with checkAllFields and inserts one row through the content resolver.
 */
package com.zalvezo.aidoo.UI.audit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActionDetailsAuditSKUCreatorActivity extends ActionBarActivity
{

	/**
	 * Intent extra keys read once in onCreate; family, shop, action type and SKU group arrive as
	 * longs, the barcode as a string.
	 */
	public static final String EXTRA_ID_FAMILY_SERVERID = "EXTRA_ID_FAMILY_SERVERID";
	public static final String EXTRA_ID_READ_BARCODE = "EXTRA_ID_READ_BARCODE";
	public static final String EXTRA_ID_CURRENT_SHOP = "EXTRA_ID_CURRENT_SHOP";
	public static final String EXTRA_ACTIONTYPE = "EXTRA_ACTIONTYPE";
	public static final String EXTRA_ID_SKUGROUP_SERVERID = "EXTRA_ID_SKUGROUP_SERVERID";
	/**
	 * Server ids of the current picks; -1 means nothing chosen yet, which is exactly what
	 * checkAllFields tests for before allowing the insert.
	 */
	private long familySelectedServerId = -1;
	private long producerSelectedServerId = -1;
	private long categorySelectedServerId = -1;
	private long conditioningSelectedServerId = -1;
	private long brandSelectedServerId = -1;
	/**
	 * Parent id used to filter family and producer lists and stored on the new SKU; it has no
	 * initializer because onCreate always assigns it from extras or -1.
	 */
	private long skuGroupSelectedServerId;
	private EditText barcodeEditText;
	private EditText shortnameEditText;
	private EditText conditioningEditText;
	private EditText conditioningNbUnitEditText;
	private TextView barcodeTextView;
	private TextView shortNameTextView;
	private TextView familyTextView;
	private TextView categoryTextView;
	private TextView conditionningTextView;
	private TextView producerTextView;
	private TextView brandTextView;
	private Spinner conditioningSpinner;
	private Button btnFamilySpinner;
	private Button btnCategorySpinner;
	private Button btnProducerSpinner;
	private Button btnBrandSpinner;
	/**
	 * Raw database handle used for the join queries and list building, while cr is used for
	 * single-label lookups and the final insert.
	 */
	private SQLiteDatabase sqliteDB;
	private String barcodeInput = "";
	private Button btnAdd;
	private Button btnCancel;
	private ContentResolver cr;
	private long idShop;
	private long actionTypeId;
	/**
	 * OpAsg value of the current action type, read in onCreate and copied unchanged into the new
	 * SKU row; it stays null when no action type row matches.
	 */
	private String currentATypeOpAsg;
	
	/**
	 * Reads the extras, binds the views, wires the four picker buttons plus add and cancel, then
	 * fills the widgets either from the saved state or, on a fresh start, from the family id
	 * passed in.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_details_audit_mtsku_creator);
		cr = getContentResolver();
		
		sqliteDB = MTAidooProvider.getDBHandler(this);

		// With a non-null bundle, a missing long key yields 0 rather than -1; the -1 fallback
		// applies only when the intent carries no extras at all.
		Bundle extras = getIntent().getExtras();
		familySelectedServerId = extras != null ? extras.getLong(EXTRA_ID_FAMILY_SERVERID) : -1;
		idShop  = extras != null ? extras.getLong(EXTRA_ID_CURRENT_SHOP) : -1;
		actionTypeId = extras != null ? extras.getLong(EXTRA_ACTIONTYPE) : -1;
		barcodeInput  = extras != null ? extras.getString(EXTRA_ID_READ_BARCODE) : "";
		skuGroupSelectedServerId  = extras != null ? extras.getLong(EXTRA_ID_SKUGROUP_SERVERID) : -1;
		barcodeEditText = (EditText)findViewById(R.id.actDetAuditSkuCreatorBarcodeEdit);
		shortnameEditText = (EditText)findViewById(R.id.actDetAuditSkuCreatorShortnameEdit);
		conditioningEditText = (EditText)findViewById(R.id.actDetAuditSkuCreatorQuantityEdit);
		conditioningNbUnitEditText = (EditText)findViewById(R.id.actDetAuditSkuCreatorNbrUnitsEdit);

		barcodeTextView = (TextView)findViewById(R.id.actDetAuditSkuCreatorBarcodeText);
		shortNameTextView = (TextView)findViewById(R.id.actDetAuditSkuCreatorShortnameText);
		familyTextView = (TextView)findViewById(R.id.actDetAuditSkuCreatorFamilyText);
		categoryTextView = (TextView)findViewById(R.id.actDetAuditSkuCreatorCategoryText);
		conditionningTextView = (TextView)findViewById(R.id.actDetAuditSkuCreatorConditioningText);
		producerTextView = (TextView)findViewById(R.id.actDetAuditSkuCreatorProducerText);
		brandTextView = (TextView)findViewById(R.id.actDetAuditSkuCreatorBrandText);

		conditioningSpinner = (Spinner)findViewById(R.id.actDetAuditSkuCreatorConditioningSpinner);
		getSupportActionBar().setTitle(R.string.createSku);

		// Opens the family picker: it refreshes the button text, finds the list position of the
		// current family so the dialog can preselect it, then shows the dialog with a listener
		// that applies the new pick.
		btnFamilySpinner = (Button)findViewById(R.id.actDetAuditSkuCreatorFamilySpinner);
		btnFamilySpinner.setOnClickListener(new OnClickListener()
		{
			public void onClick(final View v)
			{
				// Label lookup by server id; when no row matches or hlabel is null the button text
				// becomes empty, which also turns off the position search below.
				String oldAnswer = "";
				Cursor cFamily = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "hlabel" }, "ServerId = ? ",
						new String[] { "" + familySelectedServerId }, null);
				if (cFamily.moveToFirst())
				{
					oldAnswer = cFamily.getString(cFamily.getColumnIndex("hlabel"));
					if (oldAnswer==null) oldAnswer = "";
				}
				cFamily.close();
				btnFamilySpinner.setText(oldAnswer);
				// Lists families whose parent is the SKU group and that have at least one SKU with
				// bit 1 of ModuleView set, in the given shop, whose OpAsg shares a bit with the
				// shop's and with the action type's OpAsg. For example, shop OpAsg 6 and SKU OpAsg
				// 2 give 6 & 2 = 2, non-zero, so the join keeps the row. DISTINCT collapses the
				// one-row-per-SKU join output back to one row per family.
				String queryFamily = "SELECT DISTINCT " + hlTN + ".ServerId as _id ,parentId,hlabel,"+hlTN+".ServerId FROM " + hlTN +
						" INNER JOIN "+skusTN+" ON "+skusTN+".Family="+hlTN+".ServerId AND "+skusTN+".ModuleView & ? > 0" +
						" INNER JOIN "+shopTN+" ON "+shopTN+"._id = ? AND "+shopTN+".OpAsg & "+skusTN+".OpAsg"+
						" INNER JOIN "+actionTypeTN+" ON "+actionTypeTN+".typeid = ? AND "+actionTypeTN+".OpAsg"+
						" & "+shopTN+".OpAsg WHERE parentId = ? AND " 
						+ hlTN + ".LabelGroup = ? AND " + hlTN + ".LabelContext = ? ORDER BY "
						+ hlTN + ".LabelOrder COLLATE NOCASE ASC";
				// Bound in placeholder order: ModuleView mask, shop id, action type id, parent id,
				// label group, label context.
				String[] argsF = {"1",""+idShop,""+actionTypeId,""+skuGroupSelectedServerId, "Family", "SKU" };
				Cursor cursorF;
				int positionSelectedF = -1;
				// Walks the same query the dialog will load and counts rows until the ServerId
				// equals the current family; with families 7, 12, 31 and current 12,
				// positionSelectedF ends at 1, and stays -1 when there is no match.
				if (!oldAnswer.equals(""))
				{
					cursorF = sqliteDB.rawQuery(queryFamily, argsF);
					if (cursorF.moveToFirst())
					{
						int i=0;
						do{
							long serverIdFamily = cursorF.getInt(cursorF.getColumnIndex("ServerId"));
							if (familySelectedServerId==serverIdFamily)
							{
								positionSelectedF = i;
								break;
							}
							i++;
						}while (cursorF.moveToNext());
					}
					cursorF.close();
				}
				// The dialog gets the query and arguments rather than a cursor, so it loads the
				// same rows the position search counted and the index lines up.
				SQLiteCursorLoader loader = new SQLiteCursorLoader(ActionDetailsAuditSKUCreatorActivity.this.getApplicationContext(), queryFamily, argsF);

				AidooSpinnerDialogFragment spi = AidooSpinnerDialogFragment.newInstance(1,getString(R.string.family) );
				spi.setSQLiteCursorLoader(loader, "hlabel");
				// Applies a new family: the category and conditioning picks are reset to -1
				// because they belong to the old family, then the button shows the new label.
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener(){
					@Override
					public void onItemClick(int id, int callerId) {
						familySelectedServerId = id;
						categorySelectedServerId = -1;
						btnCategorySpinner.setText("");
						conditioningSelectedServerId = -1;
						// Rebuilds the conditioning spinner while categorySelectedServerId is -1,
						// so its list is queried with parentId -1.
						fillConditioningSpinner();
						String oldAnswer = "";
						Cursor cFamily = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "hlabel" }, "ServerId = ? ",
								new String[] { "" + familySelectedServerId }, null);
						if (cFamily.moveToFirst())
						{
							oldAnswer = cFamily.getString(cFamily.getColumnIndex("hlabel"));
							if (oldAnswer==null) oldAnswer = "";
						}
						cFamily.close();
						btnFamilySpinner.setText(oldAnswer);
					}
				};
				spi.setSpinnerDialogFragmentListener(listener, v.getId());
				if (positionSelectedF!=-1)
				{
					int[] positions = {positionSelectedF};
					spi.setSelectedItemsPositions(positions);
				}
				spi.show(getSupportFragmentManager(), "spinnerPicker");
			}
		});
		// Category picker; same steps as the family picker, but its list is every category label
		// under the current family, with no SKU or shop join.
		btnCategorySpinner = (Button)findViewById(R.id.actDetAuditSkuCreatorCategorySpinner);
		btnCategorySpinner.setOnClickListener(new OnClickListener()
		{
			public void onClick(final View v)
			{
				String oldAnswer = "";
				Cursor cItem = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "hlabel" }, "ServerId = ? ",
						new String[] { "" + categorySelectedServerId }, null);
				if (cItem.moveToFirst())
				{
					oldAnswer = cItem.getString(cItem.getColumnIndex("hlabel"));
					if (oldAnswer==null) oldAnswer = "";
				}
				cItem.close();
				btnCategorySpinner.setText(oldAnswer);
				String queryCategory = "SELECT DISTINCT " + hlTN + ".ServerId as _id ,parentId,hlabel,"+hlTN+".ServerId FROM " + hlTN +
						" WHERE parentId = ? AND " 
						+ hlTN + ".LabelGroup = ? AND " + hlTN + ".LabelContext = ? ORDER BY "
						+ hlTN + ".hlabel COLLATE NOCASE ASC";
				// If no family is chosen this binds parentId -1.
				String[] args = {""+familySelectedServerId, "Category","SKU" };
				
				Cursor cursor;
				int positionSelected = -1;
				if (!oldAnswer.equals(""))
				{
					cursor = sqliteDB.rawQuery(queryCategory, args);
					if (cursor.moveToFirst())
					{
						int i=0;
						do{
							long serverIdCategory = cursor.getInt(cursor.getColumnIndex("ServerId"));
							if (categorySelectedServerId==serverIdCategory)
							{
								positionSelected = i;
								break;
							}
							i++;
						}while (cursor.moveToNext());
					}
					cursor.close();
				}
				SQLiteCursorLoader loader = new SQLiteCursorLoader(ActionDetailsAuditSKUCreatorActivity.this.getApplicationContext(), queryCategory, args);

				AidooSpinnerDialogFragment spi = AidooSpinnerDialogFragment.newInstance(1,getString(R.string.category) );
				spi.setSQLiteCursorLoader(loader, "hlabel");
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener(){
					@Override
					public void onItemClick(int id, int callerId) {
						// A new category invalidates the conditioning pick, so it is reset and the
						// spinner list is rebuilt for this category.
						categorySelectedServerId = id;
						conditioningSelectedServerId = -1;
						fillConditioningSpinner();
						String oldAnswer = "";
						Cursor cItem = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "hlabel" }, "ServerId = ? ",
								new String[] { "" + categorySelectedServerId }, null);
						if (cItem.moveToFirst())
						{
							oldAnswer = cItem.getString(cItem.getColumnIndex("hlabel"));
							if (oldAnswer==null) oldAnswer = "";
						}
						cItem.close();
						btnCategorySpinner.setText(oldAnswer);
					}
				};
				spi.setSpinnerDialogFragmentListener(listener, v.getId());
				if (positionSelected!=-1)
				{
					int[] positions = {positionSelected};
					spi.setSelectedItemsPositions(positions);
				}
				spi.show(getSupportFragmentManager(), "spinnerPicker");
			}
		});
		btnProducerSpinner = (Button)findViewById(R.id.actDetAuditSkuCreatorProducerSpinner);
		btnProducerSpinner.setOnClickListener(new OnClickListener()
		{
			public void onClick(final View v)
			{
				String oldAnswer = "";
				Cursor cItem = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "hlabel" }, "ServerId = ? ",
						new String[] { "" + producerSelectedServerId }, null);
				if (cItem.moveToFirst())
				{
					oldAnswer = cItem.getString(cItem.getColumnIndex("hlabel"));
					if (oldAnswer==null) oldAnswer = "";
				}
				cItem.close();
				btnProducerSpinner.setText(oldAnswer);
				// Arguments for queryProducer in placeholder order: SKU group, ModuleView mask 1,
				// label group, label context, and "%" so LIKE matches every label.
				String[] args = {""+skuGroupSelectedServerId, "1", "Producer","SKU","%" };
				Cursor cursor;
				int positionSelected = -1;
				if (!oldAnswer.equals(""))
				{
					cursor = sqliteDB.rawQuery(queryProducer, args);
					if (cursor.moveToFirst())
					{
						
						int i=0;
						do{
							long serverIdProducer = cursor.getInt(cursor.getColumnIndex("ServerId"));
							if (producerSelectedServerId==serverIdProducer)
							{
								positionSelected = i;
								break;
							}
							i++;
						}while (cursor.moveToNext());
					}
					cursor.close();
				}
				SQLiteCursorLoader loader = new SQLiteCursorLoader(ActionDetailsAuditSKUCreatorActivity.this.getApplicationContext(), queryProducer, args);

				AidooSpinnerDialogFragment spi = AidooSpinnerDialogFragment.newInstance(1,getString(R.string.producer) );
				spi.setSQLiteCursorLoader(loader, "hlabel");
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener(){
					@Override
					public void onItemClick(int id, int callerId) {
						// A new producer clears the brand pick, since brands are listed as
						// children of the producer.
						producerSelectedServerId = id;
						brandSelectedServerId = -1;
						btnBrandSpinner.setText("");
						String oldAnswer = "";
						Cursor cItem = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "hlabel" }, "ServerId = ? ",
								new String[] { "" + producerSelectedServerId }, null);
						if (cItem.moveToFirst())
						{
							oldAnswer = cItem.getString(cItem.getColumnIndex("hlabel"));
							if (oldAnswer==null) oldAnswer = "";
						}
						cItem.close();
						btnProducerSpinner.setText(oldAnswer);
					}
				};
				spi.setSpinnerDialogFragmentListener(listener, v.getId());
				// Typing in the dialog reruns queryProducer with the text wrapped in wildcards;
				// typing "ab" binds "%ab%", and a null constraint falls back to "%", the full
				// list.
				spi.setFilterQueryProvider(new FilterQueryProvider(){
					@Override
					public Cursor runQuery(CharSequence constraint) {
						String[] args = null;
						if (constraint!=null) args = new String[]{""+skuGroupSelectedServerId,"1", "Producer","SKU","%"+constraint+"%" };
						else args = new String[]{""+skuGroupSelectedServerId,"1", "Producer","SKU","%" };
						return sqliteDB.rawQuery(queryProducer, args);
					}
				});
				if (positionSelected!=-1)
				{
					int[] positions = {positionSelected};
					spi.setSelectedItemsPositions(positions);
				}
				spi.show(getSupportFragmentManager(), "spinnerPicker");
			}
		});
		btnBrandSpinner = (Button)findViewById(R.id.actDetAuditSkuCreatorBrandSpinner);
		btnBrandSpinner.setOnClickListener(new OnClickListener()
		{
			public void onClick(final View v)
			{
				String oldAnswer = "";
				Cursor cItem = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "hlabel" }, "ServerId = ? ",
						new String[] { "" + brandSelectedServerId }, null);
				if (cItem.moveToFirst())
				{
					oldAnswer = cItem.getString(cItem.getColumnIndex("hlabel"));
					if (oldAnswer==null) oldAnswer = "";
				}
				cItem.close();
				btnBrandSpinner.setText(oldAnswer);
				// Brand list is the brand labels whose parent is the current producer; with no
				// producer chosen parentId is -1.
				String[] args = {""+producerSelectedServerId, "Brand","SKU","%" };
				Cursor cursor;
				int positionSelected = -1;
				if (!oldAnswer.equals(""))
				{
					cursor = sqliteDB.rawQuery(queryBrand, args);
					if (cursor.moveToFirst())
					{
						int i=0;
						do{
							long serverIdProducer = cursor.getInt(cursor.getColumnIndex("ServerId"));
							if (brandSelectedServerId==serverIdProducer)
							{
								positionSelected = i;
								break;
							}
							i++;
						}while (cursor.moveToNext());
					}
					cursor.close();
				}
				SQLiteCursorLoader loader = new SQLiteCursorLoader(ActionDetailsAuditSKUCreatorActivity.this.getApplicationContext(), queryBrand, args);

				AidooSpinnerDialogFragment spi = AidooSpinnerDialogFragment.newInstance(1,getString(R.string.brand) );
				spi.setSQLiteCursorLoader(loader, "hlabel");
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener(){
					@Override
					public void onItemClick(int id, int callerId) {
						brandSelectedServerId = id;
						String oldAnswer = "";
						Cursor cItem = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "hlabel" }, "ServerId = ? ",
								new String[] { "" + brandSelectedServerId }, null);
						if (cItem.moveToFirst())
						{
							oldAnswer = cItem.getString(cItem.getColumnIndex("hlabel"));
							if (oldAnswer==null) oldAnswer = "";
						}
						cItem.close();
						btnBrandSpinner.setText(oldAnswer);
					}
				};
				spi.setSpinnerDialogFragmentListener(listener, v.getId());
				// Same filtering as the producer picker: the typed text becomes "%text%", the
				// producer id stays the parent.
				spi.setFilterQueryProvider(new FilterQueryProvider(){
					@Override
					public Cursor runQuery(CharSequence constraint) {
						String[] args = null;
						if (constraint!=null) args = new String[]{""+producerSelectedServerId, "Brand","SKU","%"+constraint+"%" };
						else args = new String[]{""+producerSelectedServerId, "Brand","SKU","%" };
						return sqliteDB.rawQuery(queryBrand, args);
					}
				});
				if (positionSelected!=-1)
				{
					int[] positions = {positionSelected};
					spi.setSelectedItemsPositions(positions);
				}
				spi.show(getSupportFragmentManager(), "spinnerPicker");
			}
		});
		// Inserts the SKU only when checkAllFields passes, then closes the screen; a failed check
		// leaves the screen open with one label in red.
		btnAdd = (Button)findViewById(R.id.addSkuBtnAdd);
		btnAdd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(final View v) {
				if (checkAllFields())
				{
					ContentValues values = new ContentValues();
					values.put("barcode", barcodeEditText.getText().toString());
					values.put("shortname", shortnameEditText.getText().toString());
					values.put("Family", familySelectedServerId);
					values.put("Category", categorySelectedServerId);
					values.put("conditioning", conditioningSelectedServerId);
					// Read after checkAllFields has run, which writes "1" into an empty unit
					// field, so this value is never empty here.
					values.put("NbrUnits", conditioningNbUnitEditText.getText().toString());
					values.put("Quantity", conditioningEditText.getText().toString());
					values.put("ProducerId", producerSelectedServerId);
					values.put("BrandId", brandSelectedServerId);
					values.put("SKUGroup", skuGroupSelectedServerId);
					values.put("OpAsg", currentATypeOpAsg);
					// skuType is fixed at 0 for every SKU created on this screen.
					values.put("skuType", 0);
			        cr.insert(MTAidoo.Skus.CONTENT_URI, values);
					finish();
				}
			}
		});
		btnCancel = (Button)findViewById(R.id.addSkuBtnCancel);
		btnCancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(final View v) {
				finish();
				
			}
		});
		// Shows the barcode from the intent; on a rotation the saved text below overwrites it.
		barcodeEditText.setText(barcodeInput);
		// Fetches the OpAsg of the action type so the new SKU inherits it; only the first matching
		// row is used.
		Cursor c = cr.query(MTAidoo.ActionTypes.CONTENT_URI, new String[]{"OpAsg"}, "typeid=?",new String[] { ""+actionTypeId }, null);
		if (c.moveToFirst())
		{
			currentATypeOpAsg = c.getString(c.getColumnIndex("OpAsg"));
		}
		c.close();
		// Restores ids, field texts and button labels from the bundle, so the labels need no
		// database lookup; the conditioning spinner is rebuilt before its saved id is read back.
		if (savedInstanceState!=null)
		{
			barcodeEditText.setText(savedInstanceState.getString("barcodeEditText"));
			shortnameEditText.setText(savedInstanceState.getString("shortnameEditText"));
			conditioningNbUnitEditText.setText(savedInstanceState.getString("conditioningNbUnitEditText"));
			conditioningEditText.setText(savedInstanceState.getString("conditioningEditText"));
			familySelectedServerId = savedInstanceState.getLong("familySelectedServerId",-1);
			btnFamilySpinner.setText(savedInstanceState.getString("btnFamilySpinner"));
			categorySelectedServerId = savedInstanceState.getLong("categorySelectedServerId",-1);
			// The spinner is rebuilt only when a category is restored, since its list depends on
			// that category.
			if (categorySelectedServerId!=-1) fillConditioningSpinner();
			btnCategorySpinner.setText(savedInstanceState.getString("btnCategorySpinner"));
			conditioningSelectedServerId = savedInstanceState.getLong("conditioningSelectedServerId",-1);
			producerSelectedServerId = savedInstanceState.getLong("producerSelectedServerId",-1);
			btnProducerSpinner.setText(savedInstanceState.getString("btnProducerSpinner"));
			brandSelectedServerId = savedInstanceState.getLong("brandSelectedServerId",-1);
			btnBrandSpinner.setText(savedInstanceState.getString("btnBrandSpinner"));
			skuGroupSelectedServerId = savedInstanceState.getLong("skuGroupSelectedServerId",-1);
			
		}
		else
		{
			// Fresh start: only the family can be preset from the intent, so only its button gets
			// a label; the other pickers start empty.
			String oldAnswer = "";
			Cursor cFamily = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "hlabel" }, "ServerId = ? ",
					new String[] { "" + familySelectedServerId }, null);
			if (cFamily.moveToFirst())
			{
				oldAnswer = cFamily.getString(cFamily.getColumnIndex("hlabel"));
				if (oldAnswer==null) oldAnswer = "";
			}
			cFamily.close();
			btnFamilySpinner.setText(oldAnswer);
		}
		
	}
	
	/**
	 * The picker's loader, listener and filter are set only in the click handlers, so a restored
	 * "spinnerPicker" dialog would lack them; it is dismissed and the user reopens it from its
	 * button.
	 */
	@Override
	protected void onResume()
	{
		AidooSpinnerDialogFragment spi = (AidooSpinnerDialogFragment) getSupportFragmentManager().findFragmentByTag("spinnerPicker");
        if (spi != null) {spi.dismiss();}
		super.onResume();
	}
	
	/**
	 * Saves each id and field text under the key onCreate reads back, including the picker button
	 * texts so no query is needed on restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("barcodeEditText", barcodeEditText.getText().toString());
		outState.putString("shortnameEditText", shortnameEditText.getText().toString());
		outState.putString("conditioningNbUnitEditText", conditioningNbUnitEditText.getText().toString());
		outState.putString("conditioningEditText", conditioningEditText.getText().toString());
		outState.putLong("familySelectedServerId", familySelectedServerId);
		outState.putLong("categorySelectedServerId", categorySelectedServerId);
		outState.putLong("conditioningSelectedServerId", conditioningSelectedServerId);
		outState.putLong("producerSelectedServerId", producerSelectedServerId);
		outState.putLong("brandSelectedServerId", brandSelectedServerId);
		outState.putLong("skuGroupSelectedServerId", skuGroupSelectedServerId);
		outState.putString("btnFamilySpinner", btnFamilySpinner.getText().toString());
		outState.putString("btnBrandSpinner", btnBrandSpinner.getText().toString());
		outState.putString("btnCategorySpinner", btnCategorySpinner.getText().toString());
		outState.putString("btnProducerSpinner", btnProducerSpinner.getText().toString());
	}
	
	/**
	 * The Up/Home button closes the screen like cancel; the item is still passed on to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Table names used to build the query strings; field initializers run in declaration order, so
	 * these must stay above queryProducer and queryBrand.
	 */
	String hlTN = "hierarchylabels";
	String actionTypeTN = "actiontypes";
	String skusTN = "skus";
	String shopTN = "shops";
	
	/**
	 * Producer labels linked to at least one SKU of the given SKU group whose ModuleView has the
	 * mask bit set; the last argument is a LIKE pattern, "%" for all or "%text%" when filtering.
	 */
	private String queryProducer = "SELECT DISTINCT " + hlTN + ".ServerId as _id ,parentId,hlabel," + hlTN + ".ServerId " +
			"FROM " + hlTN + " INNER JOIN "+skusTN+" ON "+skusTN+".ProducerId = "+hlTN+".ServerId AND " +
			skusTN+".SKUGroup = ? AND "+skusTN+".ModuleView & ? > 0 " +
			" WHERE " + hlTN + ".LabelGroup = ? AND " + hlTN + ".LabelContext = ? AND " +
			"hlabel LIKE ?"+
			"ORDER BY " + hlTN + ".hlabel COLLATE NOCASE ASC";
	
	/**
	 * Brand labels whose parent is the given producer, narrowed by the same LIKE pattern used for
	 * filtering.
	 */
	private String queryBrand = "SELECT DISTINCT " + hlTN + ".ServerId as _id ,parentId,hlabel," + hlTN + ".ServerId" +
			" FROM " + hlTN +" WHERE parentId = ? AND " + hlTN + ".LabelGroup = ? AND " + hlTN + ".LabelContext = ? AND " +
			"hlabel LIKE ?"+
			"ORDER BY " + hlTN + ".hlabel COLLATE NOCASE ASC";
	
	/**
	 * Loads the conditioning labels under the current category, in LabelOrder, and binds them to
	 * the spinner. Labels and server ids are kept in two lists, so position n of the spinner maps
	 * to the id at index n.
	 */
	private void fillConditioningSpinner()
	{
		String hlTN = "hierarchylabels";
		String query = "SELECT DISTINCT " + hlTN + "._id,parentId,hlabel,"+hlTN+".ServerId" +
				" FROM " + hlTN +" WHERE parentId = ? AND " + hlTN + ".LabelGroup = ? AND " + hlTN + ".LabelContext = ? " +
				"ORDER BY " + hlTN + ".LabelOrder ASC";
		AidooLog.i(getApplicationContext(), "AIDOO", "categorySelectedServerId = "+categorySelectedServerId);
		final Cursor conditioningCursor = sqliteDB.rawQuery(query, new String[] { "" + categorySelectedServerId, "Conditioning", "SKU" });
		final ArrayList<CharSequence> listConditioning = new ArrayList<CharSequence>();
		// Kept index for index with listConditioning; the spinner listener reads it by position to
		// turn a row into a server id.
		final ArrayList<Integer> listConditioningServerId = new ArrayList<Integer>();
		if (conditioningCursor.moveToFirst())
		{
			do
			{
				String conditioningLabel = conditioningCursor.getString(conditioningCursor.getColumnIndex("hlabel"));
				int conditioningServerId = conditioningCursor.getInt(conditioningCursor.getColumnIndex("ServerId"));
				AidooLog.i(getApplicationContext(), "AIDOO", "Cond. = "+conditioningLabel);
				listConditioning.add(conditioningLabel);
				listConditioningServerId.add(conditioningServerId);
			}
			while (conditioningCursor.moveToNext());
		}
		conditioningCursor.close();
		ArrayAdapter<CharSequence> sAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, listConditioning);
		sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		conditioningSpinner.setAdapter(sAdapter);
		// Each spinner selection writes the server id at the same position into
		// conditioningSelectedServerId; doing nothing leaves the previous value.
		conditioningSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				conditioningSelectedServerId = listConditioningServerId.get(position);
			}
			public void onNothingSelected(final AdapterView<?> arg0)
			{}
		});
	}
	
	/**
	 * Checks fields in a fixed order: barcode, short name, family, category, conditioning,
	 * producer, brand, then quantity format. It stops at the first failure, marks only that label
	 * red and returns false. On success it writes "1" into an empty unit count as a side effect.
	 */
	private boolean checkAllFields()
	{
		// Resets every label to black first, so a field fixed since the last attempt loses its red
		// mark.
		blackilizeAllFields();
		AidooLog.i(getApplicationContext(), "AIDOO", "checkAllFields()");
		if (barcodeEditText.getText().toString().equals(""))
		{
			barcodeTextView.setTextColor(Color.RED);
			return false;
		}
		if (shortnameEditText.getText().toString().equals(""))
		{
			AidooLog.i(getApplicationContext(), "AIDOO", "shortnameEditText()");
			shortNameTextView.setTextColor(Color.RED);
			return false;
		}
		if (familySelectedServerId==-1)
		{
			AidooLog.i(getApplicationContext(), "AIDOO", "familySelectedServerId()");
			familyTextView.setTextColor(Color.RED);
			return false;
		}
		if (categorySelectedServerId==-1)
		{
			AidooLog.i(getApplicationContext(), "AIDOO", "categorySelectedServerId()");
			categoryTextView.setTextColor(Color.RED);
			return false;
		}
		if (conditioningSelectedServerId==-1)
		{
			AidooLog.i(getApplicationContext(), "AIDOO", "conditioningSelectedServerId()");
			conditionningTextView.setTextColor(Color.RED);
			return false;
		}
		if (producerSelectedServerId==-1)
		{
			AidooLog.i(getApplicationContext(), "AIDOO", "producerSelectedServerId()");
			producerTextView.setTextColor(Color.RED);
			return false;
		}
		if (brandSelectedServerId==-1)
		{
			AidooLog.i(getApplicationContext(), "AIDOO", "brandSelectedServerId()");
			brandTextView.setTextColor(Color.RED);
			return false;
		}
		AidooLog.i(getApplicationContext(), "AIDOO", "checkAllField end()");
		// Quantity must be one to three digits, optionally followed by one character and one or
		// two digits; "12", "12.5" and "999.99" match, while "1000" or an empty field fail and
		// mark the conditioning label red.
		Pattern p = Pattern.compile("[0-9]{1,3}(.[0-9][0-9]?)?");
		Matcher m = p.matcher(conditioningEditText.getText().toString());
		if (!m.matches())
		{
			conditionningTextView.setTextColor(Color.RED);
			return false;
		}
		// An empty unit count defaults to "1" here, before the add handler reads the field.
		if (conditioningNbUnitEditText.getText().toString().equals("")) conditioningNbUnitEditText.setText("1");
		return true;
	}

	/**
	 * Puts every validated label back to black; checkAllFields calls it before any test.
	 */
	private void blackilizeAllFields()
	{
		shortNameTextView.setTextColor(Color.BLACK);
		barcodeTextView.setTextColor(Color.BLACK);
		familyTextView.setTextColor(Color.BLACK);
		categoryTextView.setTextColor(Color.BLACK);
		conditionningTextView.setTextColor(Color.BLACK);
		producerTextView.setTextColor(Color.BLACK);
		brandTextView.setTextColor(Color.BLACK);
	}
}
