/*
 * Saves a new name, and optionally a new icon, for one stored profile: reads it by id, updates it
 * in the database, has the fragment reload its list for that id and closes the dialog.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SaveProfileNameListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final EditText nameField;
    private final Context context;
    private final int profileId;
    private final Dialog dialog;

    SaveProfileNameListener(ProfilesFragment fragment, EditText nameField, Context context, int profileId, Dialog dialog) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.context = context;
        this.profileId = profileId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String newName = nameField.getText().toString().trim();
        // Trimming first makes whitespace-only input count as empty; the toast shows and the
        // dialog stays open for another try.
        if(newName.equals("")) {
            Toast.makeText(fragment.getActivity(), R.string.pref_profiles_name_empty_msg, Toast.LENGTH_SHORT).show();
        } else {
            Profile p = ProfileDatabase.getProfile(context, this.profileId);
            p.profileName = newName;
            // -1 means no icon was chosen, so the stored flags stay as they were; otherwise the
            // index goes to both fragment and profile.
            if (fragment.selectedIconIndex != -1) {
                fragment.flags = fragment.selectedIconIndex;
                p.flags = fragment.selectedIconIndex;
            }
            ProfileDatabase.updateProfile(context, p);
            fragment.reloadProfiles(profileId);
            dialog.dismiss();
        }
    }
}
