package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Confirms a profile deletion. If the removed profile was the stored active one, the spinner falls
 * back to position 0.
 */
class DeleteProfileConfirmListener implements DialogInterface.OnClickListener {

    final ProfilesFragment fragment;
    private final Profile profile;

    DeleteProfileConfirmListener(ProfilesFragment fragment, Profile profile) {
        this.fragment = fragment;
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.removeProfile(profile);
        final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        if (profile.profileId == defaultPrefs.getInt("pref_profile_id", -1)) {
            // Show position 0 without saving the removed profile's values into it; set before the
            // spinner is moved, so its selection handling sees these flags.
            fragment.selectionPending = false;
            fragment.skipSelectionChange = true;
            fragment.profileSpinner.setSelection(0);
        }
    }
}
