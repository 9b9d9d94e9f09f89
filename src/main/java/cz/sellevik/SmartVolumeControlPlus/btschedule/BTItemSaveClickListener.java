/*
 * Validates and saves the name and MAC address typed into the manual add dialog. The MAC must be
 * exactly 17 characters and the name non-empty; then the device is looked up by MAC. What happens
 * next depends on whether the device is already stored and on the type of the target screen.
 * Overview screens get it linked to the profile, the manager screen gets a new row, and the
 * profiles screen receives it through the list callback with no database write.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.ProfilesFragment;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.CustomEditText;

import java.util.Iterator;

class BTItemSaveClickListener implements View.OnClickListener {

    private final EditText nameField;
    private final CustomEditText macField;
    private final Context context;
    private final Object target;
    private final Dialog dialog;
    private final Profile profile;
    private final BtItemListManager callback;

    BTItemSaveClickListener(EditText editText, CustomEditText customEditText, Context context, Object obj, Dialog dialog, Profile profile, BtItemListManager btItemListManager) {
        this.nameField = editText;
        this.macField = customEditText;
        this.context = context;
        this.target = obj;
        this.dialog = dialog;
        this.profile = profile;
        this.callback = btItemListManager;
    }

    @Override
    public void onClick(View view) {
        String name = this.nameField.getText().toString();
        String mac = this.macField.getText().toString();
        // Length 17 fits a full colon-separated address such as AA:BB:CC:DD:EE:FF. The MAC is
        // checked before the name, so when both are wrong only the MAC toast shows.
        if (mac == null || mac.length() != 17) {
            Toast.makeText(this.context, R.string.bt_mac_dialog_error, Toast.LENGTH_SHORT).show();
        } else if (name == null || name.length() < 1) {
            Toast.makeText(this.context, R.string.bt_input_error, Toast.LENGTH_SHORT).show();
        } else if (mac == null || mac.length() == 17 || mac.length() == 0) {
            // An existing MAC reuses the stored device: its id is fetched by getBTItemId instead
            // of inserting a second row.
            if (ProfileDatabase.btItemExists(this.context, mac)) {
                Log.e("SVC", "bt jiz existuje");
                BTItem btItem = new BTItem();
                btItem.name = name;
                btItem.mac = mac;
                if (this.target instanceof BTOverviewListFragment) {
                    btItem.id = ProfileDatabase.getBTItemId(this.context, btItem);
                    this.dialog.dismiss();

                    Log.e("SVC", "bt uz se mel schovat!");
                    // Compares by id, so a device already linked to this profile is refused with a
                    // toast built as pre message, name, post message, and nothing is written.
                    Iterator iterator = this.profile.bluetoothDevices.iterator();
                    while (iterator.hasNext()) {
                        BTItem btItem2 = (BTItem) iterator.next();
                        if (btItem.id == btItem2.id) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(this.context.getString(R.string.pref_profiles_bt_already_in_list_pre_msg));
                            stringBuilder.append(" ").append(btItem.name).append(" ");
                            stringBuilder.append(this.context.getString(R.string.pref_profiles_bt_already_in_list_post_msg));
                            Toast.makeText(this.context, stringBuilder, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // When isEnabledElsewhere returns true, the device is linked to this profile
                    // in the disabled state rather than enabled.
                    if (btItem.enabled && BTItem.isEnabledElsewhere(this.context, this.profile, btItem, false)) {
                        btItem.enabled = false;
                    }
                    try {
                        // A failed link shows a toast, but the dialog still closes and the list
                        // still reloads below.
                        ProfileDatabase.addBTToProfile(this.context, btItem, this.profile.profileId);
                    } catch (SQLiteException e) {
                        Toast.makeText(this.context, R.string.bt_overview_save_error_msg, Toast.LENGTH_LONG).show();
                    }
                    this.dialog.dismiss();
                    ((BTOverviewListFragment) this.target).refreshList();
                    return;
                } else if (this.target instanceof ProfilesFragment) {
                    btItem.id = ProfileDatabase.getBTItemId(this.context, btItem);
                    this.dialog.dismiss();
                    // The profiles screen only receives the item with its stored id; no database
                    // write happens here.
                    this.callback.addItem(btItem);
                } else {
                    // Any other target, including the manager list, refuses a MAC that is already
                    // stored.
                    Toast.makeText(this.context, R.string.bt_input_error_exists, Toast.LENGTH_SHORT).show();
                }
            } else {
                this.dialog.dismiss();
                BTItem btItem = new BTItem();
                btItem.name = name;
                btItem.mac = mac;
                if (this.target instanceof BTManagerListActivity) {
                    // A new device on the manager screen is inserted and the list reloaded from
                    // the database.
                    ProfileDatabase.insertBTItem(context, btItem);
                    ((BTManagerListActivity) context).refreshList();
                } else if (this.target instanceof BTOverviewListFragment && profile != null) {
                    Log.e("SVC2", "bt uz se mel schovat!");
                    ProfileDatabase.addBTToProfile(this.context, btItem, profile.profileId);
                    ((BTOverviewListFragment) target).refreshList();
                } else if (this.target instanceof ProfilesFragment) {
                    // This path writes nothing, so the item carries -1 rather than a database id.
                    btItem.id = -1;
                    this.callback.addItem(btItem);
                    Log.e("SVC", "skryt dialog");
                }
            }
        } else {
            Toast.makeText(this.context, R.string.bt_mac_dialog_error, Toast.LENGTH_SHORT).show();
        }
    }
}
