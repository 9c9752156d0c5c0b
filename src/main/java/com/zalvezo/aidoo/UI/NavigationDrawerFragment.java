/*
 * Turns a DrawerLayout into a navigation menu for the host activity. The menu rows live in two
 * lists kept in the same order: the adapter's titles and drawerNavItems, which holds what each row
 * does. setupDrawerConfiguration must run first, because it creates both lists and wires up the
 * ListView and the toggle. createDefaultNavItem then fills the lists. Each click goes through
 * FragmentDrawerItemListener to selectDrawerItem, which starts an activity or intent, shows a
 * dialog, or expands or collapses a sub-menu. The context must be an ActionBarActivity, since
 * getActivity and getSupportActionBar cast it.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.account.AccountActivity;
import com.zalvezo.aidoo.UI.client.ClientActivity;
import com.zalvezo.aidoo.UI.contact.ContactActivity;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.distribution.RouteSummaryFragment;
import com.zalvezo.aidoo.UI.item.PickingListActivity;
import com.zalvezo.aidoo.UI.report.ReportDashboardActivity;
import com.zalvezo.aidoo.UI.travel.TravelFragment;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.ContactManager;
import com.zalvezo.aidoo.business.VehicleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * DrawerLayout is a managed nav drawer
 */
public class NavigationDrawerFragment extends DrawerLayout {

	/**
	 * Holds one entry per row. Entry i describes the row whose title is at index i, and both
	 * selectDrawerItem and getView look it up by row position. Every title added to the adapter
	 * must therefore be matched by an add here, in the same order.
	 */
	private ArrayList<NavItem> drawerNavItems;

	private ActionBarDrawerToggle drawerToggle;
	private ListView lvDrawer;
	private ArrayAdapter<String> drawerAdapter;

	/**
	 * Describes what one row does. The constructor used decides which field is set, and
	 * selectDrawerItem checks them in this order: activityClass, intent, dialog, items.
	 */
	private class NavItem {
		/**
		 * Maps each child title to its item for an expandable row. It stays null for every other
		 * kind of row, and that null is how selectDrawerItem and getView tell expandable rows
		 * apart.
		 */
		private Map<String, NavItem> items = null;
		private boolean expanded = false;
		private boolean showSeparator = false;
		private Intent intent;
		private DialogFragment dialog;
		private String dialogName;
		private Class<? extends Activity> activityClass;
		private String expandedText;
		private String normalText;

		public NavItem(Intent intent) {
			this.intent = intent;
		}

		public NavItem(DialogFragment dialog, String dialogName) {
			this.dialog = dialog;
			this.dialogName = dialogName;
		}

		public NavItem(Class<? extends Activity> activityClass) {
			this.activityClass = activityClass;
			// Leaves intent null so that selectDrawerItem takes the activityClass branch and
			// builds a fresh explicit Intent.
			this.intent = null;
		}

		/**
		 * The map is stored by reference, so titles put into it after construction still appear
		 * when the row is expanded. getView shows normalText while the row is collapsed and
		 * expandedText while it is expanded.
		 */
		public NavItem(HashMap<String, NavItem> items, String normalText,
				String expandedText) {
			this.items = items;
			this.expandedText = expandedText;
			this.normalText = normalText;
		}

		public Class<? extends Activity> getActivityClass() {
			return activityClass;
		}

		public Intent getIntent() {
			return intent;
		}

		public DialogFragment getDialog() {
			return dialog;
		}

		public String getDialogName() {
			return dialogName;
		}

		public Map<String, NavItem> getItems() {
			return items;
		}

		public boolean isExpanded() {
			return this.expanded;
		}

		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
		}

		public void setSeparator(boolean showSeparator) {
			this.showSeparator = showSeparator;
		}

		public boolean showSeparator() {
			return this.showSeparator;
		}

		public String getExpandedText() {
			return this.expandedText;
		}

		public String getNormalText() {
			return this.normalText;
		}
	}

	/**
	 * Used to hold our custom view for list items
	 */
	static class NavItemHolder {
		TextView txtTitle;
		ImageView separator;
		ImageView expander;
	}

	/**
	 * The constructors only pass through to DrawerLayout. All list state stays null until
	 * setupDrawerConfiguration is called.
	 */
	public NavigationDrawerFragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NavigationDrawerFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigationDrawerFragment(Context context) {
		super(context);
	}

	/*
	 * Drawer behavior
	 */

	private class FragmentDrawerItemListener implements
			ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The ListView position is used directly as an index into drawerNavItems, which only
			// works while the two lists stay aligned.
			selectDrawerItem(position);
		}
	}

	/**
	 * Reads the row's item and acts on the first non-null field among activity class, intent,
	 * dialog and sub-items. The three launching branches also check the row and close the drawer.
	 * The sub-menu branch leaves the drawer open so the new rows can be seen.
	 */
	public void selectDrawerItem(int position) {
		// open the selected item, or toggle its sub menu
		NavItem menuItem = drawerNavItems.get(position);

		if (menuItem.getActivityClass() != null) {
			// need a new activity here
			getActivity().startActivity(
					new Intent(getActivity(), menuItem.getActivityClass()));
			lvDrawer.setItemChecked(position, true);
			closeDrawer(lvDrawer);
		} else if (menuItem.getIntent() != null) {
			// if the item carries its own intent
			try {
				// Copies the stored intent before starting it. If no installed app can handle it,
				// the ActivityNotFoundException is swallowed, and the row is still checked and the
				// drawer closed.
				getActivity().startActivity(new Intent(menuItem.getIntent()));
			} catch (ActivityNotFoundException e) {
				// no mail app
			}
			lvDrawer.setItemChecked(position, true);
			closeDrawer(lvDrawer);
		}

		else if (menuItem.getDialog() != null) {
			// if we need to show a dialog
			menuItem.getDialog().show(getActivity().getSupportFragmentManager(),
					menuItem.getDialogName());
			lvDrawer.setItemChecked(position, true);
			closeDrawer(lvDrawer);
		}

		else if (menuItem.getItems() != null) {
			// if we need to show a sub menu
			if (menuItem.isExpanded()) {
				// collapse
				for (String item : menuItem.getItems().keySet()) {
					// Removes each child by its title from the adapter and by its object from
					// drawerNavItems, which keeps both lists aligned.
					drawerAdapter.remove(item);
					drawerNavItems.remove(menuItem.getItems().get(item));
				}
				// Flipping the flag makes getView show expandedText or normalText and the matching
				// expander icon.
				menuItem.setExpanded(!menuItem.expanded);
			} else {
				// expand
				for (String item : menuItem.getItems().keySet()) {
					// Children are appended to the end of both lists, so they only appear right
					// under their parent while it is the last top-level row. They follow HashMap
					// key order, not the order they were put in. NavItemAdapter.add only appends,
					// so notifyDataSetChanged is what redraws the ListView.
					drawerAdapter.add(item);
					drawerNavItems.add(menuItem.getItems().get(item));
					drawerAdapter.notifyDataSetChanged();
				}
				menuItem.setExpanded(!menuItem.expanded);
			}
		}
	}

	public ActionBarDrawerToggle getDrawerToggle() {
		return drawerToggle;
	}

	/**
	 * Creates new, empty lists each time it is called, so calling it again drops every existing
	 * row. It must run before createDefaultNavItem and before any click.
	 */
	public void setupDrawerConfiguration(ListView drawerListView,
			int drawerItemRes) {
		drawerNavItems = new ArrayList<NavItem>();
		drawerAdapter = new NavItemAdapter(getActivity(), drawerItemRes,
				new ArrayList<String>());

		lvDrawer = drawerListView;
		lvDrawer.setAdapter(drawerAdapter);
		lvDrawer.setOnItemClickListener(new FragmentDrawerItemListener());
		// The toggle is registered as the drawer listener so that opening or closing refreshes the
		// options menu. getDrawerToggle lets the activity forward its own events to it.
		drawerToggle = setupDrawerToggle();
		setDrawerListener(drawerToggle);
		setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

	}

	/**
	 * Adds rows in display order, each title paired with its item. Separators mark the last row of
	 * a group.
	 */
	public void createDefaultNavItem() {
		// Any value above -1 counts as a route for today. For example, 0 shows the summary and
		// picking-list rows, while -1 hides them.
		long idRoutePlanning = VehicleManager.getRoadOfCurrentDay(getContext());
		// whether there's a road in our day decides the way we display the
		// summary
		if (idRoutePlanning > -1) {
			// road
			drawerAdapter.add(getActivity().getString(R.string.summary));
			RouteSummaryFragment routeDialog = RouteSummaryFragment
					.newInstance(AvailabilitiesManager
							.getDayState(getActivity()
									.getApplicationContext()),
							idRoutePlanning);
			NavItem route = new NavItem(routeDialog, "routeDialog");
			route.setSeparator(true);
			drawerNavItems.add(route);

			drawerAdapter.add(getActivity().getString(R.string.pickingList));
			NavItem picking = new NavItem(PickingListActivity.class);
			// The picking-list row gets a separator only when the mileage row below will not be
			// added. The test at the mileage block is the exact negation of this one, so one of
			// the two always closes the group.
			if (!ConfigManager.isTravelEnabled(getActivity())
					|| ConfigManager.isTravelWithoutMileage(getActivity())) {
				picking.setSeparator(true);
			}
			drawerNavItems.add(picking);
		}

		if (ConfigManager.isTravelEnabled(getActivity())
				&& !ConfigManager.isTravelWithoutMileage(getActivity())) {
			drawerAdapter.add(getActivity().getString(R.string.mileage));
			TravelFragment travelDialog = TravelFragment.newInstance();
			NavItem mileage = new NavItem(travelDialog, "travelDialog");
			mileage.setSeparator(true);
			drawerNavItems.add(mileage);
		}

		if (ConfigManager.isVacationRequestEnabled(getActivity())) {
			drawerAdapter.add(getActivity().getString(R.string.menuVacation));
			NavItem vacation = new NavItem(VacationActivity.class);
			vacation.setSeparator(true);
			drawerNavItems.add(vacation);
		}

		drawerAdapter.add(getActivity().getString(R.string.main));
		drawerNavItems.add(new NavItem(ActionActivity.class));

		drawerAdapter.add(getActivity().getString(R.string.clientList));
		drawerNavItems.add(new NavItem(ClientActivity.class));

		// Contacts
		if (ContactManager.isThereAnyContact(getActivity())) {
			drawerAdapter.add(getActivity().getString(R.string.contacts));
			drawerNavItems.add(new NavItem(ContactActivity.class));
		}

		// Reporting
		drawerAdapter.add(getActivity().getString(R.string.report));
		NavItem report = new NavItem(ReportDashboardActivity.class);
		report.setSeparator(true);
		drawerNavItems.add(report);

		// Less/more options
		drawerAdapter.add(getActivity().getString(R.string.more));

		HashMap<String, NavItem> item = new HashMap<String, NavItem>();
		drawerNavItems.add(new NavItem(item, getActivity().getString(
				R.string.more), getActivity().getString(R.string.less)));

		item.put(getActivity().getString(R.string.menuParameters), new NavItem(
				ParametersActivity.class));

		item.put(getActivity().getString(R.string.menuAccount), new NavItem(
				AccountActivity.class));

		// The app version is read from SyncPrefs and is empty if it was never stored. It is used
		// in the mail subject and the about text.
		SharedPreferences syncPrefs = getActivity().getSharedPreferences(
				"SyncPrefs", Context.MODE_PRIVATE);

		// Builds a mail intent with the rfc822 MIME type. The body starts with blank lines, then
		// appends device and OS details from Build.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(
				android.content.Intent.EXTRA_EMAIL,
				new String[] { "feedback@example.com" });
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "aidoo mobile "
				+ syncPrefs.getString("PREF_APP_VERSION", ""));
		String text = "\n\n----\n";
		text += "Manufacturer: " + Build.MANUFACTURER + "\n";
		text += "Device: " + Build.DEVICE + "\n";
		text += "Brand: " + Build.BRAND + "\n";
		text += "OS: Android " + Build.VERSION.RELEASE + "\n";
		text += "Build: " + Build.ID + "." + Build.VERSION.INCREMENTAL + "\n";
		i.putExtra(android.content.Intent.EXTRA_TEXT, text);

		item.put(getActivity().getString(R.string.menuFeedback), new NavItem(i));

		String about = "aidoo mobile (v"
				+ syncPrefs.getString("PREF_APP_VERSION", "") + ") "
				+ getActivity().getString(R.string.about);

		AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment
				.newInstance(1, R.drawable.action_bar_logo,
						getActivity().getString(R.string.menuAbout), -1,
						about, true, getActivity().getString(R.string.visitOurWebsite),
						false, "", true, getActivity().getString(R.string.ok));

		// Opens the website in a browser only when the dialog reports button 0. Any other button
		// does nothing here.
		AidooStatusDialogFragment.OnStatusDialogAction aboutListener = new AidooStatusDialogFragment.OnStatusDialogAction() {

			@Override
			public void doAction(int typeDialog, int button) {
				if (button == 0) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.product-site.example"));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					getActivity().startActivity(browserIntent);
				}

			}
		};

		aidooDialog.setListener(aboutListener);
		item.put(getActivity().getString(R.string.menuAbout), new NavItem(
				aidooDialog, "dialogAbout"));
	}

	/**
	 * Inflates a new row on every call, ignoring the passed view. It reads drawerNavItems at the
	 * same position to decide whether to show the separator and expander.
	 */
	public class NavItemAdapter extends ArrayAdapter<String> {
		Context context;
		int layoutResourceId;
		ArrayList<String> data = null;

		public NavItemAdapter(Context context, int layoutResourceId,
				ArrayList<String> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			NavItemHolder holder = new NavItemHolder();
			View v;
			LayoutInflater inflater = LayoutInflater
					.from(NavigationDrawerFragment.this.getActivity());
			v = inflater.inflate(layoutResourceId, parent, false);
			holder.txtTitle = (TextView) v.findViewById(R.id.navItemText);
			holder.separator = (ImageView) v
					.findViewById(R.id.navItemSeparator);
			holder.expander = (ImageView) v.findViewById(R.id.navItemExpander);

			// Sets the plain title first. Expandable rows overwrite it below with their normal or
			// expanded text.
			holder.txtTitle.setText(data.get(position));

			// we need to add menu separator
			NavItem item = drawerNavItems.get(position);

			if (item.showSeparator()) {
				holder.separator.setVisibility(View.VISIBLE);
			} else {
				holder.separator.setVisibility(View.GONE);
			}
			// if expandable
			if (item.getItems() != null) {
				if (item.expanded) {

					holder.txtTitle.setText(item.getExpandedText());

					holder.expander.setImageDrawable(getResources()
							.getDrawable(R.drawable.expander_close_holo_light));

				} else {
					holder.txtTitle.setText(item.getNormalText());
					holder.expander.setImageDrawable(getResources()
							.getDrawable(R.drawable.expander_open_holo_light));
				}
				holder.expander.setVisibility(View.VISIBLE);
			} else {
				holder.expander.setVisibility(View.GONE);
			}

			v.setTag(holder);
			return v;

		}

		/**
		 * Only appends to data and does not notify the ListView. Callers that need the list
		 * redrawn at once call notifyDataSetChanged themselves.
		 */
		@Override
		public void add(String item) {

			data.add(item);
		}

	}

	private FragmentActivity getActivity() {
		// Throws ClassCastException if the drawer is inflated in a context that is not a
		// FragmentActivity.
		return (FragmentActivity) getContext();
	}

	private ActionBar getSupportActionBar() {
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	private ActionBarDrawerToggle setupDrawerToggle() {
		// Both callbacks invalidate the options menu so the activity can rebuild it for the new
		// drawer state.
		return new ActionBarDrawerToggle(getActivity(), this,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				NavigationDrawerFragment.this.getActivity()
						.supportInvalidateOptionsMenu();

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				NavigationDrawerFragment.this.getActivity()
						.supportInvalidateOptionsMenu();
			}
		};

	}

	/* ************************* */
	/* ********* Helpers ******* */

	public boolean isDrawerOpen() {
		// These helpers act on lvDrawer, which stays null until setupDrawerConfiguration is
		// called.
		return isDrawerOpen(lvDrawer);
	}

	public void openDrawer() {
		openDrawer(lvDrawer);
	}

	public void closeDrawer() {
		closeDrawer(lvDrawer);
	}

}
