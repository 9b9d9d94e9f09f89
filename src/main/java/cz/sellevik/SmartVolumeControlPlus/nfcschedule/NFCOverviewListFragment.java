/*
 * List fragment showing profiles with their NFC tags, under a header with the last scanned tag
 * name and the profile it switched to. onActivityCreated looks up the header views; updateHeader
 * needs them before it does anything. onResume refreshes the header and list and registers a
 * profile-change receiver, which onPause unregisters. Tapping a profile without a tag stores it in
 * pendingProfile and opens the saved-or-new dialog, and onActivityResult reads that field to
 * reject duplicates and attach the chosen tag. Tapping a profile with a tag opens the edit dialog,
 * whose result is checked for overlap and saved.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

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

import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;
import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;
import cz.sellevik.SmartVolumeControlPlus.Preferences;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

public class NFCOverviewListFragment extends SherlockListFragment {

    /**
     * Static, so it keeps the last activity any instance was attached to; it is set in
     * onActivityCreated and used for fonts, colors, preferences and dialogs.
     */
    private static Context activityContext;
    private NfcOverviewListAdapter listAdapter;

    private BroadcastReceiver profileReceiver;

    /**
     * Profile chosen by tapping a row without a tag; onActivityResult adds the returned tag or
     * rule to it. It is cleared only after a non-duplicate add was tried.
     */
    private Profile pendingProfile = null;

    private View rootView;

    private TextView lastNfcLabel;
    private TextView lastProfileLabel;
    private TextView nfcValue;
    private TextView profileValue;

    public static NFCOverviewListFragment newInstance() {
        return new NFCOverviewListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The parent's context is used only for the tracker call below.
        Context context = container.getContext();

        ao.a(context).a(VolumeUtils.trackingId).c("NFC overview list fragment");

        // attachToRoot is false because the fragment framework adds the returned view itself.
        rootView = inflater.inflate(R.layout.nfc_overview_fragment, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be set before updateHeader, which loads the font asset, theme color and preferences
        // through this context.
        activityContext = getActivity();

        setHasOptionsMenu(true);

        lastNfcLabel = (TextView) rootView.findViewById(R.id.nfc_top_item_last_nfc_label);
        lastProfileLabel = (TextView) rootView.findViewById(R.id.nfc_top_item_last_profile_label);
        nfcValue = (TextView) rootView.findViewById(R.id.nfc_top_item_nfc_value);
        profileValue = (TextView) rootView.findViewById(R.id.nfc_top_item_profile_value);

        updateHeader();

        // Zero divider height removes the lines between rows.
        getListView().setDividerHeight(0);
    }

    final void updateHeader() {

        // The fields stay null until onActivityCreated finds them, so earlier calls do nothing.
        if(lastNfcLabel != null && lastProfileLabel != null && nfcValue != null && profileValue != null) {
            // set fonts
            Typeface typeFace = Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Regular.ttf");
            lastNfcLabel.setTypeface(typeFace);
            lastProfileLabel.setTypeface(typeFace);
            nfcValue.setTypeface(typeFace);
            profileValue.setTypeface(typeFace);

            // set colors
            int themeId = ThemeUtils.getThemeId(activityContext);
            // Both value fields take the skin color of the current theme; the labels keep their
            // default color.
            int nfcColor = ThemeUtils.getSkinColor(activityContext, themeId);
            nfcValue.setTextColor(nfcColor);
            profileValue.setTextColor(nfcColor);

            // set values
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
            // NFCScanActivity writes nfc_last_name and nfc_last_profile after a successful switch;
            // until then both fields show the timers_week_no_next_label string.
            nfcValue.setText(preferences.getString("nfc_last_name", getString(R.string.timers_week_no_next_label)));
            profileValue.setText(preferences.getString("nfc_last_profile", getString(R.string.timers_week_no_next_label)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateHeader();

        refreshList();

        // register receiver
        profileReceiver = new NfcRefreshReceiver(this);
        // Matches the action NFCScanActivity.applyProfile broadcasts after switching profiles.
        IntentFilter intentFilter = new IntentFilter("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION");
        // Registered here and unregistered in onPause, so the receiver is live only while the
        // fragment is resumed; each resume creates a new receiver object.
        getActivity().registerReceiver(profileReceiver, intentFilter);
    }

    @Override
    public void onPause() {

        // unregister receiver
        getActivity().unregisterReceiver(profileReceiver);

        super.onPause();
    }

    public void refreshList() {

        updateHeader();

        // The adapter is built and attached on the first refresh; later refreshes reload that same
        // adapter.
        if(listAdapter == null) {
            listAdapter = new NfcOverviewListAdapter(getActivity());
            setListAdapter(listAdapter);
        }
        else {
            listAdapter.reload();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        NfcOverviewListAdapter adapter = (NfcOverviewListAdapter)l.getAdapter();
        // Each row is an array: index 0 holds the Profile, index 1 its NFCItem or null when the
        // profile has no tag.
        Object[] object = adapter.getRowAt(position);

        if(object != null) {

            if(object[1] == null) {
                // profile without assigned nfc tag
                pendingProfile = (Profile)object[0];
                // pendingProfile is set even when the static context is still null; in that case
                // no dialog opens.
                if(activityContext != null) {
                    NFCManagerListActivity.showSavedOrNewDialog(activityContext, this, pendingProfile, null);
                    Log.e("SVC", "volana aktivita pro result");
                }
            }
            else {
                // profile with assigned nfc tag
                Profile profile = (Profile)object[0];
                NFCItem nfcItem = (NFCItem)object[1];

                // Passes -1 as the list position together with the profile id, unlike
                // ItemViewClickListener, which passes a position and -1.
                NFCManagerListActivity.showEditDialog(activityContext, nfcItem, this, -1, profile.profileId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 8894 carries a freshly scanned tag under extra_nfc_id, the key
        // NFCReaderWriterActivity puts in its result.
        if(requestCode == 8894) {
            // result from save dialog
            if(resultCode == Activity.RESULT_OK) {
                NFCItem nfcItem = data.getParcelableExtra("extra_nfc_id");

                // A tag id already stored in the database is refused with a toast; otherwise the
                // add dialog opens for the pending profile.
                if (ProfileDatabase.nfcTagExists(activityContext, nfcItem.tagId)) {
                    // same nfc id found in database
                    Toast.makeText(activityContext, R.string.nfc_input_error_exists, Toast.LENGTH_SHORT).show();
                }
                else {
                    // Needs pendingProfile to be set; it was stored when a row without a tag was
                    // tapped.
                    NFCManagerListActivity.showAddDialog(activityContext, this, nfcItem, pendingProfile.profileId, null);
                }
            }
        }
        else if(requestCode == 7894) {
            // Request 7894 returns a rule under extra_nfc to attach to pendingProfile; when
            // pendingProfile is null the result is dropped.
            if(resultCode == Activity.RESULT_OK) {
                NFCItem newRule = data.getParcelableExtra("extra_nfc");

                if (pendingProfile != null) {
                    boolean allow = true;
                    for (NFCItem existRule : pendingProfile.nfcItems) {
                        // Duplicates are matched by database id, not by tag id: with existing
                        // rules 3 and 5, a new rule 5 shows the toast and nothing is saved.
                        if (newRule.id == existRule.id) {
                            // duplicate rule
                            allow = false;
                            StringBuilder message = new StringBuilder();
                            message.append(getString(R.string.pref_profiles_nfc_already_in_list_pre_msg));
                            message.append(" ").append(newRule.name).append(" ");
                            message.append(getString(R.string.pref_profiles_nfc_already_in_list_post_msg));
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }

                    if (allow) {

                        // new item will be enabled -> display warning if another enabled item overlaps
                        if (newRule.enabled) {
                            // When the warning call returns true the rule is still added, but
                            // stored disabled.
                            if(NFCItem.showOverlapToggleWarning(getActivity(), pendingProfile, newRule, false)) {
                                // disable switch and add rule
                                newRule.enabled = false;
                            }
                        }

                        try {
                            ProfileDatabase.addNfcItemToProfile(getActivity(), newRule, pendingProfile.profileId);
                        }
                        catch (SQLiteException e) {
                            // A failed insert only shows a toast; pendingProfile is still cleared
                            // below.
                            Toast.makeText(getActivity(), R.string.nfc_overview_save_error_msg, Toast.LENGTH_LONG).show();
                        }

                        // Not reached after a duplicate, so the profile stays pending then.
                        pendingProfile = null;
                    }
                }
            }
        }
        else if(requestCode == 4987) {
            // Request 4987 returns an edited rule under extra_nfc.
            if(resultCode == Activity.RESULT_OK) {

                NFCItem nfcItem = data.getParcelableExtra("extra_nfc");

                if(nfcItem != null) {

                    // The overlap check runs before any write, so a conflicting rule is stored
                    // disabled.
                    boolean overlapping = NFCItem.showOverlapWarning(getActivity(), nfcItem);

                    try {
                        // On overlap the disabled rule is first written through
                        // updateNfcItemInProfile and then through saveNfcItem. The single catch
                        // covers both writes, so a failure in the first skips the second.
                        if (overlapping) {
                            // there is conflict, disable switch and update
                            nfcItem.enabled = false;
                            ProfileDatabase.updateNfcItemInProfile(getActivity(), nfcItem, -1);
                        }

                        // update rule in db
                        ProfileDatabase.saveNfcItem(getActivity(), nfcItem);
                    }
                    catch (SQLiteException e) {
                        Toast.makeText(getActivity(), R.string.nfc_overview_save_error_msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu holds the manage-NFC and preferences items handled below.
        inflater.inflate(R.menu.nfc_overview_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_manage_nfc:
                // finishOnLeave is cleared before each screen starts, as NFCScanActivity also does
                // before opening the buy activity.
                MainTabsActivity.finishOnLeave = false;
                Intent nscActivity = new Intent(getActivity(), NFCManagerListActivity.class);
                startActivity(nscActivity);
                return true;
            case R.id.menu_preferences:
                MainTabsActivity.finishOnLeave = false;
                Intent prefsActivity = new Intent(getActivity(), Preferences.class);
                startActivity(prefsActivity);
                return true;
        }
        // Any other item returns false, so other handlers can still take it.
        return false;
    }

}
