/*
 * Handles the OK button of the new-profile name dialog. It checks the trimmed name, builds a
 * Profile from the current UI, saves it as a new profile and, when saving yields an id found in
 * the list, selects that profile in the spinner. Selecting it sets the two flags that
 * ProfileSpinnerListener reads.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class ProfileNameConfirmListener implements View.OnClickListener {
    final ProfilesFragment fragment;
    private final EditText nameField;
    private final Dialog dialog;

    ProfileNameConfirmListener(ProfilesFragment fragment, EditText nameField, Dialog dialog) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = nameField.getText().toString().trim();
        // A name that is empty or only whitespace shows a toast and leaves the dialog open.
        if (name.equals("")) {
            Toast.makeText(fragment.getActivity(), R.string.pref_profiles_name_empty_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // tagName is null while the copy is built (tags are unique) and is restored right after.
        String carryOverName = fragment.tagName;
        fragment.tagName = null;

        Profile profile = fragment.buildProfileFromUi();
        // Starts at -1. If saveProfile leaves another id, that profile is looked up in the list
        // and selected.
        profile.profileId = -1;
        profile.profileName = name;
        // -1 means no icon is selected, so flags falls back to 0; otherwise flags holds the icon
        // index.
        if (ProfilesFragment.selectedIconIndex != -1) {
            profile.flags = ProfilesFragment.selectedIconIndex;
        } else {
            profile.flags = 0;
        }

        fragment.saveProfile(profile, true, false);
        // Restored right after saving, so tagName is null only during buildProfileFromUi and
        // saveProfile.
        fragment.tagName = carryOverName;

        if (profile.profileId != -1) {
            for (int i = 0; i < fragment.profiles.size(); i++) {
                if (profile.profileId == fragment.profiles.get(i).profileId) {
                    // Both flags are set before setSelection because ProfileSpinnerListener reads
                    // them. selectionPending lets it apply the previously pending index, and
                    // skipSelectionChange lets it apply the newly selected profile.
                    fragment.skipSelectionChange = true;
                    fragment.selectionPending = true;
                    fragment.profileSpinner.setSelection(i);
                    break;
                }
            }
        }
        // Reached only after a non-empty name, whether or not the new id was found in the list.
        dialog.dismiss();
    }
}
