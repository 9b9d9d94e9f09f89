/*
 * Validates the ssid and MAC typed into the manual entry dialog, then stores or attaches the
 * network, choosing the path by the type of target. A network that ProfileDatabase already knows
 * gets its networkId looked up and is linked to the overview's profile or handed to the profile
 * editor's controller. A new one is inserted, added to the profile, or passed to the controller
 * with networkId -1. Every validation failure returns before dismissing, so the dialog stays open
 * for correction.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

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

import java.util.Iterator;

class WifiSaveClickListener implements View.OnClickListener {
	
	private final EditText ssidInput;
	private final CustomEditText macInput;
	private final boolean macMode;
	private final Context context;
	private final Object target;
	private final Dialog dialog;
	private final Profile profile;
	private final WifiItemsController controller;
	
	WifiSaveClickListener(EditText ssidInput, CustomEditText macInput, boolean macMode, Context context, Object target, Dialog dialog,  Profile profile, WifiItemsController controller) {
		
		this.ssidInput = ssidInput;
		this.macInput = macInput;
		this.macMode = macMode;
		this.context = context;
		this.target = target;
		this.dialog = dialog;
		this.profile = profile;
		this.controller = controller;
	}
	
	@Override
	public void onClick(View view) {
		// zkontroluje se zadany text v poli a pokud je vse v
		// poradku, tak se pridam zaznam do databaze a s timto
		// zaznamem se upravi i adapter, ktery je namapovan na
		// listview
		final String ssid = this.ssidInput.getText().toString();
		final String mac = this.macInput.getText().toString();

		if (this.macMode) { // mod mac adresy
			if (mac == null || mac.length() != 17) {
				Toast.makeText(context, R.string.wifi_mac_dialog_error, Toast.LENGTH_SHORT).show();
				// vstup nemuze byt krtaci, 12 znaku pro MAC +
				// 5 ":" = 17 znaku
				return;
			}
		} else { // mod wifi SSID nazvu
			// In SSID mode an empty ssid is refused, while the MAC may be left blank.
			if (ssid == null || ssid.length() < 1) {
				Toast.makeText(context, R.string.wifi_input_error, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (mac != null) {
			// This check runs in both modes: a partial MAC such as 8 characters is refused even
			// when only the ssid was required, while an empty one passes.
			if (!(mac.length() == 17 || mac.length() == 0)) {
				Log.i("svc", "delka: " + mac.length());
				Toast.makeText(context, R.string.wifi_mac_dialog_error, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// True sends the input down the already-stored path, where the id is looked up instead of
		// inserting a new record.
		boolean exists = ProfileDatabase.wifiItemExists(context, ssid, mac); // zkontroluje existenci mac adresy nebo SSID ... pokud je vse v poradku
		if (exists) {

			final WiFiItem data = new WiFiItem();
			data.ssid = ssid;
			data.bssid = mac;
			if (this.target instanceof WifiOverviewListFragment) {
				// The stored id is looked up so the duplicate check and the profile link below
				// both use the database's networkId.
				data.networkId = ProfileDatabase.getWifiId(context, data);
				// The dialog is closed before the duplicate check, so a duplicate is reported by
				// toast after the dialog is gone.
				this.dialog.dismiss();

				boolean exists1 = false;
				for (Iterator iterator = profile.wifiNetworks.iterator(); iterator.hasNext(); ) {
					WiFiItem existingProfile = (WiFiItem) iterator.next();
					if (data.networkId == existingProfile.networkId) {
						exists1 = true;
						break;
					}
				}

				if (!exists1) {

					// An overlapping enabled network is still linked to the profile, but stored
					// disabled.
					if (data.enabled && WiFiItem.showOverlapWarning(context, profile, data, false)) {
						data.enabled = false;
					}
					try {
						ProfileDatabase.addWifiItemToProfile(context, data, profile.profileId);
					} catch (SQLiteException error) {
						Toast.makeText(context, R.string.wifi_overview_save_error_msg, Toast.LENGTH_LONG).show();
					}

					((WifiOverviewListFragment) this.target).reloadList();

				} else {
					
					StringBuilder msg = new StringBuilder();
					msg.append(context.getString(R.string.pref_profiles_wifi_already_in_list_pre_msg));
					msg.append(" ").append(data.ssid).append(" ");
					msg.append(context.getString(R.string.pref_profiles_wifi_already_in_list_post_msg));
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

				}
			} else if (this.target instanceof ProfilesFragment) { // pro editaci profilu
				data.networkId = ProfileDatabase.getWifiId(context, data);
				this.dialog.dismiss();
				// The controller runs its own duplicate and overlap checks on this networkId.
				this.controller.addItem(data);
			} else {
				// Any other target, such as the wifi manager list, treats an existing entry as an
				// error and leaves the dialog open.
				Toast.makeText(context, R.string.wifi_input_error_exists, Toast.LENGTH_SHORT).show();
			}

		} else {

			final WiFiItem data = new WiFiItem();
			data.ssid = ssid;
			data.bssid = mac;

			// The cast below uses context rather than target, so this path expects context to be
			// the WifiManagerListActivity itself.
			if (this.target instanceof WifiManagerListActivity) {
				// called from WifiManagerListActivity

				ProfileDatabase.insertWifiItem(context, data);

				((WifiManagerListActivity) context).refreshList();
			} else if (this.target instanceof WifiOverviewListFragment) {

				// With no profile, the new network is not stored at all, yet the dialog is still
				// dismissed below.
				if ( profile != null ) {
					ProfileDatabase.addWifiItemToProfile(context, data, profile.profileId);
					((WifiOverviewListFragment) this.target).reloadList();
				}
			} else if (this.target instanceof ProfilesFragment) { // pro editaci profilu
				// -1 marks a network not yet in the database, which makes addItem skip its
				// duplicate check.
				data.networkId = -1;
				this.controller.addItem(data);
			}

			// Reached by every new-network path, so the dialog closes even when no target matched.
			this.dialog.dismiss();
		}
	}
}
