package cz.sellevik.SmartVolumeControlPlus;

/**
 * Saves one profile off the UI thread, using the fragment's activity as context, then arms the
 * next timer, since the saved timers may have changed.
 */
class ProfileSaveThread extends Thread {

    final ProfilesFragment fragment;
    private final Profile profile;

    ProfileSaveThread(ProfilesFragment fragment, Profile profile) {
        this.fragment = fragment;
        this.profile = profile;
    }

    @Override
    public void run() {
        ProfileDatabase.updateProfile(fragment.getActivity(), this.profile);
        NextTimerFinder.scheduleNextTimer(fragment.getActivity());
    }
}
