/*
 * Runnable that refreshes the volume fragment's views. Any NullPointerException the update throws,
 * including one from a null fragment, is swallowed.
 */
package cz.sellevik.SmartVolumeControlPlus;

class VolumeFragmentRefresher implements Runnable {
	final MainTabsActivity activity;
	private final VolumeFragment fragment;

	VolumeFragmentRefresher(MainTabsActivity activity, VolumeFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	public void run() {
		try {
			fragment.updateVolumeViews();
		} catch (NullPointerException e) {
		}
	}
}
