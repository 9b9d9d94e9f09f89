/*
 * Maps a tab page to an adapter slot through a fixed table indexed by page.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;

/**
 * Tells MainPagerAdapter which fragment slot serves each page of the main tabs. Pages follow the
 * tab order (0 Controls, 1 Volume, 2 Profiles, 3 Speed volume, 4 Headphones mode); the adapter's
 * slots are 0 Profiles, 1 Speed volume, 2 Volume, 3 Headphones mode, 4 Controls.
 */
public class MainPageSlots {

	/**
	 * The index is the page and the value the slot: page 1 (Volume) gives 2, and page 2 (Profiles)
	 * gives 0.
	 */
	private static final int[] SLOTS = { 4, 2, 0, 1, 3 };

	/**
	 * Returns the adapter slot for a page position, or -1 for a position outside 0 to 4.
	 */
	public int slotForPage(Context context, int position) {
		if (position < 0 || position >= SLOTS.length) {
			return -1;
		}
		return SLOTS[position];
	}
}
