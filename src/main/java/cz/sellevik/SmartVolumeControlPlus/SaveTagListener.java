/*
 * Applies the tag typed in the tag dialog: empty or "#" clears it, "#*" becomes "*", and other
 * text is kept only if no other profile already has it as its description.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SaveTagListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final EditText nameField;
    private final Dialog dialog;

    SaveTagListener(ProfilesFragment fragment, EditText nameField, Dialog dialog) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String newName = nameField.getText().toString().trim();
        // an empty tag or a lone "#" clears the tag
        if(newName.equals("") || newName.equals("#")) {
            fragment.resetTag();
            dialog.dismiss();
            return;
        } else if(newName.equals("#*")) {
            newName = "*";
        }
        int selected = fragment.profileSpinner.getSelectedItemPosition();
        // With no spinner selection the first profile counts as current, so fragment.profiles must
        // not be empty here.
        if(selected == -1) selected = 0;
        int currentId = fragment.profiles.get(selected).profileId;

        // refuse a tag already used by another profile
        for(Profile profile : fragment.profiles) {
            // Matching is exact and case-sensitive; the current profile is skipped, so re-saving
            // its own tag passes.
            if(profile.profileId != currentId && profile.description != null && profile.description.equals(newName)) {
                StringBuilder sb = new StringBuilder();
                sb.append(fragment.getString(R.string.pref_profile_tag_colision_pre_msg));
                sb.append(" ").append(newName).append(" ");
                sb.append(fragment.getString(R.string.pref_profile_tag_colision_post_msg));
                sb.append(" ").append(profile.profileName);
                Toast.makeText(fragment.getActivity(), sb, Toast.LENGTH_LONG).show();
                // On a collision the dialog stays open and the tag is unchanged.
                return;
            }
        }
        // The tag is only kept in the fragment and shown on the button; nothing is written to the
        // database here.
        fragment.tagName = newName;
        fragment.tagButton.setText(fragment.tagName);
        dialog.dismiss();
    }
}
