package com.zalvezo.aidoo.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.attachment.AttachmentAddActivity;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooSyncStatusDialogFragment;
import com.zalvezo.aidoo.UI.qrnfc.MTQRResult;
import com.zalvezo.aidoo.UI.qrnfc.QrNfcUtils;
import com.zalvezo.aidoo.UI.tutorial.TutorialViewPagerActivity;
import com.zalvezo.aidoo.UI.utils.ActionBarDefaultAction;
import com.zalvezo.aidoo.UI.utils.ReasonWhyNotDoneActivity;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.entity.PictureResultToHandle;
import com.zalvezo.aidoo.utils.SynchroManager;
import com.zalvezo.location.ui.EmixisTrackingFragmentActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Date;

/**
 * Main screen. With the server's simplified design it shows SimplifiedDesignFragment and the
 * navigation drawer, otherwise the job list (ActionListFragment) with the tab bar, and on large
 * screens (R.bool.dualPane) a preview pane beside the list. Starting, restarting and resuming
 * jobs, accepting or refusing them and editing or deleting planned ones all end here.
 */
public class ActionActivity extends EmixisTrackingFragmentActivity implements
		ActionListFragment.OnActionListListener, SimplifiedDesignFragment.OnSimplifiedDesignListener,
		AvailabilitySummaryDialogFragment.AvailabilitySummaryDialogListener {

	/**
	 * ActionListFragment view types offered by the action bar spinner, in the order of
	 * R.array.actionListViewTypes: day, week, month, to do.
	 */
	private static final int[] VIEW_TYPES = { 1, 2, 3, 5 };

	private boolean simplifiedDesign;
	private boolean dualPane;
	private NavigationDrawerFragment dlDrawer;
	private BroadcastReceiver syncReceiver;

	/**
	 * The job waiting for the barcode scanner before it is started, and the QrNfcUtils barcode type
	 * of that start. Both are saved, since the scanner may outlive this activity.
	 */
	private long actionToStart = -1;
	private int barcodeType;
	/** Job shown in the dual pane preview, -1 when none. */
	private long shownId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		// The server's Config rows, as the last sync left them, reach the getters.
		ConfigManager.loadConfigsToPreferences(this);
		simplifiedDesign = ConfigManager.isSimplifiedDesignEnabledFromDb(this);
		dualPane = !simplifiedDesign && getResources().getBoolean(R.bool.dualPane);
		if (savedInstanceState != null) {
			actionToStart = savedInstanceState.getLong("actionToStart", -1);
			barcodeType = savedInstanceState.getInt("barcodeType");
			shownId = savedInstanceState.getLong("shownId", -1);
		}

		// Main pane (list or simplified card) and the optional preview side by side, tab bar
		// below.
		LinearLayout panes = new LinearLayout(this);
		addFrame(panes, R.id.titles, 1);
		if (dualPane) {
			addFrame(panes, R.id.details, 2);
		}
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.addView(panes, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		if (simplifiedDesign) {
			dlDrawer = new NavigationDrawerFragment(this);
			dlDrawer.addView(main, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ListView lvDrawer = new ListView(this);
			lvDrawer.setBackgroundColor(Color.WHITE);
			lvDrawer.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			dlDrawer.addView(lvDrawer, new DrawerLayout.LayoutParams(
					(int) (240 * getResources().getDisplayMetrics().density),
					ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START));
			setContentView(dlDrawer);
			dlDrawer.setupDrawerConfiguration(lvDrawer, R.layout.drawer_nav_item);
			dlDrawer.createDefaultNavItem();
		} else {
			FrameLayout navigationBar = new FrameLayout(this);
			navigationBar.setId(R.id.navigationBar);
			main.addView(navigationBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(main);
			setUpViewTypeSpinner();
		}

		// Restored fragments are kept; adding them again would stack copies.
		if (getSupportFragmentManager().findFragmentById(R.id.titles) == null) {
			if (simplifiedDesign) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.titles, SimplifiedDesignFragment.newInstance(-1)).commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.titles, new ActionListFragment())
						.add(R.id.navigationBar, new MainNavigationTabsFragment()).commit();
			}
		}

		if (savedInstanceState == null) {
			if (ConfigManager.isDisplayTutorialEnabled(this)) {
				startActivity(new Intent(this, TutorialViewPagerActivity.class));
			}
			handleIntent(getIntent());
		}
	}

	private void addFrame(LinearLayout parent, int id, float weight) {
		FrameLayout frame = new FrameLayout(this);
		frame.setId(id);
		parent.addView(frame, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
	}

	/**
	 * Spinner choosing the list's view type. The choice is kept in ACTIONLIST_VIEWTYPE, which the
	 * list reads when it is created.
	 */
	private void setUpViewTypeSpinner() {
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(bar.getThemedContext(),
				android.R.layout.simple_spinner_dropdown_item, getResources().getTextArray(R.array.actionListViewTypes));
		bar.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				getSharedPreferences("AidooPrefs", 0).edit().putInt("ACTIONLIST_VIEWTYPE", VIEW_TYPES[itemPosition]).commit();
				// Before the list is resumed it reads the preference itself.
				ActionListFragment list = getActionList();
				if (list != null && list.isResumed()) {
					list.setViewType(VIEW_TYPES[itemPosition]);
					list.setDayToDisplay(0);
				}
				return true;
			}
		});
		int viewType = getSharedPreferences("AidooPrefs", 0).getInt("ACTIONLIST_VIEWTYPE", 1);
		for (int i = 0; i < VIEW_TYPES.length; i++) {
			if (VIEW_TYPES[i] == viewType) {
				bar.setSelectedNavigationItem(i);
			}
		}
	}

	private ActionListFragment getActionList() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.titles);
		return (f instanceof ActionListFragment) ? (ActionListFragment) f : null;
	}

	/**
	 * Actions sent by other screens, which reach a fresh instance (FLAG_ACTIVITY_CLEAR_TOP
	 * recreates this screen): a job just created (ActionAddActivity, EXTRA_DO_ACTION 0
	 * planned, 1 to start, 2 already started as NfcActivity sends it), a sync request after a
	 * signature, or the current job to open (AttachmentAddActivity).
	 */
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if ("EXTRA_ACTION_ADD_RESULT".equals(action)) {
			long newId = intent.getLongExtra("EXTRA_NEWID", -1);
			int doAction = intent.getIntExtra("EXTRA_DO_ACTION", 0);
			if (newId == -1 || doAction == 0) {
				return;
			}
			if (doAction == 1 && ActionManager.showStartButton(this, ActionManager.getOrderFor(this, newId))) {
				startAction(newId, QrNfcUtils.BARCODE_TYPE_ACTIONACTIVITY_FROM_ADD);
			} else {
				viewActionDetail(newId, true);
			}
		} else if ("EXTRA_ACTION_SYNCHRONIZE".equals(action)) {
			SynchroManager.makeSynchro(this, true);
		} else if (AttachmentAddActivity.EXTRA_ACTION_LAUNCH_CURRENT.equals(action)) {
			long id = intent.getLongExtra(AttachmentAddActivity.EXTRA_ACTION_CURRENT_ID, -1);
			if (id != -1) {
				viewActionDetail(id, true);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("actionToStart", actionToStart);
		outState.putInt("barcodeType", barcodeType);
		outState.putLong("shownId", shownId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		syncReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A sync may have brought or changed jobs and Config rows.
				ConfigManager.loadConfigsToPreferences(ActionActivity.this);
				supportInvalidateOptionsMenu();
				refreshActionsList();
			}
		};
		registerReceiver(syncReceiver, new IntentFilter("SYNC_STATUS"));
		supportInvalidateOptionsMenu();
		QrNfcUtils.enableNfcForegroundDispatch(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(syncReceiver);
		QrNfcUtils.disableNfcForegroundDispatch(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (simplifiedDesign) {
			// Only the sync state is shown; the drawer and the card hold the commands.
			ActionBarDefaultAction.createSimplifiedMenu(this);
		} else {
			// A running job turns the add item into a shortcut to it.
			final long currentId = ActionManager.getCurrentActionId(this);
			ActionBarDefaultAction.createDefaultMenu(this, menu, new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (currentId != -1) {
						viewActionDetail(currentId, true);
					} else {
						onSimplifiedDesignAddClick();
					}
					return true;
				}
			}, !ConfigManager.isActionCreationDisabled(this), currentId != -1);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (simplifiedDesign && dlDrawer.getDrawerToggle().onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (simplifiedDesign) {
			dlDrawer.getDrawerToggle().syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (simplifiedDesign) {
			dlDrawer.getDrawerToggle().onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Called by ActionBarDefaultAction.createSimplifiedMenu; the simplified card shows the sync
	 * state on its sync button.
	 */
	public void setSynchroIcon(int resSyncIcon) {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.titles);
		if (f instanceof SimplifiedDesignFragment) {
			((SimplifiedDesignFragment) f).setSyncIcon(resSyncIcon);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ActionBarDefaultAction.DAY_STATUS_ACTIVITY) {
			// The day was started or stopped: the day icon changes. The fragments refresh
			// themselves when resumed.
			supportInvalidateOptionsMenu();
			return;
		}
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (scanResult == null || actionToStart == -1) {
			return;
		}
		MTQRResult result = QrNfcUtils.threatQr(this, resultCode, barcodeType, actionToStart,
				scanResult.getContents(), scanResult.getFormatName());
		if (result.isCanAddTag()) {
			// The "$" prefix asks for the unlinked tag to be linked to the job's client.
			confirmStart(getString(R.string.assignQrToClient), QrNfcUtils.NEW_TAG_ADD + result.getTagKeyScanned(),
					result.isCanDoAction() ? result.getTagKeyScanned() : null);
		} else if (result.isShowDialog()) {
			confirmStart(getString(R.string.continueWithoutScan), "", null);
		} else if (result.isCanDoAction()) {
			doStartAction(result.getTagKeyScanned());
		}
	}

	/**
	 * OK starts with qrCode; cancel starts with qrCodeIfCancel, or not at all when it is null.
	 */
	private void confirmStart(String message, final String qrCode, final String qrCodeIfCancel) {
		showChoice("", message, getString(R.string.ok), null, new AidooStatusDialogFragment.OnStatusDialogAction() {
			@Override
			public void doAction(int typeDialog, int button) {
				if (button == 0) {
					doStartAction(qrCode);
				} else if (qrCodeIfCancel != null) {
					doStartAction(qrCodeIfCancel);
				}
			}
		});
	}

	/**
	 * Buttons: 0 positive, 1 neutral (left out when null), 2 cancel.
	 */
	private void showChoice(String title, String message, String positive, String neutral,
			AidooStatusDialogFragment.OnStatusDialogAction listener) {
		AidooStatusDialogFragment dialog = AidooStatusDialogFragment.newInstance(1, -1, title, -1, message, true,
				positive, neutral != null, neutral == null ? "" : neutral, true, getString(R.string.cancel));
		dialog.setListener(listener);
		dialog.show(getSupportFragmentManager(), "dialogAction");
	}

	/**
	 * Starts, restarts or resumes a job, after the barcode scan when scan-to-start is on. The first
	 * job of the day may require a sync made today.
	 */
	private void startAction(long id, int type) {
		if (ConfigManager.isStartOnlyIfSynchronizedTodayEnabled(this) && ActionManager.isFirstActionOfTheDay(this)
				&& !SynchroManager.hasSynchronizedCorrectlyToday(this)) {
			showSynchro();
			new AidooSyncStatusDialogFragment().show(getSupportFragmentManager(), "dialogSync");
			if (!SynchroManager.isSynchroServiceRunning(this)) {
				SynchroManager.makeSynchro(this, false);
			}
			return;
		}
		actionToStart = id;
		barcodeType = type;
		if (ConfigManager.isScanToStartEnabled(this)) {
			new IntentIntegrator(this).initiateScan();
		} else {
			doStartAction("");
		}
	}

	private void doStartAction(String qrCode) {
		long id = actionToStart;
		actionToStart = -1;
		int ordre = ActionManager.getOrderFor(this, id);
		Date now = new Date();
		if (ActionManager.isActionStopped(ordre)) {
			id = ActionManager.restartAStoppedAction(this, id, now);
		} else if (ActionManager.isActionInterrupted(ordre)) {
			id = ActionManager.resumeAPausedAction(this, id, qrCode, now);
		} else {
			id = ActionManager.startPlannedActionFor(this, id, qrCode, now);
		}
		// The travel to this job ends here; its mileage is filled when the next travel starts.
		if (ConfigManager.isTravelEnabled(this)) {
			TravelManager.stopTravel(this, TravelManager.getActiveTravel(this), id, ActionManager.getShopIdFor(this, id), -1, now);
		}
		SynchroManager.makeSynchro(this, true);
		supportInvalidateOptionsMenu();
		viewActionDetail(id, true);
	}

	/**
	 * refresh true opens the job at once (it was just started or asked for); otherwise an
	 * unanswered job offers accept / refuse and a startable one offers to start.
	 */
	@Override
	public void viewActionDetail(final long id, boolean refresh) {
		final int ordre = ActionManager.getOrderFor(this, id);
		boolean canResume = ActionManager.isActionStartedAndNotStopped(ordre) && ActionManager.isActionInterrupted(ordre)
				&& AvailabilitiesManager.getDayState(this) == 1 && ActionManager.canStartANewAction(this);
		if (!refresh && ConfigManager.isAcceptActionEnabled(this) && ActionManager.showAcceptRefuseButton(ordre)) {
			showChoice(ActionManager.getSubjectFor(this, id), ActionManager.getAddressNameFor(this, id),
					getString(R.string.accept),
					ConfigManager.isRefuseActionEnabled(this) ? getString(R.string.refuse) : null,
					new AidooStatusDialogFragment.OnStatusDialogAction() {
						@Override
						public void doAction(int typeDialog, int button) {
							if (button == 0) {
								ActionManager.setAcceptAction(getApplicationContext(), id);
								SynchroManager.makeSynchro(getApplicationContext(), true);
								refreshActionsList();
							} else if (button == 1) {
								refuseAction(id);
							}
						}
					});
		} else if (!refresh && (canResume || (ActionManager.showStartButton(this, ordre) && !ActionManager.isActionRefused(ordre)))) {
			showChoice(ActionManager.getSubjectFor(this, id),
					getString(ActionManager.isActionForAnotherDay(this, id) ? R.string.startActionOfAnotherDay : R.string.youWantToStart),
					getString(R.string.startAction), getString(R.string.job),
					new AidooStatusDialogFragment.OnStatusDialogAction() {
						@Override
						public void doAction(int typeDialog, int button) {
							if (button == 0) {
								startAction(id, ActionManager.isActionInterrupted(ordre)
										? QrNfcUtils.BARCODE_TYPE_ACTIONACTIVITY_FROM_RESTART_AFTER_PAUSE
										: QrNfcUtils.BARCODE_TYPE_ACTIONACTIVITY_FROM_SUMMARY);
							} else if (button == 1) {
								showActionDetail(id, false);
							}
						}
					});
		} else {
			showActionDetail(id, refresh);
		}
	}

	/**
	 * In dual pane a first click previews the job beside the list; clicking the previewed job
	 * again, or any job outside dual pane, opens the job screen.
	 */
	private void showActionDetail(long id, boolean openScreen) {
		if (dualPane && !openScreen && shownId != id) {
			shownId = id;
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.details, ActionDetailsGeneralFragment.newInstance(id, true, true, true, false)).commit();
		} else {
			Intent i = new Intent(this, ActionDetailsActivity.class);
			i.putExtra(ActionDetailsActivity.EXTRA_ID_ACTION, id);
			startActivity(i);
		}
	}

	/**
	 * With refusal reasons configured the reason screen records the refusal; otherwise it is
	 * recorded here.
	 */
	private void refuseAction(long id) {
		if (LabelManager.checkReasonAvailable(this)) {
			Intent iReason = new Intent(this, ReasonWhyNotDoneActivity.class);
			iReason.putExtra(ReasonWhyNotDoneActivity.EXTRA_ACTION_ID, id);
			iReason.putExtra(ReasonWhyNotDoneActivity.EXTRA_ORDER_TO_HANDLE,
					new PictureResultToHandle(-1L, 8, 1, 3, getString(R.string.picture), 6, id, 1, 1));
			startActivity(iReason);
		} else {
			ActionManager.setRefuseAction(this, id);
			SynchroManager.makeSynchro(this, true);
			refreshActionsList();
		}
	}

	/**
	 * Long press on a list row: a planned job created by this user can have its comment edited or
	 * be deleted.
	 */
	@Override
	public void editDeletePlannedAction(final long id) {
		if (!ActionManager.canEditDeleteActionInPlanning(this, id)) {
			return;
		}
		showChoice(ActionManager.getSubjectFor(this, id), ActionManager.getAddressNameFor(this, id),
				getString(R.string.edit), getString(R.string.delete), new AidooStatusDialogFragment.OnStatusDialogAction() {
					@Override
					public void doAction(int typeDialog, int button) {
						if (button == 0) {
							Intent edit = new Intent(getApplicationContext(), EditActionActivity.class);
							edit.putExtra(EditActionActivity.EXTRA_ID, id);
							edit.putExtra(EditActionActivity.EXTRA_ACTION, EditActionActivity.ACTION_COMMENT);
							startActivity(edit);
						} else if (button == 1) {
							ActionManager.deleteAction(getApplicationContext(), id);
							if (shownId == id) {
								clearActionDetail();
							}
							refreshActionsList();
						}
					}
				});
	}

	@Override
	public void viewAvailabilityDetail(long id) {
		AvailabilitySummaryDialogFragment.newInstance(id).show(getSupportFragmentManager(), "dialogAvailability");
	}

	@Override
	public void clearActionDetail() {
		Fragment details = getSupportFragmentManager().findFragmentById(R.id.details);
		if (details != null) {
			getSupportFragmentManager().beginTransaction().remove(details).commit();
		}
		shownId = -1;
	}

	/**
	 * The list moved to another day: its date becomes the title.
	 */
	@Override
	public void changeTime(long time) {
		getSupportActionBar().setTitle(android.text.format.DateFormat.getDateFormat(this).format(new Date(time)));
	}

	@Override
	public void refreshActionsList() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.titles);
		if (f instanceof ActionListFragment && f.isResumed()) {
			((ActionListFragment) f).setViewType(getSharedPreferences("AidooPrefs", 0).getInt("ACTIONLIST_VIEWTYPE", 1));
		} else if (f instanceof SimplifiedDesignFragment && f.isResumed()) {
			((SimplifiedDesignFragment) f).updateUI();
		}
	}

	@Override
	public void onActionSelected(long idAction) {
		// The card already shows the job picked in the list dialog; nothing else here depends on
		// it.
	}

	@Override
	public void startActionSimplifiedDesign(long idAction) {
		startAction(idAction, QrNfcUtils.BARCODE_TYPE_ACTIONACTIVITY_FROM_SUMMARY);
	}

	@Override
	public void onSimplifiedDesignAddClick() {
		startActivity(new Intent(this, ActionAddActivity.class));
	}

	@Override
	public void showSynchro() {
		setSupportProgressBarIndeterminateVisibility(true);
	}
}
