/*
 * Shows a list of profiles and their wifi networks beneath a header holding the last wifi and last
 * profile read from shared preferences. While resumed, it listens for the profile-changed
 * broadcast, and reloadList refreshes both the header and the adapter. Clicking a row with no
 * network opens the add-wifi dialog and stores its profile in selectedProfile. The picked network
 * returns through onActivityResult under request code 54321. Results under 654321 carry an edited
 * network, and both kinds are written to ProfileDatabase.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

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

import java.util.Iterator;

public class WifiOverviewListFragment extends SherlockListFragment {

	private View rootView;
	/**
	 * Static, so it is shared by every instance and outlives the view; it is set in
	 * onActivityCreated and used by applyStyle and the click handlers.
	 */
	private static Context appContext;
	private TextView lastWifiLabel;
	private TextView lastProfileLabel;
	private TextView wifiValue;
	private TextView profileValue;
	private WifiOverviewAdapter adapter;
	private BroadcastReceiver profileChangeReceiver;
	/**
	 * Set when a row without a network is clicked, and read by onActivityResult to know which
	 * profile receives the picked network.
	 */
	private Profile selectedProfile = null;

	public static WifiOverviewListFragment newInstance() {
		return new WifiOverviewListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ao.a(container.getContext()).a(VolumeUtils.trackingId).c("Wifi overview list fragment");

		rootView = inflater.inflate(R.layout.wifi_overview_fragment, container,
				false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The header labels are looked up only here, after onCreateView has inflated rootView.
		appContext = getActivity();
		setHasOptionsMenu(true);

		lastWifiLabel = (TextView) rootView.findViewById(R.id.wifi_top_item_last_wifi_label);
		lastProfileLabel = (TextView) rootView.findViewById(R.id.wifi_top_item_last_profile_label);
		wifiValue = (TextView) rootView.findViewById(R.id.wifi_top_item_wifi_value);
		profileValue = (TextView) rootView.findViewById(R.id.wifi_top_item_profile_value);

		this.applyStyle();

		ListView listView = this.getListView();
		listView.setDividerHeight(0);
	}

	final void applyStyle() {

		// The null checks make this a no-op until onActivityCreated has found all four TextViews.
		if (lastWifiLabel != null
				&& lastProfileLabel != null
				&& wifiValue != null
				&& profileValue != null) {

			Typeface regular = Typeface.createFromAsset(
					appContext.getAssets(), "Roboto-Regular.ttf");
			
			lastWifiLabel.setTypeface(regular);
			lastProfileLabel.setTypeface(regular);
			wifiValue.setTypeface(regular);
			profileValue.setTypeface(regular);
			
			int theme = ThemeUtils.getThemeId(appContext);
			// The colour is derived from the theme id, so both value texts follow the chosen skin.
			int color = ThemeUtils.getSkinColor(appContext, theme);

			wifiValue.setTextColor(color);
			profileValue.setTextColor(color);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
			
			// When a preference has never been written, each value shows this same no-next label
			// string.
			final String lastWifi = getString(R.string.timers_week_no_next_label);
			wifiValue.setText(prefs.getString("wifi_last_wifi", lastWifi));
			
			final String lastProfile = getString(R.string.timers_week_no_next_label);
			profileValue.setText(prefs.getString("wifi_last_profile", lastProfile));

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		this.applyStyle();
		// reloadList calls applyStyle too, so the header is restyled twice on resume; this picks
		// up preference changes made while paused.
		reloadList();

		// A new receiver is built on every resume, and onPause must unregister it so receivers do
		// not pile up on the activity.
		profileChangeReceiver = new WifiScanReceiver(this);
		IntentFilter filter = new IntentFilter("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION");
		getActivity().registerReceiver(profileChangeReceiver, filter);
	}

	@Override
	public void onPause() {
		// Unregisters the receiver created in the preceding onResume, before the superclass pause.
		getActivity().unregisterReceiver(profileChangeReceiver);
		super.onPause();
	}

	public void reloadList() {
		this.applyStyle();

		// The adapter is created once and later only reloaded, keeping the same adapter attached
		// to the ListView.
		if (adapter == null) {
			adapter = new WifiOverviewAdapter(getActivity());
			setListAdapter(adapter);
		} else {
			adapter.reload();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		WifiOverviewAdapter adapter = (WifiOverviewAdapter) l.getAdapter();
		// Each row is an array with the Profile at index 0 and either a WiFiItem or null at index
		// 1.
		Object[] item = adapter.getRow(position);
		if (item != null) {
			// A null second slot marks a row with no network; the profile is remembered so
			// onActivityResult can attach the network picked for it.
			if (item[1] == null) {
				selectedProfile = (Profile) item[0];
				// appContext is only set after onActivityCreated, so clicks before that open
				// nothing.
				if (appContext != null) {
					WifiManagerListActivity.showAddWifiDialog(appContext, this, selectedProfile, null);
					Log.e("SVC", "volana aktivita pro result");
				}
			} else {
				
				Profile profile = (Profile) item[0];
				WiFiItem wifi = (WiFiItem) item[1];
				if ( wifi.bssid != null && wifi.bssid.equals("-2") ) {
					// a bssid of "-2" marks the elsewhere item, which cannot be edited
					Toast.makeText(getActivity(), R.string.elsewhere_wifi_cant_be_edited_toast, Toast.LENGTH_LONG).show();
				} else {
					WifiManagerListActivity.showEditDialog(appContext,
							wifi, this, -1, profile.profileId);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		// 54321 is the code WifiPickClickListener uses when it starts WifiManagerListActivity from
		// this fragment.
		if (requestCode == 54321) {
			if (resultCode == Activity.RESULT_OK) {
				WiFiItem wifi = (WiFiItem) returnedIntent.getParcelableExtra("extra_wifi");
				// Without a remembered profile, the picked network is ignored.
				if (selectedProfile != null) {

					// check if the wifi to be added is present in the current profile
					boolean exists = false;
					// Duplicates are detected by networkId only, e.g. a picked network with id 5
					// is rejected if the profile already lists id 5, whatever its ssid.
					for (Iterator iterator = selectedProfile.wifiNetworks.iterator(); iterator.hasNext(); ) {
						WiFiItem existingProfile = (WiFiItem) iterator.next();
						if ( wifi.networkId == existingProfile.networkId ) {
							exists = true;
							break;
						}
					}
					if ( ! exists ) {
						// selctedProfile variable is set when user adds new wifi item to the list in wifi overview
						if ( wifi.enabled && WiFiItem.showOverlapWarning(getActivity(), selectedProfile, wifi, false) ) {
							// if another profile contains this wifi, set this item to false to indicate disabled
							wifi.enabled = false;
						}
						// The network is stored even when the overlap warning fired, just with
						// enabled false.
						try {
							ProfileDatabase.addWifiItemToProfile(getActivity(), wifi,
									selectedProfile.profileId);
						} catch ( SQLiteException err ) {
							// A database failure only shows a toast; selectedProfile is still
							// cleared below.
							Toast.makeText(getActivity(), R.string.wifi_overview_save_error_msg, Toast.LENGTH_LONG).show();
						}

						// Cleared only after an add attempt; on a duplicate it stays set for the
						// next result.
						selectedProfile = null;
					} else {

						StringBuilder msg = new StringBuilder();
						msg.append(getString(R.string.pref_profiles_wifi_already_in_list_pre_msg));
						msg.append(" ").append(wifi.ssid).append(" ");
						msg.append(getString(R.string.pref_profiles_wifi_already_in_list_post_msg));
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

					}
				}
			}
		} else if (requestCode == 654321) {
			if (resultCode == Activity.RESULT_OK) {
				WiFiItem wifi = (WiFiItem) returnedIntent.getParcelableExtra("extra_wifi");
				if (wifi != null) {
					// When showOverlapToast reports a clash, the network is first saved disabled
					// with -1; a failure there returns before the update, otherwise updateWifiItem
					// runs whether or not there was a clash.
					if ( WiFiItem.showOverlapToast(getActivity(), wifi) ) {
						try {
							wifi.enabled = false;
							ProfileDatabase.saveWifiItem(getActivity(), wifi, -1);
						} catch ( SQLiteException err ){
							Toast.makeText(getActivity(), R.string.wifi_overview_save_error_msg, Toast.LENGTH_LONG).show();
							return;
						}
					}
					try {
						ProfileDatabase.updateWifiItem(getActivity(), wifi);
					} catch ( SQLiteException err ){
						Toast.makeText(getActivity(), R.string.wifi_overview_save_error_msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.wifi_overview_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_preferences:
			// Both menu entries clear MainTabsActivity.finishOnLeave before starting their screen.
			MainTabsActivity.finishOnLeave = false;
			Intent preferencesIntent = new Intent(this.getActivity(), Preferences.class);
			this.startActivity(preferencesIntent);
			return true;

		case R.id.menu_manage_wifi:
			MainTabsActivity.finishOnLeave = false;
			Intent wifiListIntent = new Intent(this.getActivity(), WifiManagerListActivity.class);
			this.startActivity(wifiListIntent);
			return true;

		default:
			// Unknown ids return false so other handlers may process the item.
			return false;
		}
	}
}
