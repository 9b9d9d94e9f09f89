/*
 * Passes a click straight to the fragment's resetNotificationSound, with no ao call and no launch
 * counting.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class ProfileActionClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    ProfileActionClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.resetNotificationSound();
    }
}
