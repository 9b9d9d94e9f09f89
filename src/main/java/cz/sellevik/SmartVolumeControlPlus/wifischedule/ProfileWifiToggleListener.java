/*
 * Checks an enable toggle on a row of the controller's Wi-Fi list before accepting it. It finds
 * the row by comparing the button's parent view with each entry of itemViews and uses the same
 * index in items, so the two lists must stay parallel. Enabling needs a BSSID when the
 * pref_wifi_change_by preference is on and an SSID otherwise. It is then refused if the item
 * overlaps another item in this list or a network in any stored profile. Each refusal shows a
 * toast and unchecks the button, while disabling only clears the flag.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

import java.util.ArrayList;

class ProfileWifiToggleListener implements CompoundButton.OnCheckedChangeListener {
    final WifiItemsController owner;

    ProfileWifiToggleListener(WifiItemsController owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        View parent = (View)compoundButton.getParent();
        for(int i = 0; i < this.owner.itemViews.size(); i++) {
            if(parent == this.owner.itemViews.get(i)) {
                WiFiItem item = (WiFiItem)this.owner.items.get(i);
                // The flag is set before validation. The overlap paths clear it directly, and the
                // early returns rely on setChecked(false) calling this listener again with false.
                item.enabled = b;

                if(b) {
                    // The preference defaults to false, so unless it is set the SSID is the field
                    // that must be present.
                    if(PreferenceManager.getDefaultSharedPreferences(this.owner.context).getBoolean("pref_wifi_change_by", false)) {
                        if (item.bssid == null || item.bssid.equals("")) {
                            Toast.makeText(this.owner.context, R.string.wifi_input_error_enable, Toast.LENGTH_SHORT).show();
                            compoundButton.setChecked(false);
                            return;
                        }
                    }
                    else {
                        if (item.ssid == null || item.ssid.equals("")) {
                            Toast.makeText(this.owner.context, R.string.wifi_input_error_enable, Toast.LENGTH_SHORT).show();
                            compoundButton.setChecked(false);
                            return;
                        }
                    }

                    // check overlap
                    if(WiFiItem.hasOverlap(this.owner.context, item, this.owner.items)) {
                        Toast.makeText(this.owner.context, R.string.pref_profiles_wifi_overlapped_toggle_local_msg, Toast.LENGTH_SHORT).show();
                        compoundButton.setChecked(false);
                        item.enabled = false;
                        break;
                    }

                    try {
                        // Loads every stored profile to look for a conflict outside this list; the
                        // controller's mode and -1 are passed to findOverlappingProfileName as
                        // they stand.
                        ArrayList profiles = ProfileDatabase.getProfiles(this.owner.context);
                        String overlappingProfile = WiFiItem.findOverlappingProfileName(this.owner.context, item, profiles, this.owner.mode, -1);
                        if(overlappingProfile != null) {
                            // The long toast joins the localized message and the conflicting
                            // profile's name with a single space.
                            StringBuilder builder = new StringBuilder();
                            builder.append(this.owner.context.getString(R.string.pref_profiles_wifi_overlapped_toggle_global_msg));
                            builder.append(" ").append(overlappingProfile);
                            Toast.makeText(this.owner.context, builder, Toast.LENGTH_LONG).show();
                            compoundButton.setChecked(false);
                            item.enabled = false;
                            break;
                        }
                    }
                    catch(SQLiteException sqle) {}
                }

                // Ends the search once the matching row has been handled; if no row matches,
                // nothing changes.
                break;
            }
        }
    }
}
