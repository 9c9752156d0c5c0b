package com.zalvezo.aidoo.utils;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.UI.dialog.TeamDialogFragment;
import com.zalvezo.aidoo.business.PersonnelManager;
import com.zalvezo.aidoo.db.MTAidoo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the server-defined extra fields (MTAidoo.DataControls) of one row of a module table.
 * Every edit is written at once into the row's FieldCol column.
 */
public class DataControlsLoader {

	private static final SimpleDateFormat DISPLAY_DATE = new SimpleDateFormat("dd/MM/yyyy");

	private static class Field {
		String col, type, name, combo, visibility, module, moduleTypeId, tab;
		boolean readOnly, mandatory, noCopy;
		View view;
	}

	private String moduleTypeName;
	private long rowId;
	private Context context;
	private boolean readOnly;
	private FragmentManager fm;
	private Uri uri;
	private List<Field> fields = new ArrayList<Field>();

	public DataControlsLoader(String moduleTypeName, long rowId, Context context, boolean readOnly, FragmentManager fm) {
		this.moduleTypeName = moduleTypeName;
		this.rowId = rowId;
		this.context = context;
		this.readOnly = readOnly;
		this.fm = fm;

		String[] names = { "Actions", "Asset", "WorkOrders", "Shop", "OrderLines", "Availabilities", "Travels" };
		Uri[] uris = { MTAidoo.Actions.CONTENT_URI, MTAidoo.Assets.CONTENT_URI, MTAidoo.WorkOrders.CONTENT_URI,
				MTAidoo.Shop.CONTENT_URI, MTAidoo.OrderLines.CONTENT_URI, MTAidoo.Availabilities.CONTENT_URI,
				MTAidoo.Travels.CONTENT_URI };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(moduleTypeName))
				uri = uris[i];
		}
		if (uri == null)
			return;

		Cursor c = context.getContentResolver().query(MTAidoo.DataControls.CONTENT_URI,
				new String[] { "FieldCol", "FieldType", "fieldName", "FieldCombo", "Visibility", "Module", "ModuleTypeId",
						"TabName", "FieldReadOnly", "FieldMandatory", "FieldDisableCopy" },
				"ModuleTypeName=?", new String[] { moduleTypeName }, "TabOrder, SectionOrdre, FieldOrder");
		while (c.moveToNext()) {
			Field f = new Field();
			f.col = c.getString(0);
			f.type = c.getString(1);
			f.name = c.getString(2);
			f.combo = c.getString(3);
			f.visibility = c.getString(4);
			f.module = c.getString(5);
			f.moduleTypeId = c.getString(6);
			f.tab = c.getString(7);
			f.readOnly = c.getInt(8) == 1;
			f.mandatory = c.getInt(9) == 1;
			f.noCopy = c.getInt(10) == 1;
			fields.add(f);
		}
		c.close();
	}

	public boolean isDataControlsAvailable() {
		return !fields.isEmpty();
	}

	/**
	 * Mandatory and min/max rules of VerifyMandatoryVisitContent, applied to this row.
	 */
	public boolean isDataControlFinished() {
		if (uri == null)
			return true;
		VerifyMandatoryVisitContent checker = new VerifyMandatoryVisitContent(context, -1, -1, -1, -1, null);
		checker.checkMandatoryDataControl(moduleTypeName, uri, -1L, rowId);
		return checker.getReturnValues().isEmpty();
	}

	/**
	 * Upper-cased FieldCol of the fields flagged FieldDisableCopy.
	 */
	public List<String> getAllFieldThatAreNotToCopy() {
		List<String> list = new ArrayList<String>();
		for (Field f : fields) {
			if (f.noCopy)
				list.add(f.col.toUpperCase());
		}
		return list;
	}

	public Map<String, String> getAllFieldColAndValues() {
		Map<String, String> map = new HashMap<String, String>();
		for (Field f : fields) {
			String value = getValue(f);
			if (value != null)
				map.put(f.col, value);
		}
		return map;
	}

	/**
	 * "name: value, ..." of the visible fields that hold a value.
	 */
	public String getDCAsString() {
		String s = "";
		for (Field f : fields) {
			String value = getDisplayValue(f);
			if (!value.equals("") && isVisible(f))
				s += (s.equals("") ? "" : ", ") + f.name + ": " + value;
		}
		return s;
	}

	/**
	 * @param displayTabName shows each TabName as a heading
	 */
	public View getView(boolean displayTabName) {
		return buildView(displayTabName, false);
	}

	/**
	 * Read-only text lines "name : value", for the offline report.
	 */
	public View getViewForReporting(boolean displayTabName) {
		return buildView(displayTabName, true);
	}

	private View buildView(boolean displayTabName, boolean reporting) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		String tab = null;
		for (Field f : fields) {
			boolean visible = isVisible(f);
			if (reporting && !visible)
				continue;
			if (displayTabName && f.tab != null && !f.tab.equals("") && !f.tab.equals(tab)) {
				TextView tvTab = new TextView(context);
				tvTab.setText(f.tab);
				tvTab.setTypeface(null, Typeface.BOLD);
				layout.addView(tvTab);
			}
			tab = f.tab;
			if (reporting) {
				TextView tv = new TextView(context);
				tv.setText(f.name + " : " + getDisplayValue(f));
				layout.addView(tv);
			} else {
				f.view = createFieldView(f);
				f.view.setVisibility(visible ? View.VISIBLE : View.GONE);
				layout.addView(f.view);
			}
		}
		return layout;
	}

	private View createFieldView(final Field f) {
		String label = f.name + (f.mandatory ? " *" : "");
		String value = getValue(f);
		boolean enabled = !readOnly && !f.readOnly;
		if (f.type.equals("CHECK")) {
			CheckBox cb = new CheckBox(context);
			cb.setText(label);
			cb.setChecked("1".equals(value));
			cb.setEnabled(enabled);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					write(f, isChecked ? "1" : "0");
				}
			});
			return cb;
		}

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(context);
		tv.setText(label);
		row.addView(tv);
		if (f.type.equals("STRING") || f.type.equals("TEXT") || f.type.equals("INT") || f.type.equals("DOUBLE")
				|| f.type.equals("EUROCENT")) {
			EditText et = new EditText(context);
			if (f.type.equals("INT"))
				et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			else if (f.type.equals("DOUBLE") || f.type.equals("EUROCENT"))
				et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			else if (f.type.equals("TEXT"))
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			else
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			et.setText(value == null ? "" : value);
			et.setEnabled(enabled);
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					write(f, s.toString());
				}
			});
			row.addView(et);
		} else {
			// DATE, COMBO, HLCOMBO and TEAM open a picker.
			final Button button = new Button(context);
			button.setText(getDisplayValue(f));
			button.setEnabled(enabled);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pick(f, button);
				}
			});
			row.addView(button);
		}
		return row;
	}

	private void pick(final Field f, final Button button) {
		String value = getValue(f);
		if (f.type.equals("DATE")) {
			Calendar date = Calendar.getInstance();
			try {
				if (value != null && !value.equals(""))
					date.setTime(AidooConstants.MYSQL_TIMESTAMP.parse(value));
			} catch (ParseException e) {
				date = Calendar.getInstance();
			}
			DateDialogFragment dialog = DateDialogFragment.newInstance(context, date);
			dialog.setDateDialogFragmentListener(new DateDialogFragment.DateDialogFragmentListener() {
				@Override
				public void dateDialogFragmentDateSet(Calendar date) {
					write(f, AidooConstants.MYSQL_TIMESTAMP.format(date.getTime()));
					button.setText(getDisplayValue(f));
				}
			});
			dialog.show(fm, "datePicker");
		} else if (f.type.equalsIgnoreCase("TEAM")) {
			String uaidList = getColumn("uaidList");
			if (uaidList == null || uaidList.equals(""))
				return;
			TeamDialogFragment dialog = TeamDialogFragment.newInstance(context, uaidList, value);
			dialog.setTeamDialogFragmentListener(new TeamDialogFragment.TeamDialogFragmentListener() {
				@Override
				public void teamDialogFragmentTeamSet(String listUaid, String initList) {
					write(f, listUaid);
					button.setText(getDisplayValue(f));
				}
			});
			dialog.show(fm, "teamPicker");
		} else if (f.type.equals("COMBO") || f.type.equals("HLCOMBO")) {
			final List<String[]> options = getOptions(f);
			String[] labels = new String[options.size()];
			for (int i = 0; i < labels.length; i++)
				labels[i] = options.get(i)[1];
			new AlertDialog.Builder(context).setTitle(f.name).setItems(labels, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					write(f, options.get(which)[0]);
					button.setText(options.get(which)[1]);
				}
			}).show();
		}
	}

	/**
	 * {stored value, label}: Libelle_Ordre of the DATACONTROLS labels in the user's language for
	 * COMBO, ServerId of the hierarchy labels for HLCOMBO.
	 */
	private List<String[]> getOptions(Field f) {
		Cursor c;
		if (f.type.equals("HLCOMBO")) {
			c = context.getContentResolver().query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "ServerId", "hlabel" },
					"LabelGroup=?", new String[] { f.combo }, "LabelOrder");
		} else {
			String language = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE).getString("PREF_LANGUAGE", "EN");
			c = context.getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[] { "Libelle_Ordre", "Libelle_intitule" },
					"libelle_objet_type=? AND Libelle_Objet_intitule=? AND Libelle_Langue=?",
					new String[] { "DATACONTROLS", f.combo, language }, "Libelle_Ordre");
		}
		List<String[]> options = new ArrayList<String[]>();
		while (c.moveToNext())
			options.add(new String[] { c.getString(0), c.getString(1) });
		c.close();
		return options;
	}

	private String getDisplayValue(Field f) {
		String value = getValue(f);
		if (value == null || value.equals(""))
			return "";
		if (f.type.equals("CHECK"))
			return context.getString(value.equals("1") ? R.string.yes : R.string.no);
		if (f.type.equals("DATE")) {
			try {
				return DISPLAY_DATE.format(AidooConstants.MYSQL_TIMESTAMP.parse(value));
			} catch (ParseException e) {
				return value;
			}
		}
		if (f.type.equals("COMBO") || f.type.equals("HLCOMBO")) {
			for (String[] option : getOptions(f)) {
				if (value.equals(option[0]))
					return option[1];
			}
			return "";
		}
		if (f.type.equalsIgnoreCase("TEAM"))
			return PersonnelManager.getListOfCompleteNameForThisUaidList(context, value);
		return value;
	}

	private String getValue(Field f) {
		return getColumn(f.col);
	}

	/**
	 * null when the row or the column does not exist.
	 */
	private String getColumn(String col) {
		if (uri == null)
			return null;
		String value = null;
		try {
			Cursor c = context.getContentResolver().query(uri, new String[] { col }, "_id=?", new String[] { "" + rowId }, null);
			if (c.moveToFirst())
				value = c.getString(0);
			c.close();
		} catch (SQLiteException e) {
			value = null;
		}
		return value;
	}

	private boolean isVisible(Field f) {
		return new VerifyMandatoryVisitContent(context, -1, -1, -1, -1, null).isDCVisible(uri, f.visibility, rowId, f.module,
				f.moduleTypeId);
	}

	private void write(Field f, String value) {
		ContentValues values = new ContentValues();
		values.put(f.col, value);
		context.getContentResolver().update(uri, values, "_id=?", new String[] { "" + rowId });
		// Fields whose Visibility depends on other values are shown or hidden again.
		for (Field other : fields) {
			if (other.view != null && !other.visibility.equals(""))
				other.view.setVisibility(isVisible(other) ? View.VISIBLE : View.GONE);
		}
	}
}
