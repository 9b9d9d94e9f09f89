package cz.sellevik.SmartVolumeControlPlus;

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

/**
 * This class represents main fragment containing list of profiles and their locations. When a
 * location is pressed, the edit location profile activity opens. Also, in the top of the list are
 * shown last GPS status and last matching profile.
 * 
 */
public class LocationOverviewListFragment extends SherlockListFragment {

    private BroadcastReceiver profileReceiver;

    // Labels and values for last GPS status and last matching profile
    private TextView lastGpsLabel;
    private TextView lastProfileLabel;
    private TextView lastGpsValue;
    private TextView lastProfileValue;

    // Actually selected profile, needed to store its ID
    private Profile selectedProfile = null;

    private LocationListAdapter adapter;

    private View rootView;

    /**
     * This is static and assigned in onActivityCreated; updateHeader reads fonts, theme and
     * preferences through it.
     */
    private static Context appContext;

    public static LocationOverviewListFragment newInstance() {
        return new LocationOverviewListFragment();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIS) {

        // This assumes a non-null container, since its context is used before inflation.
        com.google.a.a.a.ao.a(container.getContext()).a(VolumeUtils.trackingId)
                .c("Location overview list fragment");

        // Inflate location list
        final View v = inflater.inflate(R.layout.location_overview_fragment,
                container, false);
        rootView = v;

        return v;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.actionbarsherlock.app.SherlockListFragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // This is set before the first updateHeader call below, which needs it.
        appContext = getActivity();

        // Set this fragment to contain options menu
        setHasOptionsMenu(true);

        // Restore last GPS status labels
        lastGpsLabel = (TextView) rootView
                .findViewById(R.id.gps_top_item_last_gps_label);
        lastProfileLabel = (TextView) rootView
                .findViewById(R.id.gps_top_item_last_profile_label);
        lastGpsValue = (TextView) rootView
                .findViewById(R.id.gps_top_item_gps_value);
        lastProfileValue = (TextView) rootView
                .findViewById(R.id.gps_top_item_profile_value);

        updateHeader();

        getListView().setDividerHeight(0);
    }

    /**
     * Updates header item with last GPS status and with last matching profile, read from
     * preferences.
     */
    final void updateHeader() {

        // The header can only be filled once onActivityCreated has found all four views; earlier
        // calls do nothing.
        if (lastGpsLabel == null || lastProfileLabel == null
                || lastGpsValue == null || lastProfileValue == null) {
            return;
        }

        // Set regular font to profile name values
        final Typeface regular = Typeface.createFromAsset(appContext.getAssets(),
                "Roboto-Regular.ttf");
        lastGpsLabel.setTypeface(regular);
        lastProfileLabel.setTypeface(regular);
        lastGpsValue.setTypeface(regular);
        lastProfileValue.setTypeface(regular);

        final int selectedTheme = ThemeUtils.getThemeId(appContext);
        final int color = ThemeUtils.getSkinColor(appContext, selectedTheme);
        lastGpsValue.setTextColor(color);
        lastProfileValue.setTextColor(color);

        // Get last values from shared preferences
        final SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(appContext);
        // getString needs the fragment to be attached; without it the old header text stays.
        try {
            // Update UI
            lastGpsValue.setText(sp.getString("gps_last_gps", getString(
                    R.string.timers_week_no_next_label)));
            // With no stored value, both fields fall back to the same placeholder label.
            lastProfileValue.setText(sp.getString("gps_last_profile", getString(
                    R.string.timers_week_no_next_label)));
        } catch (IllegalStateException e) {
            // Fragment is not attached, keep the current values
        }
    }

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockFragment#onResume()
     */
    @Override
    public void onResume() {

        super.onResume();

        // Update header and reload list
        updateHeader();
        // The list is rebuilt from the database on every resume, so edits made in other screens
        // show up.
        reloadList();

        // Register profile receiver
        profileReceiver = new LocationOverviewReceiver(this);
        IntentFilter filter = new IntentFilter(
                "cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION");
        getActivity().registerReceiver(profileReceiver, filter);

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {

        // Unregister profile receiver
        getActivity().unregisterReceiver(profileReceiver);

        super.onPause();
    }

    /**
     * Reload list according to the current content of the database.
     */
    public void reloadList() {
        updateHeader();

        // The adapter is created once and afterwards only reloaded.
        if (adapter == null) {
            // Set up adapter for GPS location panel
            adapter = new LocationListAdapter(getActivity());
            setListAdapter(adapter);
        } else {
            // Reload GPS locations
            adapter.reload();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockListFragment#onListItemClick(android.widget.ListView,
     * android.view.View, int, long)
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Retrieve profile and its location on the specified position
        final Object[] item = ((LocationListAdapter) l.getAdapter()).resolveRow(position);

        // Determine if it represents location or profile item
        if (item != null) {
            // resolveRow gives a profile and a location; a null location means the row is a
            // profile row, and a null result is ignored.
            if (item[1] == null) {
                // It is a profile item, remember the profile and let the user add a location
                selectedProfile = (Profile) item[0];
                // The profile is remembered so the add result in onActivityResult knows which
                // profile to attach the location to.
                DialogLauncher.showAddLocationDialog(this);
            } else {
                // It is a location item, create and start location add activity
                final Profile p = (Profile) item[0];

                final ProfileLocation pl = (ProfileLocation) item[1];

                // Determine, if it is "Elsewhere" location
                if (pl.radius == -2) {
                    // It cannot be edited, just inform and return without editing
                    Toast.makeText(getActivity(), R.string.elsewhere_cant_be_edited_toast, Toast.LENGTH_LONG)
                            .show();
                } else {
                    // It is a regular location profile, start edit activity
                    Intent intent = new Intent(getActivity(),
                            ProfileLocationAddMapActivity.class);
                    intent.putExtra("intent_edit_location", pl);
                    intent.putExtra("intent_edit_location_pos", position);
                    // The owning profile id is passed, unlike the location manager, which passes
                    // -1.
                    intent.putExtra("intent_edit_location_profile_id",
                            p.profileId);
                    try {
                        MainTabsActivity.finishOnLeave = false;
                        // Request 12346 marks an edit; its result is handled in onActivityResult.
                        startActivityForResult(intent, 12346);
                    } catch (Exception ex) {
                        Toast.makeText(appContext, getString(R.string.maps_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Determine, if activity being called back is map activity
        if (requestCode == 12345) {
            // Is there some response from the map activity?
            if (resultCode == Activity.RESULT_OK) {
                // Retrieve edited profile location
                ProfileLocation resultLoc = intent
                        .getParcelableExtra("extra_location");

                // Add results that arrive with no remembered profile are ignored.
                if (selectedProfile != null) {
                    // Add new location to actually selected profile
                    for (ProfileLocation loc : selectedProfile.locations) {
                        // A location already linked to the profile is rejected by matching
                        // profileId. The return skips clearing selectedProfile.
                        if (resultLoc.profileId == loc.profileId) {
                            StringBuilder msgBuf = new StringBuilder();
                            msgBuf.append(getString(R.string.pref_profiles_locations_already_in_list_pre_msg));
                            msgBuf.append(" ").append(resultLoc.label).append(" ");
                            msgBuf.append(getString(R.string.pref_profiles_locations_already_in_list_post_msg));
                            Toast.makeText(getActivity(), msgBuf, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Verify location, if overlaps other location
                    if (resultLoc.active) {
                        // An active location that overlaps another one is added as inactive
                        // instead of being refused.
                        if (ProfileLocation.showOverlapWarningIfAny(getActivity(), selectedProfile, resultLoc, false)) {
                            resultLoc.active = false;
                        }
                    }

                    // Link together location and profile
                    try {
                        // If this add fails, the error toast is shown, and selectedProfile is
                        // still cleared below.
                        ProfileDatabase.addLocationToProfile(getActivity(), resultLoc, selectedProfile.profileId);
                    } catch (SQLiteException e) {
                        // Show some error message, that the item cannot be added
                        Toast.makeText(getActivity(), R.string.location_overview_save_error_msg,
                                Toast.LENGTH_LONG).show();
                    }

                    // Forget the selected profile
                    selectedProfile = null;

                }
            }
        } else if (requestCode == 12346) {
            // Is there some response from the location add activity?
            if (resultCode == Activity.RESULT_OK) {
                // Retrieve edited profile location
                ProfileLocation resultLoc = intent
                        .getParcelableExtra("extra_location");

                // Update altered location into database
                if (resultLoc != null) {
                    try {

                        // Check, if the edited location doesn't overlap another location
                        // If it does, just disable it
                        if (ProfileLocation.showGlobalOverlapWarning(getActivity(), resultLoc)) {
                            // An overlapping edit is stored as inactive: the active flag is
                            // written first, then the full record.
                            resultLoc.active = false;
                            ProfileDatabase.updateLocationActive(getActivity(), resultLoc);
                        }

                        ProfileDatabase.updateLocation(getActivity(), resultLoc);
                    } catch (SQLiteException e) {
                        // Show some error message, that the item cannot be
                        // updated
                        Toast.makeText(getActivity(), R.string.location_overview_save_error_msg,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // No location: it was removed from its profile (or deleted), so unlink it
                    int locationId = intent.getIntExtra("intent_edit_location_id", -1);
                    try {
                        Profile p = ProfileDatabase.getProfile(getActivity(),
                                intent.getIntExtra("intent_edit_location_profile_id", -1));
                        for (int i = 0; p != null && i < p.locations.size(); i++) {
                            if (p.locations.get(i).profileId == locationId) {
                                p.locations.remove(i);
                                ProfileDatabase.updateProfile(getActivity(), p);
                                break;
                            }
                        }
                    } catch (SQLiteException e) {
                        Toast.makeText(getActivity(), R.string.location_overview_save_error_msg,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.location_overview_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean retVal = true;
        switch (item.getItemId()) {
            case R.id.menu_preferences:
                MainTabsActivity.finishOnLeave = false;
                startActivity(new Intent(getActivity(), Preferences.class));
                break;
            case R.id.menu_manage_locations:
                MainTabsActivity.finishOnLeave = false;
                startActivity(new Intent(getActivity(), LocationManagerListActivity.class));
                break;
            default:
                // Returning false leaves unknown items to other menu handlers.
                return false;
        }
        return retVal;
    }
}
