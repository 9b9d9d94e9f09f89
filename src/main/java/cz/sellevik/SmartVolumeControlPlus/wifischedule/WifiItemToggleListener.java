/*
 * Handles the enable toggle on one row of the overview list and is bound to that row's item,
 * button and owning profile. Enabling is checked the same way as in the profile editor: a BSSID or
 * SSID must be present, depending on the pref_wifi_change_by preference, and showOverlapWarning
 * can veto it. Any accepted change, on or off, is saved at once under the profile's id. After
 * saving, a warning appears if VolumeUtils finds several location matches.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;

class WifiItemToggleListener implements CompoundButton.OnCheckedChangeListener {
    final WifiOverviewAdapter owner;
    private final WiFiItem item;
    private final ToggleButton toggle;
    private final Profile profile;

    WifiItemToggleListener(WifiOverviewAdapter owner, WiFiItem item, ToggleButton toggle, Profile profile) {
        this.owner = owner;
        this.item = item;
        this.toggle = toggle;
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        this.item.enabled = b;

        if(b) {
            if(PreferenceManager.getDefaultSharedPreferences(this.owner.context).getBoolean("pref_wifi_change_by", false)) {
                if (this.item.bssid == null || this.item.bssid.equals("")) {
                    Toast.makeText(this.owner.context, R.string.wifi_input_error_enable, Toast.LENGTH_SHORT).show();
                    // Unchecking calls this listener again with false, which clears the flag and
                    // saves the disabled state before this return runs.
                    this.toggle.setChecked(false);
                    return;
                }
            }
            else {
                if (this.item.ssid == null || this.item.ssid.equals("")) {
                    Toast.makeText(this.owner.context, R.string.wifi_input_error_enable, Toast.LENGTH_SHORT).show();
                    this.toggle.setChecked(false);
                    return;
                }
            }
            if(WiFiItem.showOverlapWarning(this.owner.context, this.profile, this.item, true)) {
                // The nested call caused by setChecked(false) already saves the disabled state;
                // the flag is also cleared here directly.
                compoundButton.setChecked(false);
                this.item.enabled = false;
                return;
            }
        }

        // Reached for every disable and for each enable that passed validation.
        try {
            ProfileDatabase.saveWifiItem(this.owner.context, this.item, this.profile.profileId);
            if(VolumeUtils.hasMultipleLocationMatches(this.owner.context)) {
                VolumeUtils.showElsewhereWarning(this.owner.context);
            }
        }
        catch(SQLiteException e) {
            // On a database error only a toast is shown, and the in-memory flag keeps the toggled
            // value.
            Toast.makeText(this.owner.context, R.string.wifi_overview_save_error_msg, Toast.LENGTH_LONG).show();
        }
    }
}
