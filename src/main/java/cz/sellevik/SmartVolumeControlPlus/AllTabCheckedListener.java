/*
 * Selects the first tab of the timers week list when its tab button becomes checked, and stores
 * index 0 as the fragment's selected tab.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

class AllTabCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final TimersWeekListFragment fragment;

	AllTabCheckedListener(TimersWeekListFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the change to checked selects tab 0 and records it; unchecking does nothing.
		if (isChecked) {
			fragment.selectTab(0);
			fragment.selectedTab = 0;
		}
	}
}
