/*
 * Closes the fragment's volume dialog without copying slider values, unlike
 * ContactsReloadClickListener.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    DismissClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.volumeDialog.dismiss();
    }
}
