/*
 * Edits the contact details and comment tied to one order and one action, loads them from the
 * content provider into the form, and writes them back with report flags. Ids and pane mode come
 * in as arguments and are read in onActivityCreated, which also embeds a child satisfaction
 * fragment, fills the form and hides controls by configuration. The two buttons save first and
 * then hand control to the host activity through the listener interface, either to synchronize or
 * to move on to the signature step.
 */
package com.zalvezo.aidoo.UI.signature;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class SignatureEditContactFragment extends Fragment {

	/**
	 * Row id in the Orders table; it stays -1 when the fragment has no arguments.
	 */
	private long orderId;
	/**
	 * Row id in the Actions table that holds the contact columns and Action_ordre.
	 */
	private long actionId;
	private ContentResolver cr;

	private EditText etFirstName;
	private EditText etLastName;
	private EditText etFonction;
	private EditText etNumTel;
	private EditText etMail;

	private EditText etComment;

	private CheckBox cbSendReport;

	private Button btnGoToSignature;
	private Button btnSendPreReport;
	
	/**
	 * When true, the go-to-signature button is hidden.
	 */
	private boolean dualPane;

	/**
	 * Created in onActivityCreated; isSatisfactionFieldOk and updateUi use it, so neither may run
	 * before that.
	 */
	private SignatureViewableSatisfaction satisfactionFragment;
	/**
	 * Kept as a field, so if saveData finds no action row it reuses the value from the previous
	 * call, or 0 on the first call.
	 */
	private int oldActionOrdre;

	// Container Activity must implement this interface
	public interface OnSignatureEditContactListener {
		public void goToSignature(long orderId, long actionId, String firstName, String lastName, String comment,
				String function);

		public void synchronize();
	}

	/**
	 * Create a new instance of SignatureEditContactFragment for the given order and action.
	 */
	public static SignatureEditContactFragment newInstance(long orderId, long actionId, boolean dualPane) {
		// The argument keys set here must match the ones read back in onActivityCreated.
		SignatureEditContactFragment f = new SignatureEditContactFragment();

		// Supply the ids and the pane mode as arguments.
		Bundle args = new Bundle();
		args.putLong("orderId", orderId);
		args.putLong("actionId", actionId);
		args.putBoolean("dualPane", dualPane);
		f.setArguments(args);

		return f;
	}

	private OnSignatureEditContactListener osec;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Make sure the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// Failing fast here means the click handlers can call osec without null checks.
			osec = (OnSignatureEditContactListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSignatureEditContactListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_signature_edit_contact, container, false);

		etFirstName = (EditText) v.findViewById(R.id.signEdContactFirstName);
		etLastName = (EditText) v.findViewById(R.id.signEdContactLastName);
		etFonction = (EditText) v.findViewById(R.id.signEdContactFunction);
		etMail = (EditText) v.findViewById(R.id.signEdContactMail);
		etNumTel = (EditText) v.findViewById(R.id.signEdContactTel);

		etComment = (EditText) v.findViewById(R.id.signEdContactComment);

		cbSendReport = (CheckBox) v.findViewById(R.id.signEdContactSendReport);

		btnSendPreReport = (Button) v.findViewById(R.id.signEdContactSendPreReport);
		btnSendPreReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The form is saved before synchronizing so the pre-report flag is already stored.
				// The button stays disabled until the host calls reEnablePreReportButton.
				saveData(true);
				btnSendPreReport.setEnabled(false);
				osec.synchronize();
			}
		});

		btnGoToSignature = (Button) v.findViewById(R.id.signEdContactGoToSign);
		btnGoToSignature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With unrated satisfaction bars the user gets a yes/no warning instead; answering
				// yes runs the same save-and-navigate steps.
				if (isSatisfactionFieldOk()) {

					saveData(false);
					osec.goToSignature(orderId, actionId, getFirstName(), getLastName(), getComment(), getFunction());

				} else {
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
							1, -1,
							getString(R.string.cancelStartTitle), -1,
							getString(R.string.emptySatisfactionWarning), true,
							getString(R.string.yes), false, "", true,
							getString(R.string.no));

					AidooStatusDialogFragment.OnStatusDialogAction cancelListener = new AidooStatusDialogFragment.OnStatusDialogAction() {
						@Override
						public void doAction(int typeDialog, int button) {
							// Button 0 is the positive answer; any other button leaves the user on
							// the form.
							if (button == 0) {
								saveData(false);
								osec.goToSignature(orderId, actionId, getFirstName(), getLastName(), getComment(),
										getFunction());
							}
						}
					};

					aidooDialog.setListener(cancelListener);
					aidooDialog.show(getFragmentManager(), "dialog");

				}
			}
		});

		return v;
	}

	public boolean isSatisfactionFieldOk() {
		// A missing or empty setting, or one equal to the plain score pattern, passes with no
		// rating check. Only other settings depend on the child fragment having no empty rating
		// bar.
		String config = ConfigManager.getSignatureViewableSatisfaction(getActivity());
		return config == null || config.equals("") || config.equals("Satisfaction:{Score}") || !satisfactionFragment.isThereAnEmptyRatingBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Leftover warning or satisfaction dialogs are dismissed on every resume, so the user has
		// to press the button again.
		AidooStatusDialogFragment stdf = (AidooStatusDialogFragment) getFragmentManager().findFragmentByTag("dialog");
		if (stdf != null) {
			stdf.dismiss();
		}

		SatisfactionDialogFragment std = (SatisfactionDialogFragment) getFragmentManager().findFragmentByTag(
				"SatisfactionDialog");
		if (std != null) {
			std.dismiss();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		orderId = getArguments() != null ? getArguments().getLong("orderId") : -1;
		actionId = getArguments() != null ? getArguments().getLong("actionId") : -1;
		dualPane  = getArguments() != null ? getArguments().getBoolean("dualPane") : false;
		cr = getActivity().getContentResolver();

		// Execute a transaction, replacing any existing fragment
		// inside the frame with the satisfaction fragment.
		satisfactionFragment = SignatureViewableSatisfaction.newInstance(orderId, false);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.signatureSatisfaction, satisfactionFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();

		// Database values are loaded first so that text from a saved state can overwrite them and
		// keep unsaved edits after recreation.
		updateUi();

		if (savedInstanceState != null) {
			etFirstName.setText(savedInstanceState.getString("etFirstName"));
			etLastName.setText(savedInstanceState.getString("etLastName"));
			etFonction.setText(savedInstanceState.getString("etFonction"));
			etMail.setText(savedInstanceState.getString("etMail"));
			etNumTel.setText(savedInstanceState.getString("etNumTel"));
			etComment.setText(savedInstanceState.getString("etComment"));

			cbSendReport.setChecked(savedInstanceState.getBoolean("cbSendReport"));
		}
		
		if  (dualPane) {
			btnGoToSignature.setVisibility(View.GONE);
		}

		if (!ConfigManager.isPreReportEnabled(getActivity())) {
			btnSendPreReport.setVisibility(View.GONE);
		}

		// When reports are disabled, the box is also unchecked, so saveData never sets the report
		// bit.
		if (!ConfigManager.isReportEnabled(getActivity())) {
			cbSendReport.setChecked(false);
			cbSendReport.setVisibility(View.GONE);
			btnSendPreReport.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The getters return an empty string when the views do not exist, so these three keys are
		// always written; the other fields are written only when their view exists.
		outState.putString("etFirstName", getFirstName());
		outState.putString("etLastName", getLastName());
		outState.putString("etFonction", getFunction());
		if (etMail != null) {
			outState.putString("etMail", etMail.getText().toString());
		}
		if (etNumTel != null) {
			outState.putString("etNumTel", etNumTel.getText().toString());
		}
		if (etComment != null) {
			outState.putString("etComment", getComment());
		}
		if (cbSendReport != null) {
			outState.putBoolean("cbSendReport", cbSendReport.isChecked());
		}
	}

	private void updateUi() {

		// Null columns are shown as empty strings. If no action row matches, the fields keep
		// whatever text they already had.
		Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[] { "contact_email",
				"Contact_Fonction", "Contact_Nom",
				"Contact_Prenom", "Contact_Tel" }, "_id=?", new String[] { actionId
				+ "" }, null);

		if (c.moveToFirst()) {

			String firstName = c.getString(c.getColumnIndex("Contact_Prenom"));
			if (firstName == null) firstName = "";
			etFirstName.setText(firstName);

			String lastName = c.getString(c.getColumnIndex("Contact_Nom"));
			if (lastName == null) lastName = "";
			etLastName.setText(lastName);

			String fonction = c.getString(c.getColumnIndex("Contact_Fonction"));
			if (fonction == null) fonction = "";
			etFonction.setText(fonction);

			String mail = c.getString(c.getColumnIndex("contact_email"));
			if (mail == null) mail = "";
			etMail.setText(mail);

			String tel = c.getString(c.getColumnIndex("Contact_Tel"));
			if (tel == null) tel = "";
			etNumTel.setText(tel);

		}

		c.close();

		c = cr.query(MTAidoo.Orders.CONTENT_URI, new String[] { "Score" },
				"_id = ?", new String[] { orderId + "" }, null);

		if(c.moveToFirst()){
			int idScore = c.getInt(c.getColumnIndex("Score"));
			if (idScore < 0) {
			}
		}

		c.close();

		// The child fragment reads its own ratings for this order; this fragment only triggers the
		// refresh.
		satisfactionFragment.updateRating(orderId);

	}

	/**
	 * The comment goes to the order row, while the contact fields and Action_ordre go to the
	 * action row. If sendPreReport is true the checkbox is ignored.
	 */
	public void saveData(boolean sendPreReport) {

		ContentValues valuesOrder = new ContentValues();
		valuesOrder.put("commentaire", getComment());
		cr.update(MTAidoo.Orders.CONTENT_URI, valuesOrder, "_id=?", new String[] { orderId + "" });

		ContentValues valuesActions = new ContentValues();

		valuesActions.put("Contact_Nom", getLastName());
		valuesActions.put("Contact_Prenom", getFirstName());
		valuesActions.put("Contact_Tel", etNumTel.getText().toString());
		valuesActions.put("contact_email", etMail.getText().toString());
		valuesActions.put("Contact_Fonction", getFunction());
		
		// Action_ordre is read back so that only its report bits change and the other bits are
		// kept.
		Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[] { "Action_ordre" }, "_id=?", new String[] { actionId
				+ "" }, null);

		if (c.moveToFirst()) {
			oldActionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));
		}

		c.close();

		Log.i("AIDOO", "Action ordre = " + oldActionOrdre);

		// Bits 0x10000 and 0x1000 are cleared before one of them is set again. For example, a
		// stored 0x11005 becomes 0x5, which is then saved as 0x10005 for a pre-report, 0x1005 when
		// the box is checked, or left as 0x5.
		oldActionOrdre &= ~ 0x11000;
		Log.i("AIDOO", "Action ordre (after = " + oldActionOrdre);


		if(sendPreReport){
			// To send the pre-report
			valuesActions.put("Action_ordre", oldActionOrdre | 0x10000);
		}else{
			Log.i("AIDOO", "cbSendReport.isChecked() " + cbSendReport.isChecked());
			if(cbSendReport.isChecked()){
				int actionOrdre = oldActionOrdre | 0x1000;
				valuesActions.put("Action_ordre", actionOrdre);
				Log.i("AIDOO", "actionOrdre = " + actionOrdre);
			}else{
				valuesActions.put("Action_ordre", oldActionOrdre);
			}			
		}

		cr.update(MTAidoo.Actions.CONTENT_URI, valuesActions, "_id=?", new String[] { actionId + "" });

	}

	// Getters

	public String getFirstName() {
		// The getters return an empty string before onCreateView runs, so they are safe to call
		// from onSaveInstanceState or from the host at any time.
		return etFirstName == null ? "" : etFirstName.getText().toString();
	}

	public String getLastName() {
		return etLastName == null ? "" : etLastName.getText().toString();
	}

	public String getFunction() {
		return etFonction == null ? "" : etFonction.getText().toString();
	}

	public String getComment() {
		return etComment == null ? "" : etComment.getText().toString();
	}

	/**
	 * Intended for the host to undo the disabling done by the pre-report click; it does nothing if
	 * the view was never created.
	 */
	public void reEnablePreReportButton() {
		if (btnSendPreReport != null) {
			btnSendPreReport.setEnabled(true);
		}
	}

}
