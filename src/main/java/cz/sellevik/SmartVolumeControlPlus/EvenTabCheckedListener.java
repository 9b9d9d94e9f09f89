/*
 * When the even tab becomes checked, switches the fragment to tab 2 and records it as selected.
 * Unchecking does nothing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

class EvenTabCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final TimersWeekListFragment fragment;

	EvenTabCheckedListener(TimersWeekListFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// selectTab runs while selectedTab still holds the previous tab.
			fragment.selectTab(2);
			fragment.selectedTab = 2;
		}
	}
}
