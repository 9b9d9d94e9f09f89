/*
 * Handles a profile device's on/off toggle in the overview list. The new state is written to that
 * profile unless the device is enabled in another profile, in which case the toggle is turned back
 * off.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.database.sqlite.SQLiteException;
import android.widget.CompoundButton;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;

class BTItemToggleListener implements CompoundButton.OnCheckedChangeListener {

    final BTOverviewAdapter parent;
    private final BTItem item;
    private final Profile profile;

    BTItemToggleListener(BTOverviewAdapter btOverviewAdapter, BTItem btItem, Profile profile) {
        this.parent = btOverviewAdapter;
        this.item = btItem;
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.item.enabled = z;
        // Switching off is always saved; switching on is saved only when isEnabledElsewhere
        // returns false.
        if (!z || !BTItem.isEnabledElsewhere(this.parent.context, this.profile, this.item, true)) {
            try {
                ProfileDatabase.updateBTInProfile(this.parent.context, this.item, this.profile.profileId);
                if (VolumeUtils.hasMultipleLocationMatches(parent.context)) {
                    VolumeUtils.showElsewhereWarning(parent.context);
                }
            } catch (SQLiteException e) {
                Toast.makeText(this.parent.context, R.string.bt_overview_save_error_msg, Toast.LENGTH_LONG).show();
            }
        } else {
            // setChecked fires this listener again with false, which takes the first branch and
            // saves the device as disabled.
            compoundButton.setChecked(false);
            this.item.enabled = false;
        }
    }
}
