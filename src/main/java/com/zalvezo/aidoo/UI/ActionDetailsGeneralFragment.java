/*
 * Shows one action record read through the content provider as a details screen, and rebuilds it
 * from the database on every resume. updateUIFromDB fills the header, times, client, address,
 * contact and subject views, then createJobTimesDetails lists the time segments of an action that
 * has child rows. It then hands the data-control, work-order and asset panels to helper creators.
 * The click listeners read addrForMap, contactPhone, contactMail and societeId, which
 * updateUIFromDB sets on each load. While the action counts as running, mUpdateTimeTask refreshes
 * the duration and segment list once a second from onResume until onPause.
 */
package com.zalvezo.aidoo.UI;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.assets_workorders.AssetViewCreator;
import com.zalvezo.aidoo.UI.assets_workorders.WorkOrderViewCreator;
import com.zalvezo.aidoo.UI.client.ClientActivity;
import com.zalvezo.aidoo.UI.client.ClientDetailsActivity;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.PersonnelManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.DataControlsLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that shows the general tab of an action; it must be created through newInstance so that
 * onCreate finds its arguments.
 */
public class ActionDetailsGeneralFragment extends Fragment {

	/**
	 * Row id of the action; stays -1 when the fragment has no arguments, so every query then
	 * matches nothing.
	 */
	private long idAction;
	private boolean dualPane;
	private LinearLayout linTitleLayout;
	private TextView tvTitle, tvDate, tvHour, tvDuration, tvType, tvStatus, tvComment, tvExtId, tvExtAddressId, tvAddrStreetNum, tvAddrCpCityCountry, tvContactName, tvContactMail, tvContactPhone, tvSubject, tvColleagues;
	private ImageButton btnCli, btnMap, btnMail, btnPhone;
	private FrameLayout frameLayoutWo, frameLayoutAssets;
	private RelativeLayout rlLayoutMap, rlLayoutContact;

	private ImageView ivSeparatorExtIds, ivSeparatorMap, ivSeparatorContact, ivSeparatorRef;
	/**
	 * societeId is -1 until a shop row is found, and the client button is hidden while it is -1;
	 * startAction is the parsed StartTime in epoch milliseconds and is the base of the live timer.
	 */
	private long societeId = -1, startAction;
	private boolean canDisableClientMapLocation, canDisplayInternalComment;
	/**
	 * isActionRunning is recomputed on each updateUIFromDB and decides whether onResume starts the
	 * timer and whether the static duration text is written.
	 */
	private boolean isActionRunning, readOnly = false, displayClientName = false, inSignatureActivity;
	/**
	 * Filled by updateUIFromDB and read later by the map, phone and mail click listeners, so a
	 * click uses the values of the latest load.
	 */
	private String addrForMap = "", contactPhone, contactMail;
	private LinearLayout layoutJobTimes, llLayoutExtIds, llLayoutColleagues, linLayDataControls, rlJobtimes;
	private TextView tvRef, tvRefInt, tvInternalComment, tvInternalCommentInt;
	
	/**
	 * Created when the fragment is built, so mUpdateTimeTask runs on the thread that created the
	 * fragment.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Cached in onCreate and used by most queries in updateUIFromDB.
	 */
	private ContentResolver cr;


	/**
	 * Puts every option into the argument bundle, which the framework keeps when it recreates the
	 * fragment, and onCreate reads the values back under the same keys.
	 */
	public static ActionDetailsGeneralFragment newInstance(long id, boolean dualPane, boolean readOnly, boolean displayClientName, boolean inSignatureActivity) {
		ActionDetailsGeneralFragment f = new ActionDetailsGeneralFragment();

		Bundle args = new Bundle();
		args.putLong("id", id);
		args.putBoolean("dualPane", dualPane);
		args.putBoolean("readOnly", readOnly);
		args.putBoolean("displayClientName", displayClientName);
		args.putBoolean("inSignatureActivity", inSignatureActivity);

		f.setArguments(args);

		return f;
	}

	/**
	 * Reads the arguments, falling back to -1 and false without a bundle, and caches the content
	 * resolver and the two configuration flags once per creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		idAction = getArguments() != null ? getArguments().getLong("id") : -1;
		dualPane = getArguments() != null ? getArguments().getBoolean("dualPane") : false;
		readOnly = getArguments() != null ? getArguments().getBoolean("readOnly") : false;
		displayClientName = getArguments() != null ? getArguments().getBoolean("displayClientName") : false;
		inSignatureActivity = getArguments() != null ? getArguments().getBoolean("inSignatureActivity") : false;

		cr = getActivity().getContentResolver();
		
		// Read only here, so a configuration change takes effect on the next creation of the
		// fragment, not on resume.
		canDisableClientMapLocation = ConfigManager.isClientMapLocationDisabled(getActivity());
		canDisplayInternalComment = ConfigManager.isDisplayInternalComment(getActivity());
	}

	/**
	 * Only binds views and wires listeners; no data is loaded here, because onResume calls
	 * updateUIFromDB after the view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_action_details_general, container, false);

		linTitleLayout = (LinearLayout) v.findViewById(R.id.titleLayout);
		// Starts hidden; updateUIFromDB shows it only when displayClientName is set and the
		// address name is non-empty.
		linTitleLayout.setVisibility(View.GONE);
		tvTitle = (TextView) v.findViewById(R.id.titleLayoutText);

		tvDate = (TextView) v.findViewById(R.id.actDetTvDate);
		tvHour = (TextView) v.findViewById(R.id.actDetTvHour);
		tvDuration = (TextView) v.findViewById(R.id.actDetTvDuration);
		btnCli = (ImageButton) v.findViewById(R.id.actDetBtnCli);
		// Configuration gives the starting visibility; updateUIFromDB can still hide the button
		// when no shop row matches societeId.
		if(ConfigManager.isClientVisible(getActivity()))
			btnCli.setVisibility(View.VISIBLE);
		else
			btnCli.setVisibility(View.GONE);
		btnCli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In dual pane the client screen is opened through ClientActivity, otherwise
				// ClientDetailsActivity is opened directly; both receive the same societeId extra.
				if(dualPane) {
					Intent iCli = new Intent(getActivity(), ClientActivity.class);
					iCli.putExtra("EXTRA_ID_CLIENT", societeId);
					startActivity(iCli);
				} else {
					Intent moreDetail = new Intent(getActivity(), ClientDetailsActivity.class);
					moreDetail.putExtra("EXTRA_ID_CLIENT", societeId);
					startActivity(moreDetail);
				}
			}
		});
		tvType = (TextView) v.findViewById(R.id.actDetTvType);
		tvStatus = (TextView) v.findViewById(R.id.actDetTvStatus);

		tvExtId = (TextView) v.findViewById(R.id.actDetTvExtId);
		tvExtAddressId = (TextView) v.findViewById(R.id.actDetTvExtAddressId);
		llLayoutExtIds = (LinearLayout) v.findViewById(R.id.actDetLayoutExtIds);
		llLayoutColleagues = (LinearLayout) v.findViewById(R.id.actDetLayoutColleague);
		ivSeparatorExtIds = (ImageView) v.findViewById(R.id.actDetLayoutExtIdsSeparator);

		tvAddrStreetNum = (TextView) v.findViewById(R.id.actDetTvAddressStreetNum);
		tvAddrCpCityCountry = (TextView) v.findViewById(R.id.actDetTvAddressCpCityCountry);
		btnMap = (ImageButton) v.findViewById(R.id.actDetBtnMap);

		btnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Builds a geo query from addrForMap, leaving spaces and commas unencoded so the
				// address stays readable to the map application.
				Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(addrForMap, " ,")));
				// Checking for a matching activity first avoids the exception startActivity throws
				// when no application handles the geo URI; the toast is shown instead.
				List<ResolveInfo> listActivities = getActivity().getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (listActivities.size() > 0) {
					startActivity(mIntent);
				} else {
					Toast.makeText(getActivity(), getString(R.string.noApplicationMatch), Toast.LENGTH_LONG).show();
				}
			}
		});

		rlLayoutMap = (RelativeLayout) v.findViewById(R.id.actDetLayoutMap);
		ivSeparatorMap = (ImageView) v.findViewById(R.id.actDetSeparatorMap);

		rlJobtimes = (LinearLayout) v.findViewById(R.id.actDetailJobTimes);

		rlLayoutContact = (RelativeLayout) v.findViewById(R.id.actDetLayoutContact);

		tvContactName = (TextView) v.findViewById(R.id.actDetTvContactName);
		tvContactMail = (TextView) v.findViewById(R.id.actDetTvContactMail);
		tvContactPhone = (TextView) v.findViewById(R.id.actDetTvContactPhone);
		btnPhone = (ImageButton) v.findViewById(R.id.actDetBtnPhone);
		btnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ACTION_DIAL only opens the dialer with the number filled in, so no call is
				// placed without the user.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactPhone)));

			}
		});
		btnMail = (ImageButton) v.findViewById(R.id.actDetBtnMail);
		btnMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The message/rfc822 type limits the chooser to mail clients; the recipient is
				// contactMail and the body is prefilled with a short footer.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{contactMail});
				String text = "\n\n----\nContact from aidoo mobile\n";
				i.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(i);

			}
		});
		ivSeparatorContact = (ImageView) v.findViewById(R.id.actDetSeparatorContact);

		final LinearLayout layoutSubject = (LinearLayout) v.findViewById(R.id.actDetLayoutSubject);
		tvSubject = (TextView) v.findViewById(R.id.actDetTvSubject);

		final ImageButton subjectExpander = (ImageButton) v.findViewById(R.id.actDetSubjectExpander);

		View.OnClickListener subjectExpListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles between a collapsed height of 45dp and WRAP_CONTENT; the expander's
				// selected state is true while the subject is fully expanded.
				if(layoutSubject.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
					// Converts 45dp to pixels for the current screen, for example 90 pixels at a
					// density of 2.0.
					int value =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
					layoutSubject.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, value));
					subjectExpander.setSelected(false);
				} else {
					layoutSubject.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					subjectExpander.setSelected(true);
				}

			}
		};

		subjectExpander.setOnClickListener(subjectExpListener);
		layoutSubject.setOnClickListener(subjectExpListener);
		tvSubject.setOnClickListener(subjectExpListener);


		final LinearLayout layoutComment = (LinearLayout) v.findViewById(R.id.actDetLayoutComment);
		tvComment = (TextView) v.findViewById(R.id.actDetTvComment);

		tvColleagues = (TextView) v.findViewById(R.id.actDetTvColleagues);

		tvRef = (TextView) v.findViewById(R.id.actDetRef);
		tvRefInt = (TextView) v.findViewById(R.id.actDetRefInt);
		ivSeparatorRef = (ImageView) v.findViewById(R.id.actDetSeparatorReference);

		tvInternalComment = (TextView) v.findViewById(R.id.actDetTvInternalComment);
		tvInternalCommentInt = (TextView) v.findViewById(R.id.actDetTvInternalCommentInt);

		final ImageButton commentExpander = (ImageButton) v.findViewById(R.id.actDetCommentExpander);

		View.OnClickListener commentExpListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(layoutComment.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
					int value =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());

					layoutComment.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, value));
					commentExpander.setSelected(false);
				} else {
					layoutComment.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					commentExpander.setSelected(true);
				}

			}
		};

		commentExpander.setOnClickListener(commentExpListener);
		layoutComment.setOnClickListener(commentExpListener);
		tvComment.setOnClickListener(commentExpListener);
		// The internal comment text shares the listener, so tapping it expands or collapses the
		// whole comment layout.
		tvInternalComment.setOnClickListener(commentExpListener);

		frameLayoutWo = (FrameLayout) v.findViewById(R.id.actDetGenWo);
		frameLayoutAssets = (FrameLayout) v.findViewById(R.id.actDetGenAssets);

		layoutJobTimes = (LinearLayout) v.findViewById(R.id.actDetJobTimes);

		linLayDataControls = (LinearLayout) v.findViewById(R.id.actDetGenDc);

		return v;
	}

	/**
	 * Dismisses picker dialogs left over under the datePicker and spinnerPicker tags, reloads
	 * every field from the database, then starts the timer after 100 ms if the reload found the
	 * action running.
	 */
	@Override
	public void onResume() {
		DateDialogFragment ddf = (DateDialogFragment) getFragmentManager().findFragmentByTag("datePicker");
		if(ddf != null) {
			ddf.dismiss();
		}
		AidooSpinnerDialogFragment spi = (AidooSpinnerDialogFragment) getFragmentManager().findFragmentByTag("spinnerPicker");
		if(spi != null) {
			spi.dismiss();
		}


		// Must come before the isActionRunning test, because this call is what sets that flag for
		// the current data.
		updateUIFromDB();
		Log.i("AIDOO", "isActionRunning = "+isActionRunning);
		if(isActionRunning) {
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}

		super.onResume();
	}

	/**
	 * Stops the once-a-second refresh so it does not run while the fragment is not visible.
	 */
	@Override
	public void onPause() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onPause();
	}

	/**
	 * Removes any timer callback still queued on the handler before the fragment goes away.
	 */
	@Override
	public void onDestroy() {
		if(isActionRunning) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		super.onDestroy();
	}

	/**
	 * Loads the action row by idAction and writes every general field; when no row matches, only
	 * the data-control, work-order and asset panels are rebuilt.
	 */
	private void updateUIFromDB() {
		// The strftime expressions let SQLite return epoch seconds, HH:MM strings and durations in
		// seconds, for example a StartTime of 08:00:00 and a StopTime of 09:30:00 give a Duration
		// of 5400.
		String[] projection = new String[] {
				"_id",
				"Action_ordre",
				"Action_Objet",
				"StartTime",
				"StopTime",
				"ActionAddrStreet",
				"ActionAddrNum",
				"ActionAddrZip",
				"ActionAddrCity",
				"country_code",
				"Contact_Nom",
				"Societe_Id",
				"Contact_Fonction",
				"ServerId",
				"contact_email",
				"Action_Commentaire",
				"Action_Type",
				"Contact_Tel",
				"Action_Statut_Id",
				"ActionAddrName",
				"internalComment",
				"strftime(\"%s\", StartTime) AS DateLongST",
				"strftime(\"%s\", Action_Date) AS DateLongDT",
				"strftime(\"%H:%M\",StartTime) AS Start",
				"strftime(\"%H:%M\",StopTime) AS Stop",
				"strftime(\"%s\", StopTime) - strftime(\"%s\", StartTime) AS Duration",
				"strftime(\"%s\", Action_Date_Fin) - strftime(\"%s\", Action_Date) AS DurationDT",
				"strftime(\"%H:%M\",Action_Date) AS StartPlan",
				"strftime(\"%H:%M\",Action_Date_Fin) AS StopPlan",
				"ExtId",
				"ExtAddressId",
				"uaidList"

		};

		// Every query in this method takes its ids as string arguments built by concatenation.
		Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI, projection, "_id=?", new String[] {""+idAction}, null);
		if (c.moveToFirst()) {
			int actionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));

			// Gestion pause : on cherche une action fille démarrée et non terminée
			Cursor cursor2 = getActivity().getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
					new String[] { "Action_ordre" },
					"parentId = ? AND Action_ordre & ? > 0  AND Action_ordre & ? = 0",
					new String[] { "" + idAction, "1", "2" }, null);
			// Defaults to the action's own order value, so without a matching child every later
			// check on actionOrdreChild uses the action itself.
			int actionOrdreChild = actionOrdre;
			boolean hasMotherAction = false;
			// Only the first matching child row is used; the filter keeps children whose order has
			// bit 1 set and bit 2 clear, and finding one also sets hasMotherAction, which later
			// hides the duration.
			if(cursor2.moveToFirst()) {
				actionOrdreChild = cursor2.getInt(cursor2.getColumnIndex("Action_ordre"));
				hasMotherAction = true;
			}
			cursor2.close();

			// Gestion PAUSE pour la méthode createJobTimesDetails()
			createJobTimesDetails();
			// Sums the segment durations of the action and of all rows whose parentId is this
			// action, so the total includes every child segment.
			cursor2 = cr.query(MTAidoo.Actions.CONTENT_URI, new String[] { "SUM(strftime(\"%s\", StopTime) - strftime(\"%s\", StartTime))" },
					"_id = ? OR parentId = ?",
					new String[] { "" + idAction, "" + idAction }, null);
			// Used only if the sum query returns no row; otherwise the summed value replaces it.
			int dur = c.getInt(c.getColumnIndex("Duration"));			
			if(cursor2.moveToFirst()) {
				dur = cursor2.getInt(0);
			}
			cursor2.close();

			// Decided on actionOrdreChild, so a running child marks the whole action as running
			// unless it is interrupted.
			isActionRunning = ActionManager.isActionStartedAndNotStopped(actionOrdreChild) && !ActionManager.isActionInterrupted(actionOrdreChild);

			// Gestion date
			String colForDate = "DateLongST";
			// A not-started action shows its planned Action_Date; any other shows its actual
			// StartTime.
			if(ActionManager.isActionNotStarted(actionOrdre))
				colForDate = "DateLongDT";
			// strftime %s yields seconds since the epoch, so the value is scaled to the
			// milliseconds that DateUtils expects.
			long dateL = c.getLong(c.getColumnIndex(colForDate))*1000;

			StringBuilder sb = new StringBuilder(50);
			sb.setLength(0);
			Formatter formatter = new Formatter(sb, Locale.getDefault());
			// Passing the same instant as start and end makes formatDateRange print a single date
			// with the year.
			String date = DateUtils.formatDateRange(getActivity(), formatter, dateL, dateL, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE).toString();
			tvDate.setText(date);

			// Gestion heure
			String hour;
			// Not started shows the planned span; stopped shows the actual span; otherwise only
			// the start is known and the end is shown as an ellipsis.
			if(ActionManager.isActionNotStarted(actionOrdre))
				hour = c.getString(c.getColumnIndex("StartPlan"))+" - "+c.getString(c.getColumnIndex("StopPlan"));
			else if(ActionManager.isActionStopped(actionOrdreChild)) {
				hour = c.getString(c.getColumnIndex("Start"))+" - "+c.getString(c.getColumnIndex("Stop"));
			} else {
				hour = c.getString(c.getColumnIndex("Start"))+" - ...";
			}
			tvHour.setText(hour);

			// Gestion client title
			if(displayClientName) {
				// The title is only touched when displayClientName is set; otherwise it keeps the
				// hidden state from onCreateView.
				String addrName = c.getString(c.getColumnIndex("ActionAddrName"));
				if(addrName != null && !addrName.equals("") ) {
					linTitleLayout.setVisibility(View.VISIBLE);
					tvTitle.setText(addrName.toUpperCase());
				}
				else {
					linTitleLayout.setVisibility(View.GONE);
				}
			}


			// Gestion duré et couleur (NotPlanned, Running, Stopped)
			if(readOnly || !isActionRunning) {
				// Formats seconds as HH:MM, dropping seconds; for example dur 3725 gives 1 hour
				// and (3725 % 3600) / 60 = 2 minutes, shown as 01:02, and more than 99 hours
				// simply prints more digits.
				int hours = dur / 3600;
				int minutes = (dur % 3600) / 60;

				String minTxt;
				if (minutes < 10)
					minTxt = ":0" + minutes;
				else
					minTxt = ":" + minutes;
				String houTxt;
				if (hours < 10)
					houTxt = "0" + hours;
				else
					houTxt = "" + hours;

				String duration = "" + houTxt + minTxt;

				tvDuration.setText(duration);			
			}

			// On colore selon le status
			int durationColor = R.color.actionFinished;
			// Finished is the default colour; the planned test uses the action's own order and the
			// running test uses the child's, so a running child colours the action as running.
			if(ActionManager.isActionNotStarted(actionOrdre)) {
				durationColor = R.color.actionPlanned;
			} else if(ActionManager.isActionStartedAndNotStopped(actionOrdreChild))
				durationColor = R.color.actionRunning;

			tvDuration.setTextColor(getResources().getColor(durationColor));

			String dateDebut = c.getString(c.getColumnIndex("StartTime"));
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// Stores the start in local time as epoch milliseconds for mUpdateTimeTask; on a
				// parse failure the previous value of startAction is kept.
				startAction = inputFormat.parse(dateDebut).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Hides the duration inside the signature screen or when a running child row was
			// found.
			if (inSignatureActivity || hasMotherAction) 
				tvDuration.setVisibility(View.GONE);

			// Gestion client
			societeId = c.getLong(c.getColumnIndex("Societe_Id"));

			// Nom du contact sur la fiche client
			String shopRespName = "";
			String shopRespPhone = "";
			String shopRespMail = "";
			// The shop row supplies the fallback contact name, phone and mail; when no shop
			// matches, societeId is reset to -1, which hides the client button below.
			Cursor cSociete = cr.query(MTAidoo.Shop.CONTENT_URI, new String[] {"respName", "RespPhone", "RespEmail"}, "_id=?", new String[] {""+societeId}, null);
			if(cSociete.moveToFirst()) {
				shopRespName = cSociete.getString(cSociete.getColumnIndex("respName"));
				shopRespPhone = cSociete.getString(cSociete.getColumnIndex("RespPhone"));
				shopRespMail = cSociete.getString(cSociete.getColumnIndex("RespEmail"));
			} else {
				societeId = -1;
			}
			cSociete.close();
			if(societeId == -1)
				btnCli.setVisibility(View.GONE);

			// Gestion type
			String actType = c.getString(c.getColumnIndex("Action_Type"));
			// Resolves the numeric action type to its label text; when no label matches, the view
			// keeps its previous text.
			Cursor cType = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[] {"Libelle_intitule"}, "Libelle_Objet_intitule LIKE ? AND Libelle_Ordre=? QUERYVIEWDELETED", new String[] {"ACTION_TYPE", actType}, null);
			if(cType.moveToFirst()) {
				tvType.setText(cType.getString(cType.getColumnIndex("Libelle_intitule")));
			}
			cType.close();

			// Gestion statut
			int statusId = c.getInt(c.getColumnIndex("Action_Statut_Id"));
			// Same lookup as the type, for the status id under the ACTION_STATUT object name.
			Cursor cStatus = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[] {"Libelle_intitule"}, "Libelle_Ordre=? AND Libelle_Objet_intitule LIKE ?  QUERYVIEWDELETED", new String[] {""+statusId, "ACTION_STATUT"}, null);
			if(cStatus.moveToFirst()) {
				tvStatus.setText(cStatus.getString(cStatus.getColumnIndex("Libelle_intitule")));
			}

			cStatus.close();
			// Ids
			String extid = c.getString(c.getColumnIndex("ExtId"));
			String extaddressid = c.getString(c.getColumnIndex("ExtAddressId"));

			// The ext-ids block is only ever made visible here, when either id is non-empty; it
			// starts from the visibility set in the layout.
			if(!extid.equals("")) {
				tvExtId.setText(extid);
				llLayoutExtIds.setVisibility(View.VISIBLE);
				ivSeparatorExtIds.setVisibility(View.VISIBLE);
			}
			if(!extaddressid.equals("")) {
				tvExtAddressId.setText(extaddressid);
				llLayoutExtIds.setVisibility(View.VISIBLE);
				ivSeparatorExtIds.setVisibility(View.VISIBLE);
			}

			String addrStreetNum = "";
			String street = c.getString(c.getColumnIndex("ActionAddrStreet"));
			String num = c.getString(c.getColumnIndex("ActionAddrNum"));
			// The number is appended only when a street exists, so a number without a street is
			// not shown.
			if(!street.equals("")) {
				addrStreetNum = street;
				if(!num.equals("")) {
					addrStreetNum += " "+num;
				}
			} 
			tvAddrStreetNum.setText(addrStreetNum);

			String zip = c.getString(c.getColumnIndex("ActionAddrZip"));
			String city = c.getString(c.getColumnIndex("ActionAddrCity"));
			String country = c.getString(c.getColumnIndex("country_code"));

			// Joins the non-empty parts with a space after the zip and a comma before the country,
			// for example zip Z, no city and country K give Z, K.
			String addrCpCityCountry = "";
			if(!zip.equals("")) {
				addrCpCityCountry += zip;
			}
			if(!city.equals("")) {
				if(!addrCpCityCountry.equals(""))
					addrCpCityCountry += " ";
				addrCpCityCountry += city;
			}
			if(!country.equals("")) {
				if(!addrCpCityCountry.equals(""))
					addrCpCityCountry += ", ";
				addrCpCityCountry += country;
			}
			tvAddrCpCityCountry.setText(addrCpCityCountry);

			// Without a street, the map query is the zip, city and country part alone.
			// For example, street S, num N, zip Z, city C, country K give "S N", "Z C, K" and the
			// map query "S N, Z C, K".
			addrForMap = "";
			if(!addrStreetNum.equals("")) {
				addrForMap = addrStreetNum;
				if(!addrCpCityCountry.equals("")) {
					addrForMap += ", "+addrCpCityCountry;
				}
			} else {
				addrForMap = addrCpCityCountry;
			}

			// The map button hides when there is no address or when the configuration disables
			// client map location; the address block itself hides only when there is no address at
			// all.
			if((addrStreetNum.equals("") && addrCpCityCountry.equals("")) || canDisableClientMapLocation) {
				btnMap.setVisibility(View.GONE);
			}
			if((addrStreetNum.equals("") && addrCpCityCountry.equals(""))) {
				rlLayoutMap.setVisibility(View.GONE);
				ivSeparatorMap.setVisibility(View.GONE);
			}

			String contactName = c.getString(c.getColumnIndex("Contact_Nom"));
			// Each contact field falls back to the matching value from the shop row when the
			// action's own value is empty.
			if(contactName.equals("") && !shopRespName.equals("")) {
				contactName = shopRespName;
			}
			tvContactName.setText(contactName);

			contactPhone = c.getString(c.getColumnIndex("Contact_Tel"));
			if(contactPhone.equals("") && !shopRespPhone.equals("")) {
				contactPhone = shopRespPhone;
			} 
			tvContactPhone.setText(contactPhone);
			// A button is hidden when its value is still empty after the fallback, because its
			// click would use an empty number or address.
			if(contactPhone.equals("")) {
				btnPhone.setVisibility(View.GONE);
			}
			contactMail = c.getString(c.getColumnIndex("contact_email"));
			if(contactMail.equals("") && !shopRespMail.equals("")) {
				contactMail = shopRespMail;
			}
			tvContactMail.setText(contactMail);
			if(contactMail.equals("")) {
				btnMail.setVisibility(View.GONE);
			}

			// The whole contact block and its separator hide only when name, phone and mail are
			// all empty.
			if(contactName.equals("") && contactPhone.equals("") && contactMail.equals("")) {				
				ivSeparatorContact.setVisibility(View.GONE);
				rlLayoutContact.setVisibility(View.GONE);
			}

			int reference = c.getInt(c.getColumnIndex("ServerId"));
			// A ServerId of -1 hides the reference label, its value and the separator.
			if(reference != -1) {
				tvRef.setText(""+reference);
			} else {
				tvRef.setVisibility(View.GONE);
				tvRefInt.setVisibility(View.GONE);
				ivSeparatorRef.setVisibility(View.GONE);
			}

			String subject = c.getString(c.getColumnIndex("Action_Objet"));

			// Only under this configuration, the subject is extended with the names of the
			// operation types enabled for both the shop and the action type.
			if(ConfigManager.isTopsales(getActivity())) {
				// Get operationCode and add to subject

				String actionTypeTN = "actiontypes";
				String shopTN = "shops";
				SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
				// ANDs the shop's OpAsg bits with the action type's bits in SQL; only the first
				// row is read, and opAsg stays 0 when no row matches.
				String sqlQuery = "SELECT DISTINCT "+shopTN+".OpAsg & "+actionTypeTN+".OpAsg"+" FROM "+shopTN+" INNER JOIN "+actionTypeTN+" ON "+actionTypeTN+".typeid = ?"+" WHERE "+shopTN+"._id = ?"; 
				Cursor cursor = sqliteDB.rawQuery(sqlQuery, new String[]{""+actType,""+societeId});
				int opAsg = 0;
				if(cursor.moveToFirst()) {
					opAsg = cursor.getInt(0);
				}
				cursor.close();

				// Reversing the binary string puts bit n at index n; for example opAsg 5 gives
				// 101, so labels with Libelle_Ordre 0 and 2 are selected.
				String binaryString = Integer.toBinaryString(opAsg);
				String reverseString = new StringBuffer(binaryString).reverse().toString();
				String operationCode = "";
				cursor = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[] {"Libelle_intitule", "Libelle_Ordre"}, "Libelle_Objet_intitule = ?", new String[] {"Operation_Type"}, null);
				if(cursor.moveToFirst()) {
					do {
						String libelle = cursor.getString(cursor.getColumnIndex("Libelle_intitule"));
						int position = cursor.getInt(cursor.getColumnIndex("Libelle_Ordre"));

						// A position past the end of the string is a bit that is not set, so the
						// length test also guards charAt.
						if(reverseString.length()>position) {
							if(reverseString.charAt(position) == '1') {
								operationCode += libelle+" / ";
							}
						}

					} while(cursor.moveToNext());
				}
				cursor.close();
				// Each chosen label is followed by a slash separator, so the subject ends with
				// one; with no labels only the dash is added.
				subject += " - "+ operationCode;
			}

			tvSubject.setText(subject);

			String comment = c.getString(c.getColumnIndex("Action_Commentaire"));
			tvComment.setText(comment);

			String uaidList = c.getString(c.getColumnIndex("uaidList"));
			// A value of two characters or fewer is treated the same as null and hides the
			// colleagues block.
			if(uaidList != null && uaidList.length() > 2) {
				// Il y a au moins un personnel associé
				llLayoutColleagues.setVisibility(View.VISIBLE);
				tvColleagues.setText(PersonnelManager.getListOfCompleteNameForThisUaidList(getActivity(), uaidList));
			} else {
				// Il n'y a pas de personnel associé
				llLayoutColleagues.setVisibility(View.GONE);
			}

			// Shown only when the configuration allows it and never in the signature screen; the
			// text is replaced only when the column is non-empty.
			if(canDisplayInternalComment && !inSignatureActivity) {
				tvInternalComment.setVisibility(View.VISIBLE);
				tvInternalCommentInt.setVisibility(View.VISIBLE);
				String internalComment = c.getString(c.getColumnIndex("internalComment"));
				if(internalComment != null && !internalComment.equals(""))
					tvInternalComment.setText(internalComment);
			}
		}
		// The panels below are rebuilt even when no action row was found.
		c.close();

		// Each helper clears its container first, so repeated resumes do not stack copies of the
		// panels.
		displayDataControls();

		displayWorkOrders();
		displayAssets();
	}

	/**
	 * Shows a list of time segments only when the action has at least one child row and is not of
	 * ActionCategory 2; it rebuilds the list from scratch on each call, including each timer tick.
	 */
	private void createJobTimesDetails() {
		// On crée la vue que lorsque c'est une pause pour une action
		// On regarde si l'action est une action mère ou non
		Cursor cursor2 = getActivity().getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[] { "_id" },
				"parentId = ?",
				new String[] { "" + idAction }, null);
		// Any row pointing to this action as parent is enough to set the flag.
		boolean isAPausedAction = false;
		if (cursor2.moveToFirst()) {
			isAPausedAction = true;
		}
		cursor2.close();

		cursor2 = getActivity().getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[] { "_id" },
				"_id = ? AND ActionCategory = ?",
						new String[] { "" + idAction, "2" }, null);
		// True only when this same action row has ActionCategory 2; such actions never show the
		// segment list.
		boolean isAWorksite = false;
		if (cursor2.moveToFirst()) {
			isAWorksite = true;
		}
		cursor2.close();

		// The action's own row and its children are read together, ordered by start then stop
		// time, so the list is chronological.
		if(isAPausedAction && !isAWorksite) {
			rlJobtimes.setVisibility(View.VISIBLE);
			// Clearing first keeps the list from growing by one full set of rows on every refresh.
			if(layoutJobTimes != null)
				layoutJobTimes.removeAllViews();
			Cursor cursor = getActivity().getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
					new String[] { "_id",
							"Action_ordre",
							"StartTime",
							"strftime(\"%s\", StartTime) AS DateLongST",
							"strftime(\"%H:%M\",StartTime) AS Start",
							"strftime(\"%H:%M\",StopTime) AS Stop",
							"strftime(\"%s\", StopTime) - strftime(\"%s\", StartTime) AS Duration"
					},
					"(parentId = ? OR _id = ?)", 
					new String[] { ""+idAction, ""+idAction }, "StartTime ASC, StopTime ASC");

			LayoutInflater mInflater = LayoutInflater.from(getActivity());

			// Remembers the last formatted date so consecutive segments on the same day show the
			// date only on the first row.
			String previousDate = "";

			if (cursor.moveToFirst()) {
				do {
					String starttime = cursor.getString(cursor.getColumnIndex("Start"));
					String stoptime = cursor.getString(cursor.getColumnIndex("Stop"));

					int dur = cursor.getInt(cursor.getColumnIndex("Duration"));
					int actionOrdre = cursor.getInt(cursor.getColumnIndex("Action_ordre"));

					long startActionInMillis = -1;
					String dateDebut = cursor.getString(cursor.getColumnIndex("StartTime"));
					SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						startActionInMillis = inputFormat.parse(dateDebut).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					LinearLayout v = (LinearLayout) mInflater.inflate(R.layout.fragment_jobtimes, null);
					TextView hoursTv = (TextView) v.findViewById(R.id.actDetTvJobTimesHour);
					TextView durationTv = (TextView) v.findViewById(R.id.actDetTvJobTimesDuration);

					String hour;
					if(ActionManager.isActionStopped(actionOrdre)) {
						hour = starttime+" - "+stoptime;
						durationTv.setTextColor(getResources().getColor(R.color.actionFinished));
					} else { 
						hour = starttime+" - ...";
						// A segment that is not stopped has no StopTime, so its duration is
						// measured from its start up to now.
						dur = (int) ((System.currentTimeMillis() - startActionInMillis) / 1000);
						durationTv.setTextColor(getResources().getColor(R.color.actionRunning));
					}

					hoursTv.setText(hour);
					TextView dateTv = (TextView) v.findViewById(R.id.actDetTvJobTimesDate);
					StringBuilder sb = new StringBuilder(50);
					sb.setLength(0);
					Formatter formatter = new Formatter(sb, Locale.getDefault());
					String date = DateUtils.formatDateRange(getActivity(), formatter, startActionInMillis, startActionInMillis, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE).toString();
					dateTv.setText(date);

					// Hides the date of this row when it equals the previous row's date, for
					// example three segments on one day show one date.
					if(date.equals(previousDate)) {
						dateTv.setVisibility(View.GONE);					
					}
					previousDate = date;


					// Same HH:MM formatting as the main duration, with seconds dropped.
					int hours = dur / 3600;
					int minutes = (dur % 3600) / 60;

					String minTxt;
					if (minutes < 10)
						minTxt = ":0" + minutes;
					else
						minTxt = ":" + minutes;
					String houTxt;
					if (hours < 10)
						houTxt = "0" + hours;
					else
						houTxt = "" + hours;

					String duration = "" + houTxt + minTxt;

					durationTv.setText(duration);

					layoutJobTimes.addView(v);
				} while (cursor.moveToNext());
			}

			cursor.close();
		} else {
			rlJobtimes.setVisibility(View.GONE);
		}
	}


	/**
	 * Runs only after onResume found the action running; it rewrites the duration as elapsed time
	 * since startAction and rebuilds the segment list, then queues itself again.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			long start = startAction;
			// Elapsed seconds from the parsed start time, for example 3725 seconds gives 1 hour, 2
			// minutes and 5 seconds, shown as 01:02:05.
			int seconds = (int) ((System.currentTimeMillis() - start) / 1000);

			int minutes = seconds / 60;
			int hour = minutes / 60;
			minutes = minutes % 60;
			seconds = seconds % 60;

			String secTxt;
			if (seconds < 10)
				secTxt = ":0" + seconds;
			else
				secTxt = ":" + seconds;
			String minTxt;
			if (minutes < 10)
				minTxt = ":0" + minutes;
			else
				minTxt = ":" + minutes;
			String houTxt;
			if (hour < 10)
				houTxt = "0" + hour;
			else
				houTxt = "" + hour;

			tvDuration.setText(houTxt + minTxt + secTxt);

			// Refreshes the segment rows so a running segment's duration advances with the main
			// timer.
			createJobTimesDetails();

			// Re-posting itself makes the refresh repeat every second until onPause or onDestroy
			// removes the callback.
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Replaces the work-order panel; the container stays empty when the creator reports no work
	 * order for this action.
	 */
	private void displayWorkOrders() {
		frameLayoutWo.removeAllViews();

		WorkOrderViewCreator workOrderViewCreator = new WorkOrderViewCreator(idAction, getActivity(), getActivity().getSupportFragmentManager(), readOnly, -1);

		if(workOrderViewCreator.hasWorkOrder()) {
			frameLayoutWo.addView(workOrderViewCreator.getView());
		}
	}

	/**
	 * Same pattern as displayWorkOrders, for the assets linked to this action.
	 */
	private void displayAssets() {
		frameLayoutAssets.removeAllViews();

		AssetViewCreator assetsViewCreator = new AssetViewCreator(idAction, getActivity(), getActivity().getSupportFragmentManager(), readOnly, -1);

		if(assetsViewCreator.hasAsset()) {
			frameLayoutAssets.addView(assetsViewCreator.getView());
		}
	}

	/**
	 * Clears and refills the data-control panel for the Actions table and this id, respecting
	 * readOnly.
	 */
	private void displayDataControls() {
		linLayDataControls.removeAllViews();

		DataControlsLoader dcLoader = new DataControlsLoader("Actions", idAction, getActivity(), readOnly, getActivity().getSupportFragmentManager());

		// The loader's view is added only when data controls exist, so otherwise the container
		// stays empty.
		if(dcLoader.isDataControlsAvailable())
			linLayDataControls.addView(dcLoader.getView(true));
	}
}
