package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

import java.util.ArrayList;

/**
 * This listener checks and unchecks additional controls for the list items.
 */
class BTItemCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Link to the parent.
     */
    final BtItemListManager owner;

    /**
     * Constructor of this class.
     *
     * @param owner Link to the parent of this instance.
     */
    BTItemCheckListener(BtItemListManager owner) {
        this.owner = owner;
    }

    /**
     * Toggling on runs two checks in order: first against this list, then against every stored
     * item. Either hit reverts the switch and disables the item.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //Get attached view
        View parentView = (View) buttonView.getParent();
        int clickIndex = -1;
        //Look for the item which has this view
        for (int i = 0; i < owner.itemViews.size(); i++) {
            // Views are matched by identity. itemViews and items are parallel lists, so the index
            // found here selects the item.
            if (parentView == owner.itemViews.get(i)) {
                clickIndex = i;
                break;
            }
        }
        //If something goes wrong, exit.
        if (clickIndex == -1) return;
        //Else get the linked item
        BTItem item = (BTItem) owner.items.get(clickIndex);
        //Set new state for the item
        item.enabled = isChecked;
        //If it was checked(toggled on), check for overlapping with existing items.
        //If it does, then toggle it again off.
        if (isChecked) {
            //Check the overlapping with elements in this list
            if (BTItem.isOverlapping(owner.context, item, owner.items)) {
                //Item overlaps -> toggle and show message
                Toast.makeText(owner.context, R.string.pref_profiles_bt_overlapped_toggle_local_msg, Toast.LENGTH_SHORT).show();
                // setChecked(false) fires this listener again with false, which only clears
                // enabled and runs no check.
                buttonView.setChecked(false);
                item.enabled = false;
                //Check for overlapping elsewhere
            } else {
                //Get all items from everywhere and check for overlapping
                try {
                    ArrayList<Profile> allItems = ProfileDatabase.getProfiles(owner.context);
                    // A SQLiteException from loading leaves the item enabled, so a failed load
                    // skips the global check.
                    String overlapError = BTItem.findOverlappingProfile(owner.context, item, allItems, owner.profileId, -1);
                    if (overlapError != null) {
                        //Item overlaps -> toggle and show message
                        StringBuilder message = new StringBuilder();
                        message.append(owner.context.getString(R.string.pref_profiles_bt_overlapped_toggle_global_msg));
                        message.append(" ").append(overlapError);
                        Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
                        buttonView.setChecked(false);
                        item.enabled = false;
                    }
                } catch (SQLiteException ex) {
                    //Items could not be loaded, the item stays enabled
                }
            }
        }
    }
}
