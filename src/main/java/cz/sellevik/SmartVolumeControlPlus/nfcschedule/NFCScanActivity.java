/*
 * Runs when a tag is scanned and switches to the profile whose enabled NFC rule matches the tag
 * id. It does nothing when pref_nfc_service_enable is off or the intent has no tag. It walks each
 * profile's rules, compares the stored tagId with the scanned id as uppercase hex, and stops at
 * the first match; a match on the current profile changes nothing. applyProfile enforces the lite
 * plugin limits, applies the profile, plays a sound and broadcasts the change. When applyProfile
 * refuses, the buy activity opens instead.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.preference.PreferenceManager;

import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;
import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.RaiseVolumeInActivity;
import cz.sellevik.SmartVolumeControlPlus.util.EventTracker;

import java.util.ArrayList;

public class NFCScanActivity extends Activity {

	@Override
	@SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();

		// The service counts as enabled until the preference is saved as false.
		boolean nfcServiceEnabled = preferences.getBoolean("pref_nfc_service_enable", true);

		if(!nfcServiceEnabled) {
			this.finish();
		}
		else {

			Intent intent = getIntent();

			Tag nfcTag = null;

			// Null when the intent did not come from a tag dispatch; then nothing is checked.
			nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

			if (nfcTag != null) {

				boolean profileFound = false;

				// get nfc rules for all profiles
				ArrayList<Profile> profiles = ProfileDatabase.getProfiles(this);

				// iterate through profiles
				for (Profile profile : profiles) {

					// nfc rules
					for (NFCItem nfcItem : profile.nfcItems) {

						// Disabled rules are skipped even when their tag matches.
						if (nfcItem.enabled) {
							String dbNfcId = nfcItem.tagId;

							// Recomputed for every rule, but it gives the same string each time.
							String nfcId = bytesToHex(nfcTag.getId());

							// equals is case sensitive, so stored ids must be uppercase hex as
							// produced here and by NFCReaderWriterActivity.
							if (dbNfcId.equals(nfcId)) {
								// get current profile id
								int currentProfileId = preferences.getInt("pref_profile_id", 1);

								// apply new profile if different than current

								if (profile.profileId != currentProfileId) {
									// Only a different profile is applied; pref_profile_id
									// defaults to 1 when unset.
									if (applyProfile(this, profile)) {

										// remember last used nfc tag and profile
										editor.putString("nfc_last_name", nfcItem.name);
										// These keys feed the header of NFCOverviewListFragment.
										editor.putString("nfc_last_profile", profile.profileName);
										editor.commit();

										editor.commit();
										this.finish();
									}
									else {
										this.finish();
										// finishOnLeave is cleared before the buy screen starts,
										// as the overview fragment does before opening its
										// screens.
										MainTabsActivity.finishOnLeave = false;
										Intent pluginsActivity = new Intent(this, NFCBuyActivity.class);
										startActivity(pluginsActivity);
									}
									profileFound = true;
									break;
								}
								else {
									// The scanned tag belongs to the current profile, so the
									// search stops with nothing applied or saved.
									profileFound = true;
									break;
								}

							}
						}
					}

					// The inner break only leaves the rule loop; this check ends the profile loop
					// as well.
					if(profileFound) {
						break;
					}
				}
			}
		}

		// Reached on every path, so the activity closes whether or not a switch happened.
		this.finish();
    }

	/*
	 *  helpers
	 */

	public static String bytesToHex(byte[] bytes) {
		// Two uppercase hex digits per byte, so an n-byte id gives 2n characters; 0xFF masking
		// maps byte -1 to FF.
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = HEX_DIGITS[v >>> 4];
			hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
		}
		return new String(hexChars);
	}
	protected final static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	/*
	 * apply profile
	 */
	private boolean applyProfile(Context context, Profile profile) {
		// Shares the default preferences with onCreate, including pref_profile_id.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		int nfcSwitchCounter;

		// With the full plugin set, or with neither plugin set, no limit applies.
		boolean proVersion = preferences.getBoolean("pref_plugin_nfc_full", false);

		if(!proVersion) {
			boolean nfcLiteEnabled = preferences.getBoolean("pref_plugin_nfc_lite", false);
			if (nfcLiteEnabled) {

				// Lite version limits the number of NFC profile switches
				nfcSwitchCounter = preferences.getInt("pref_nfc_switch_counter", VolumeUtils.defaultVolume);

				// is the limiter still running?
				if(EventTracker.isTimerRunning(context, "limiter_nfc_profile")) {
					// do not allow switch
					return false;
				}

				// The counter defaults to VolumeUtils.defaultVolume when never saved, and any
				// switch is refused while the limiter_nfc_profile timer runs. A stored 3 allows
				// the switch and saves 2; a stored 0 refuses it without any write.
				if(VolumeUtils.defaultVolume == nfcSwitchCounter) {
					// allow switch
					// remove only one
					editor.putInt("pref_nfc_switch_counter", VolumeUtils.defaultVolume - 1);
				}
				else if(nfcSwitchCounter > 0) {
					// allow switch
					// remove only one
				    editor.putInt("pref_nfc_switch_counter", nfcSwitchCounter - 1);
				}
				else {
					// do not allow switch
					return false;
				}

				// save
				editor.commit();
			}
		}

		// store current profile id
		int currentProfileId = preferences.getInt("pref_profile_id", 1);

		/// apply profile
		profile.apply(context, false);

		// if user switch profiles, cancel timer
		if (profile.profileId != currentProfileId) {
			// The raise-volume timer is cancelled only when the id differs from the one read
			// before apply.
			RaiseVolumeInActivity.cancelRaiseVolumeIn(context);
		}

		VolumeUtils.playChangeProfileSound(context);

		// announce the profile change
		Intent broadcastIntent = new Intent("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION");
		// The overview fragment registers for this same action while it is resumed.
		context.sendBroadcast(broadcastIntent);

		// The only false returns come from the lite limits above.
		return true;
	}
}
