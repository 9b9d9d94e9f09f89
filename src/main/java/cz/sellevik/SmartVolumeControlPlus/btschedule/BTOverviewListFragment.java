package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.a.a.a.ao;

import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;
import cz.sellevik.SmartVolumeControlPlus.Preferences;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;

/*
 *BTOverviewListFragment is a Fragment that shows a list of BT items with
 *profiles that are linked to them. Clicking a row adds a bluetooth to the
 *profile of the row or edits the bluetooth linked to it.
 */

public class BTOverviewListFragment extends SherlockListFragment {
	private BTOverviewAdapter overviewAdapter;
	/**
	 * activity is static and is set in onActivityCreated. The static dialog helpers and
	 * refreshLabels use it as their context.
	 */
	private static Context activity;
	private View rootView;
	private TextView lastBtLabel, lastProfileLabel, btValueView, profileValueView;
	private BroadcastReceiver profileChangedReceiver;
	private Profile pendingProfile = null;

	public static BTOverviewListFragment newInstance() {
		return new BTOverviewListFragment();
	}

	/**
	 * Creates root view
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		ao.a(container.getContext()).a(VolumeUtils.trackingId).c("BT overview list fragment");
		rootView = inflater.inflate(R.layout.bt_overview_fragment, container, false);
		return rootView;
	}

	/**
	 * Xml is being inflated, values are set and list in fragment is created.
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		setHasOptionsMenu(true);

		lastBtLabel = (TextView) rootView.findViewById(R.id.bt_top_item_last_bt_label);
		lastProfileLabel = (TextView) rootView.findViewById(R.id.bt_top_item_last_profile_label);
		btValueView = (TextView) rootView.findViewById(R.id.bt_top_item_bt_value);
		profileValueView = (TextView) rootView.findViewById(R.id.bt_top_item_profile_value);
		refreshLabels();

		getListView().setDividerHeight(0);
	}

	/**
	 * Sets on the top of the list a String giving an information about latest
	 * profile that was active and the BT that activated that profile.
	 */
	final void refreshLabels() {
		// All four views must be bound first. Calls made before onActivityCreated do nothing.
		if (lastBtLabel != null && lastProfileLabel != null && btValueView != null && profileValueView != null) {
			final Typeface tf = android.graphics.Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

			lastBtLabel.setTypeface(tf);
			lastProfileLabel.setTypeface(tf);
			btValueView.setTypeface(tf);
			profileValueView.setTypeface(tf);

			int color = ThemeUtils.getSkinColor(activity, ThemeUtils.getThemeId(activity));
			btValueView.setTextColor(color);
			profileValueView.setTextColor(color);

			final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			// If no value has been stored yet, both labels show the "no next" string.
			btValueView.setText(mPreferences.getString("bt_last_bt", getString(R.string.timers_week_no_next_label)));
			profileValueView.setText(mPreferences.getString("bt_last_profile", getString(R.string.timers_week_no_next_label)));
		}
	}

	/**
	 * List is being reloaded, labels are being refreshed. Receiver is being
	 * registered to get information about change of profile, for which UI must
	 * be refreshed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshLabels();
		refreshList();
		// A new receiver is registered on every resume and unregistered in onPause. The two calls
		// must stay paired, because unregistering a receiver that is not registered throws.
		profileChangedReceiver = new BTOverviewReceiver(this);
		IntentFilter intentFoProfileChanged = new IntentFilter("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION");
		getActivity().registerReceiver(profileChangedReceiver, intentFoProfileChanged);
	}

	/**
	 * Receiver that was registered in onResume is unregistered.
	 */
	@Override
	public void onPause() {
		getActivity().unregisterReceiver(profileChangedReceiver);
		super.onPause();
	}

	/**
	 * Re-sets values from methods refreshLabels and reload from overviewAdapter
	 */
	public void refreshList() {
		refreshLabels();
		if (overviewAdapter == null) {
			overviewAdapter = new BTOverviewAdapter(getActivity());
			setListAdapter(overviewAdapter);
		} else {
			overviewAdapter.reload();
		}
	}

	/**
	 * If the row has no bluetooth, shows dialog to add a bluetooth to the
	 * profile of the row. Otherwise shows edit dialog of the bluetooth.
	 */
	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		final BTOverviewAdapter adapter = (BTOverviewAdapter) l.getAdapter();
		// A row holds the Profile at index 0 and either a BTItem or null at index 1. A null row is
		// ignored.
		final Object[] row = adapter.getRow(position);
		if (row != null) {
			// add BT item
			if (row[1] == null) {
				// The profile is kept so that onActivityResult can attach the picked item to it.
				pendingProfile = (Profile) row[0];
				if (activity != null) {
					BTManagerListActivity.showAddBtDialog(activity, this, pendingProfile, null);
					Log.e("SVC", "volana aktivita pro result");
				}
			} else {
				// edit
				final Profile mProfile = (Profile) row[0];
				final BTItem mBTItem = (BTItem) row[1];
				/*
				 * Elsewhere bt can't be edited in this activity
				 */
				if (mBTItem.mac != null && mBTItem.mac.equals("-2")) {
					Toast.makeText(getActivity(), R.string.elsewhere_bt_cant_be_edited_toast, Toast.LENGTH_LONG).show();
				} else {
					// position is -1 here, and profileId comes from the row's profile.
					BTManagerListActivity.showEditDialog(activity, mBTItem, this, -1, mProfile.profileId);
				}
			}
		}
	}

	/**
	 * Handles a picked bluetooth. For request 53421 it is stored as BT of the
	 * pending profile, unless it is already there. For request 654321 it is
	 * stored on its own.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 53421) {
			if (resultCode == Activity.RESULT_OK) {
				final BTItem btItem = data.getParcelableExtra("extra_bt");
				if (pendingProfile != null) {
					// Duplicates are matched by id only. A duplicate shows a toast and returns
					// early, which leaves pendingProfile set.
					for (final BTItem i : pendingProfile.bluetoothDevices) {
						if (btItem.id == i.id) {
							final StringBuilder msg = new StringBuilder();
							msg.append(getString(R.string.pref_profiles_bt_already_in_list_pre_msg));
							msg.append(" ").append(btItem.name).append(" ");
							msg.append(getString(R.string.pref_profiles_bt_already_in_list_post_msg));
							Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
							return;
						}
					}
					// vypnuti BT
					if (btItem.enabled && BTItem.isEnabledElsewhere(getActivity(), pendingProfile, btItem, false)) {
						btItem.enabled = false;
					}
					try {
						Log.e("SVC", "BT on activity");
						ProfileDatabase.addBTToProfile(getActivity(), btItem, pendingProfile.profileId);
					} catch (final SQLiteException e) {
						Toast.makeText(getActivity(), R.string.bt_overview_save_error_msg, Toast.LENGTH_LONG).show();
					}
					// pendingProfile is cleared whether the save succeeded or failed.
					pendingProfile = null;
				}
			}
		} else if (requestCode == 654321) {
			if (resultCode == Activity.RESULT_OK) {
				final BTItem btItem = data.getParcelableExtra("extra_bt");
				if (btItem != null) {
					// When an active duplicate exists, the item is first updated as inactive. If
					// that update fails, the method returns before the save.
					if (BTItem.hasActiveDuplicate(getActivity(), btItem)) {
						try {
							btItem.enabled = false;
							ProfileDatabase.updateBtItem(getActivity(), btItem);
						} catch (final SQLiteException e) {
							Toast.makeText(getActivity(), R.string.bt_overview_save_error_msg, Toast.LENGTH_LONG).show();
							return;
						}
					}
					try {
						ProfileDatabase.updateBtItem(getActivity(), btItem);
					} catch (final SQLiteException e) {
						Toast.makeText(getActivity(), R.string.bt_overview_save_error_msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Shows menu items settings and manage.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.bt_overview_menu, menu);
	}

	/**
	 * Menu items manage and settings can be selected. On Manage start up
	 * Activity for managing items. On Settings, start up Activity for changing
	 * settings.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_manage_bt:
			MainTabsActivity.finishOnLeave = false;
			final Intent intent = new Intent(getActivity(), BTManagerListActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_preferences:
			MainTabsActivity.finishOnLeave = false;
			final Intent pIntent = new Intent(getActivity(), Preferences.class);
			startActivity(pIntent);
			break;
		default:
			// Returning false lets other handlers deal with items not listed here.
			result = false;
			break;
		}
		return result;
	}

}
