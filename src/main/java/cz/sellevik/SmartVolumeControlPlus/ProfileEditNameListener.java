package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.Toast;

/**
 * Click handler for the edit-name button. It opens the rename dialog for the profile at the
 * fragment's current position.
 */
class ProfileEditNameListener implements View.OnClickListener {

    final ProfilesFragment fragment;

    ProfileEditNameListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - edit name", "click", Long.valueOf(0L));
        com.google.a.a.a.v.a().c();
        RateDialogHelper.recordLaunch(fragment.context);
        // No loaded profile (-2) and the default profile (id 1) keep a fixed name, so only a toast
        // is shown and no dialog opens.
        if (fragment.loadedProfileId == -2 || fragment.loadedProfileId == 1) {
            Toast.makeText(fragment.getActivity(), R.string.default_name_cant_be_edited_toast, Toast.LENGTH_LONG).show();
        } else {
            fragment.showEditNameDialog(fragment.loadedProfileId, fragment.getActivity());
        }
    }
}
