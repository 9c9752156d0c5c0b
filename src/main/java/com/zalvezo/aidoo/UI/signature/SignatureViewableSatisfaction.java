/*
 * Shows one labelled RatingBar per satisfaction entry configured in the app settings, each bound
 * to a column of the current order row. getIntitule rewrites the configuration string into
 * comma-separated "label#column" entries. createSatisfactionView splits those entries and
 * createSatisfactionLine inflates a row for each, reading the stored value from the Orders content
 * provider. Touching an editable bar opens SatisfactionDialogFragment with this fragment as
 * listener, and its updateRating callback clears and rebuilds every row. isThereAnEmptyRatingBar
 * re-reads the same columns so a caller can check whether any rating is still unset.
 */
package com.zalvezo.aidoo.UI.signature;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLog;

public class SignatureViewableSatisfaction extends Fragment implements
		SatisfactionDialogFragment.OnSatisfactionDialogFragmentAction {

	/**
	 * Root layout kept from onCreateView; every row is appended here, and updateRating does
	 * nothing while it is still null.
	 */
	private LinearLayout satisfactionLayout;
	private long idOrder;

	private boolean readOnly;

	/**
	 * The order id and read-only flag travel in the arguments Bundle, so they survive fragment
	 * recreation; onActivityCreated reads them back.
	 */
	public static SignatureViewableSatisfaction newInstance(long idOrder,
			boolean readonly) {

		SignatureViewableSatisfaction f = new SignatureViewableSatisfaction();

		Bundle args = new Bundle();

		args.putLong("idOrder", idOrder);
		args.putBoolean("readOnly", readonly);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.fragment_signature_satisfaction, container, false);

		satisfactionLayout = v;

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without arguments the order id is -1 and the fragment is editable; a saved "idOrder" in
		// the state bundle takes precedence over the argument.
		idOrder = (getArguments() != null ? getArguments()
				.getLong("idOrder") : -1);

		readOnly = (getArguments() != null ? getArguments().getBoolean(
				"readOnly") : false);

		if (savedInstanceState != null && savedInstanceState.containsKey("idOrder")) {
			idOrder = savedInstanceState.getLong("idOrder");
		}

		// Rows are built only after idOrder and readOnly are set, because each row queries the
		// order and decides whether to attach the touch listener.
		createSatisfactionView();
	}

	private void createSatisfactionView() {
		String config = getIntitule();
		if (config != null && (!config.equals(""))) {
			// getIntitule has already turned each {column} into #column, so
			// "Speed{str01},Care{str02}" splits into "Speed#str01" and "Care#str02".
			String[] satisfactionLine = config.split(",");
			for (String line : satisfactionLine) {
				createSatisfactionLine(line);
			}
		}
	}

	private void createSatisfactionLine(final String line) {
		// elements[0] is the label and elements[1] the column name, which getField normalises
		// before the query.
		final String elements[] = line.split(String.valueOf(SEPARATOR));

		LinearLayout lineLayout = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.satisfaction_item, null);

		TextView tvSatisfactionLibelle = (TextView) lineLayout
				.findViewById(R.id.tvSatisfactionLibelle);
		tvSatisfactionLibelle.setText(elements[0]);

		RatingBar btnSatisfaction = (RatingBar) lineLayout
				.findViewById(R.id.btnRatingBar);

		final String libelle = elements[0];

		final String field = getField(elements[1]);
		float rating = 0;

		// Projects only this row's column for the current order; when no row matches, the rating
		// stays 0.
		Cursor c = getActivity().getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI,
				new String[] { field },
				"_id = ?",
				new String[] { String.valueOf(idOrder) }, null);
		if (c.moveToFirst()) {
			try {
				// A column that is missing or unreadable as a float is logged and shown as 0
				// rather than aborting the whole view.
				rating = c.getFloat(0);
			} catch (Exception e) {

				AidooLog.i(getActivity(), "Aidoo", "Exception " + e + ": "
						+ field + " does not exist (Satisfaction Configuration");

				rating = 0;
			}
		}
		c.close();

		// Final copy lets the touch listener pass the value read here to the dialog.
		final float currentRating = rating;

		btnSatisfaction.setRating(rating);

		btnSatisfaction.setFocusable(false);

		if (!readOnly) {
			btnSatisfaction.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming ACTION_DOWN keeps the RatingBar from changing its own value; a new
					// rating only appears after the dialog calls updateRating and the rows are
					// rebuilt.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						createSatisfactionDialog(libelle, field, currentRating);
						return true;
					}
					return false;
				}
			});
		} else {

			// Indicator mode displays the stored value but accepts no input.
			btnSatisfaction.setClickable(false);
			btnSatisfaction.setIsIndicator(true);
		}

		satisfactionLayout.addView(lineLayout);
	}

	private void createSatisfactionDialog(String libelle, String field,
			float rating) {
		SatisfactionDialogFragment aidooDialog = SatisfactionDialogFragment
				.newInstance(this.getActivity(), rating, field, idOrder,
						libelle);
		// With this fragment as listener, the dialog's updateRating call rebuilds all rows.
		aidooDialog.setListener(this);
		aidooDialog.show(this.getActivity().getSupportFragmentManager(),
				"SatisfactionDialog");
	}

	private static final char START_CONST_FIELD = '{'; // start field constant
														// character

	private static final char SEPARATOR = '#'; // separator between label and
												// field name

	public String getIntitule() {
		// Walks the configuration one character at a time: a '{' whose next '}' has no other '{'
		// between them becomes SEPARATOR plus the enclosed text, and the loop jumps past the '}'.
		// Every other character is copied, so "Quality{Score}" gives "Quality#Score" while an
		// unclosed "{x" stays as written. An empty configuration returns "".
		String intitule = "";
		String strConfig = ConfigManager.getSignatureViewableSatisfaction(this
				.getActivity());

		// if there is no configuration
		if (strConfig.equals(""))
			return intitule;

		int i = 0;
		int iExt = 0;
		int iLengthString = 0;

		String strChar = "";
		String strTmp = "";

		iLengthString = strConfig.length();
		i = 0;

		while (i < iLengthString) {
			// Get the caracter located in i position
			strChar = strConfig.substring(i, i + 1);

			// The character class "[{]" matches only a literal '{'.
			if (strChar.matches("[" + START_CONST_FIELD + "]")) {

				// Try to find the end of the constant position
				iExt = strConfig.indexOf("}", i);

				if (iExt != -1) {
					// we have found a constant character

					// Check if we find a start constant without the end
					if (strConfig.substring(i + 1, iExt).indexOf("{") == -1) {

						intitule += SEPARATOR;

						// get the label
						strTmp = strConfig.substring(i + 1, iExt);
						if (strTmp == null)
							strTmp = "";
						intitule += strTmp;

						// Moving i onto the closing brace, followed by the i++ below, skips the
						// '}' so it never reaches the output.
						i = iExt;
					} else {
						// it is the start constant character for the next
						// constant field

						// the current constant character will be processed on
						// the next iteration, so, to manage it, I just add the
						// current character, which is start constant
						intitule += strChar;
					}
				} else {
					// it is just character, I put it on the string
					intitule += strChar;
				}
			} else {
				// it is just character, I put it on the string
				intitule += strChar;
			}

			i++;
		}

		return intitule;
	}

	@Override
	public void updateRating(long idOrder) {

		if (satisfactionLayout != null) {
			// Rows are rebuilt from the provider for the fragment's own idOrder, so each bar shows
			// the value now stored on the order row.
			satisfactionLayout.removeAllViews();

			createSatisfactionView();
		}
	}

	/**
	 * Re-reads every configured column for the order and returns true as soon as one holds a value
	 * below 1, such as 0 for a bar never rated. Missing rows are skipped, and a failed read ends
	 * the check with false. It queries through getActivity, so the fragment must be attached.
	 */
	public boolean isThereAnEmptyRatingBar() {
		String config = getIntitule();
		if (config != null && (!config.equals(""))) {
			String[] satisfactionLine = config.split(",");

			for (String s : satisfactionLine) {
				String[] parts = s.split(String.valueOf(SEPARATOR));

				String field = getField(parts[1]);

				Cursor c = getActivity().getContentResolver().query(
						MTAidoo.Orders.CONTENT_URI,
						new String[] { field },
						"_id = ?",
						new String[] { String.valueOf(idOrder) }, null);

				if (c.moveToFirst()) {
					try {
						float rating = c.getFloat(0);

						if (rating < 1) {
							c.close();
							return true;
						}
					} catch (Exception E) {
						c.close();
						return false;
					}
				}

				c.close();
			}
		}
		return false;

	}

	/**
	 * Maps a configured name, ignoring case, to the spelling of a known Orders column, e.g.
	 * "score" to "Score". Unknown names are returned unchanged and used as is in the query
	 * projection.
	 */
	private static String getField(String field) {
		if (field.toLowerCase().equals("ShopId".toLowerCase())) {
			return "ShopId";

		} else if (field.toLowerCase().equals("TargetId".toLowerCase())) {
			return "TargetId";

		} else if (field.toLowerCase().equals("OrderDate".toLowerCase())) {
			return "OrderDate";

		} else if (field.toLowerCase().equals("TypeId".toLowerCase())) {
			return "TypeId";

		} else if (field.toLowerCase().equals("commentaire".toLowerCase())) {
			return "commentaire";

		} else if (field.toLowerCase().equals("WorkOrder".toLowerCase())) {
			return "WorkOrder";

		} else if (field.toLowerCase().equals("WorkOrderId".toLowerCase())) {
			return "WorkOrderId";

		} else if (field.toLowerCase().equals("IsDone".toLowerCase())) {
			return "IsDone";

		} else if (field.toLowerCase().equals("QuestionnaireId".toLowerCase())) {
			return "QuestionnaireId";

		} else if (field.toLowerCase().equals("ATLineId".toLowerCase())) {
			return "ATLineId";

		} else if (field.toLowerCase().equals("OrderSubject".toLowerCase())) {
			return "OrderSubject";

		} else if (field.toLowerCase().equals(
				"deliveryDate".toLowerCase())) {
			return "deliveryDate";

		} else if (field.toLowerCase().equals("wholeSalerId".toLowerCase())) {
			return "wholeSalerId";

		} else if (field.toLowerCase().equals("paid".toLowerCase())) {
			return "paid";

		} else if (field.toLowerCase().equals("directSales".toLowerCase())) {
			return "directSales";

		} else if (field.toLowerCase().equals("UserID".toLowerCase())) {
			return "UserID";

		} else if (field.toLowerCase().equals("ToBeFaxed".toLowerCase())) {
			return "ToBeFaxed";

		} else if (field.toLowerCase().equals("Score".toLowerCase())) {
			return "Score";

		} else if (field.toLowerCase().equals("AssetId".toLowerCase())) {
			return "AssetId";
		} else if (field.toLowerCase().equals("str01")) {
			return "str01";
		} else if (field.toLowerCase().equals("str02")) {
			return "str02";
		} else if (field.toLowerCase().equals("str03")) {
			return "str03";
		} else if (field.toLowerCase().equals("str04")) {
			return "str04";
		} else if (field.toLowerCase().equals("str05")) {
			return "str05";
		} else if (field.toLowerCase().equals("str06")) {
			return "str06";
		} else if (field.toLowerCase().equals("str07")) {
			return "str07";
		} else if (field.toLowerCase().equals("str08")) {
			return "str08";
		} else if (field.toLowerCase().equals("str09")) {
			return "str09";
		} else if (field.toLowerCase().equals("str10")) {
			return "str10";
		}

		return field;
	}
}
