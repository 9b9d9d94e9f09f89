/*
 * When the odd tab becomes checked, switches the fragment to tab 1 and records it as selected.
 * Unchecking does nothing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

class OddTabCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final TimersWeekListFragment fragment;

	OddTabCheckedListener(TimersWeekListFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// selectTab runs while selectedTab still holds the previous tab.
			fragment.selectTab(1);
			fragment.selectedTab = 1;
		}
	}
}
