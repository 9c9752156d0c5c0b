package com.zalvezo.aidoo.UI.measures_tasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.InfoClusterTaskDialogFragment;
import com.zalvezo.aidoo.business.WorkOrderManager;
import com.zalvezo.aidoo.db.MTAidoo;

/**
 * Activity containing the Cluster Task pager
 * 
 */
public class ClusterTaskViewPagerActivity extends ActionBarActivity implements ClusterTaskViewPagerFragment.MoveToNextClusterTaskListener{

	/**
	 * Ids of every cluster task of the work order, in the order WorkOrderManager returns them.
	 * currentSelection indexes into this array.
	 */
	private long[] ctIds = null;

	/** Menu item to delete the current ClusterTask */
	private MenuItem miDelete;

	/**
	 * Index into ctIds of the task on screen. It stays 0 when the task passed in is not in the
	 * list. Swipes keep it within 0..ctIds.length-1.
	 */
	private int currentSelection = 0;

	Context mContext = this;

	// Id of the our order we want to display
	private long idOrder = -1;
	private long idAction = -1;
	/**
	 * Cluster task the activity was opened on (EXTRA_MPA_ID). Its work order and starting index
	 * are derived from it.
	 */
	private long id = -1;
	private long idWo = -1;
	private boolean readOnly = false;

	public static final String EXTRA_READ_ONLY = "EXTRA_READ_ONLY";
	public static final String EXTRA_MPA_ID = "EXTRA_MPA_ID";
	public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
	public static final String EXTRA_ACTION_ID = "EXTRA_ACTION_ID";
	private static final String STATE_CURRENT_SELECTION = "STATE_CURRENT_SELECTION";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CURRENT_SELECTION, this.currentSelection);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measures_tasks_pager);
		
		// get the extra 
		Bundle extras = getIntent().getExtras();
		// With no extras the activity is editable and every id is -1.
		this.readOnly = extras != null ? extras.getBoolean(EXTRA_READ_ONLY) : false;		
		this.id = extras != null ? extras.getLong(EXTRA_MPA_ID) : -1;
		this.idOrder = extras != null ? extras.getLong(EXTRA_ORDER_ID) : -1;
		this.idAction = extras != null ? extras.getLong(EXTRA_ACTION_ID) : -1;		
		// The work order is looked up from the task rather than passed in, so the pager lists
		// every task of that work order.
		this.idWo = WorkOrderManager.getWorkorderIdOfClusterTask(this,this.id);
		this.ctIds = WorkOrderManager.getAllClusterTasksForThisWorkorder(ClusterTaskViewPagerActivity.this, this.idWo);
		// Stops at the first match, so a duplicated id resolves to its first position.
		for(int i =0; i< this.ctIds.length;i++){
			// if we found the Task currently displayed in pager
			if(this.ctIds[i] == this.id){
				//set the current position for the pager
				this.currentSelection = i;
				break;
			}
		}
		if(savedInstanceState != null){
			this.currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION, this.currentSelection);
		}
		
		ClusterTaskViewPagerFragment f = ClusterTaskViewPagerFragment.newInstance(savedInstanceState != null ? this.ctIds[currentSelection] : this.id, this.idOrder, this.readOnly,this.idWo,this.idAction);
				
		// load the list of ct of current order
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Every fragment placed here uses the tag "currentFragment", because setStatusButton finds
		// it by that tag.
		ft.replace(R.id.content, f, "currentFragment");
		ft.commit();
		
		// manage the soft keyboard :
		// We don't want them to be displayed when activity is launched, so we configure the window attribute accordingly
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		getSupportActionBar().setTitle(R.string.clustertask);
	}

	
	/**
	 * Called when an item in the ActionBar is selected
	 * @see android.support.v7.app.ActionBarActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			// nothing
			break;
		}
		// Home closes the activity. Delete and info are handled by their own click listeners,
		// which return true.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Called to create the menu buttons : activates the delete button if current task selected is done  
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Set on every menu rebuild, so it survives invalidateOptionsMenu.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		if(!this.readOnly){
			// Delete is offered only when editable and the current task is already done. This is
			// re-evaluated on each invalidateOptionsMenu after a swipe or reset.
			boolean isDeletable =  WorkOrderManager.isThisClusterTaskDone(this, ctIds[currentSelection]);
			if (isDeletable) {
				// Delete button
				MenuItem miDelete = menu.add(R.string.delete);
				miDelete.setIcon(R.drawable.ic_action_delete)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						
						// build the dialog to reset task
						AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
								1, 
								-1,
								getString(R.string.clustertask),
								-1,
								getString(R.string.confirmDelete),
								true,
								getString(R.string.ok),
								false,
								"",
								true,
								getString(R.string.cancel));
						
						// set the listener to manage the reset of the current cluster task displayed
						AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
	
							@Override
							public void doAction(int typeDialog, int button) {
								switch(button) {
								// Only type 0 resets. Any other type leaves the task unchanged.
								case 0:
						
									// Order matters: blank the row first, then load a fresh
									// fragment so it reads the blanked values, then rebuild the
									// menu so delete disappears now that IsDone is 0.
									resetCurrentView();
									// refresh ClusterTaskList
									ClusterTaskViewPagerFragment f = ClusterTaskViewPagerFragment.newInstance(ctIds[currentSelection], idOrder,readOnly,idWo,idAction);
									
									// load the list of ct of current order
									FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
									ft.replace(R.id.content, f, "currentFragment");
									ft.commit();
									invalidateOptionsMenu(); // to deactivate delete button
									getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
									break;
								}
	
							}
						};
	
						aidooDialog.setListener(listener);
						aidooDialog.show(getSupportFragmentManager(), "dialogDelete");
						return true;		
					}
				});
	
				MenuItemCompat.setShowAsAction(miDelete, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
	
			}
		}
		// Info Button
		MenuItem miInfo = menu.add(R.string.skuInfo);
		miInfo.setIcon(R.drawable.ic_action_infosku).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Read at click time, so the dialog shows whichever task is selected now.
				long idCurrentTask = ctIds[currentSelection];
				InfoClusterTaskDialogFragment aidooDialog = InfoClusterTaskDialogFragment.newInstance(idCurrentTask);
				aidooDialog.show(getSupportFragmentManager(), "dialogInfo");
				return true;
			}
		});

		MenuItemCompat.setShowAsAction(miInfo, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Update the database so that the current Cluster Task displayed is made blank
	 */
	public void resetCurrentView() {
		// nothing to reset if there is no task or no current selection
		if(ctIds.length<1 || this.currentSelection == -1) return;
	
		// Blank state: IsDone 0, ids -1, empty texts and every date at "2000-01-01 00:00:00".
		// FollowUpFragment treats that date as unset and shows the current date instead.
		ContentValues cv = new ContentValues();
		cv.put("IsDone", 0);
		cv.put("StatusId", -1);
		cv.put("Symptom", "");
		cv.put("Todo", "");
		cv.put("Commentaire", "");
		cv.put("PriorityId", -1);
		cv.put("BeginDate", "2000-01-01 00:00:00");
		cv.put("EndDate", "2000-01-01 00:00:00");
		cv.put("FollowUp", 0);
		cv.put("ReasonId", -1);
		cv.put("CollectedDate", "2000-01-01 00:00:00");
	
		// The id is passed as a selection argument, so only the current task's row changes.
		getContentResolver().update(MTAidoo.ClusterTask.CONTENT_URI, cv, "_id = ?", new String[]{""+this.ctIds[currentSelection]});
	
	}

	/**
	 * @see com.zalvezo.aidoo.UI.measures_tasks.ClusterTaskViewPagerFragment.MoveToNextClusterTaskListener#swipeLeft()
	 */
	@Override
	public void swipeLeft() {
		// With zero or one task a swipe does nothing. Forward wrap, e.g. 3 tasks: index 2 goes to
		// 0.
		if(this.ctIds.length>1){
			currentSelection++;
			if(currentSelection >= this.ctIds.length){
				currentSelection=0;
			}			
			ClusterTaskViewPagerFragment f = ClusterTaskViewPagerFragment.newInstance(this.ctIds[currentSelection], this.idOrder,this.readOnly,this.idWo,this.idAction);
			//load the list of ct of current order
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Animations must be set before replace to apply to this transaction.
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);			
			ft.replace(R.id.content, f, "currentFragment");
			ft.commit();
			invalidateOptionsMenu(); // to activate or deactivate delete button
		}
	}

	/**
	 * @see com.zalvezo.aidoo.UI.measures_tasks.ClusterTaskViewPagerFragment.MoveToNextClusterTaskListener#swipeRight()
	 */
	@Override
	public void swipeRight() {
		if(this.ctIds.length>1){
			// Backward wrap, e.g. 3 tasks: index 0 goes to 2.
			currentSelection--;
			if(currentSelection < 0){
				currentSelection=this.ctIds.length-1;
			}			
			ClusterTaskViewPagerFragment f = ClusterTaskViewPagerFragment.newInstance(this.ctIds[currentSelection], this.idOrder,this.readOnly,this.idWo,this.idAction);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);						
			ft.replace(R.id.content, f, "currentFragment");
			ft.commit();
			invalidateOptionsMenu(); // to activate or deactivate delete button			
		}
	}

	@Override
	public void setStatusButton(int status) {
		// Does nothing if no fragment has the tag or it is of another type.
		Fragment frag = getSupportFragmentManager().findFragmentByTag("currentFragment");
		if(frag != null && frag instanceof ClusterTaskViewPagerFragment){
			((ClusterTaskViewPagerFragment)frag).setButtonSelected(status);
		
		}
		
	}


}
