package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.ProfilesFragment;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.Profile;

/**
 * Handles a tap on a discovered device. It routes the device by the type of
 * BTManagerListActivity.batchSource: profiles fragment, overview list or manager activity. All
 * shared state is read from that activity's static fields at click time.
 */
class BTListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Link to the owning broadcast receiver.
     */
    final BTDiscoverBroadcastReceiver receiver;

    /**
     * A discover adapter instance.
     */
    private final BTDiscoverAdapter adapter;

    /**
     * The actual context.
     */
    private final Context context;

    /**
     * Constructor of this class.
     *
     * @param receiver Link to the owning broadcast receiver.
     * @param adapter A discover adapter instance.
     * @param context The actual context.
     */
    BTListItemClickListener(BTDiscoverBroadcastReceiver receiver, BTDiscoverAdapter adapter, Context context) {
        this.receiver = receiver;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes the adapter, so the adapter must still hold the list the user tapped.
        BTItem newItem = adapter.getItem(position);
        Object batchSourceObject = BTManagerListActivity.batchSource;
        Dialog dialog = BTManagerListActivity.systemAddDialog;
        Profile profile = BTManagerListActivity.profileSource;
        BtItemListManager resultCallback = BTManagerListActivity.resultCallback;
        //Check for existence on this device
        if (ProfileDatabase.btItemExists(context, newItem.mac)) {
            //Item already exists, we can:
            //Restore it (if it is not in this list yet)
            //Toggle its state(enabled/disabled) if it is already in the list
            //Ask if we want to share it between lists if it is in some other list

            //Manager is profiles activity. Just add it.
            if (batchSourceObject instanceof ProfilesFragment) {
                //Try to get profile id from the database
                newItem.id = ProfileDatabase.getBTItemId(context, newItem);
                //Dismiss the source dialog window
                dialog.dismiss();
                //And try to add
                resultCallback.addItem(newItem);
            }
            //Manager is overview. Try to overwrite it with this item (save to the database).
            //Item can be in another list, only if it is not in this list yet.
            else if (batchSourceObject instanceof BTOverviewListFragment) {
                //Try to get profile id from the database
                newItem.id = ProfileDatabase.getBTItemId(context, newItem);
                //Dismiss the source dialog window
                dialog.dismiss();
                //Check for existence in this list
                for (Object entry : profile.bluetoothDevices) {
                    BTItem item = (BTItem) entry;
                    //Item already exists, show error and exit
                    if (newItem.id == item.id) {
                        StringBuilder errorMessage = new StringBuilder();
                        errorMessage.append(context.getString(R.string.pref_profiles_bt_already_in_list_pre_msg));
                        errorMessage.append(" ").append(newItem.name).append(" ");
                        errorMessage.append(context.getString(R.string.pref_profiles_bt_already_in_list_post_msg));
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                        //Must return, this ends this method
                        return;
                    }
                }
                //If we got here, the item is not in this list yet, save it to the database

                //If this item was already enabled, try if it does not overlap this profile
                if (newItem.enabled) {
                    //Item will overlap :(
                    if (BTItem.isEnabledElsewhere(context, profile, newItem, false)) {
                        // An overlapping item is still saved, but stored disabled instead of being
                        // rejected.
                        newItem.enabled = false;
                    }
                }

                try {
                    // On a database failure only a toast is shown; the dialog is still closed and
                    // the list still refreshed.
                    ProfileDatabase.addBTToProfile(context, newItem, profile.profileId);
                } catch (SQLiteException ex) {
                    Toast.makeText(context, R.string.bt_overview_save_error_msg, Toast.LENGTH_LONG).show();
                }
                //Close dialog
                dialog.dismiss();
                //Try to add item into the list
                ((BTOverviewListFragment)batchSourceObject).refreshList();
            } else {
                //It's elsewhere & can not be added to the instance of list we point to
                Toast.makeText(context, R.string.bt_input_error_exists, Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            //The item does not exist
            //Dismiss origin dialog window
            dialog.dismiss();
            //Reload activity
            if (batchSourceObject instanceof BTManagerListActivity) {
                // From the manager activity the item is stored without a profile and the whole
                // list is reloaded.
                ProfileDatabase.insertBTItem(context, newItem);
                ((BTManagerListActivity) batchSourceObject).refreshList();
                //Otherwise check if our external manager is list overview activity
            } else if (batchSourceObject instanceof BTOverviewListFragment && profile != null) {
                // Needs profile.profileId, which is why this branch also requires a non-null
                // profile.
                ProfileDatabase.addBTToProfile(context, newItem, profile.profileId);
                ((BTOverviewListFragment) batchSourceObject).refreshList();
                //Otherwise check if the manager is the profiles fragment
            } else if (batchSourceObject instanceof ProfilesFragment) {
                // -1 marks an item without a stored profile id. BTItemDeleteClickListener then
                // offers only removal from the list.
                newItem.id = -1;
                resultCallback.addItem(newItem);
            }
        }
    }
}
