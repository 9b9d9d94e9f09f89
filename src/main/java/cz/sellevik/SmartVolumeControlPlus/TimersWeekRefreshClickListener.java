/*
 * Handles a click by calling toggleTimeFormat on the owning TimersWeekListFragment, whatever view
 * was clicked.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class TimersWeekRefreshClickListener implements View.OnClickListener {
	final TimersWeekListFragment fragment;

	TimersWeekRefreshClickListener(TimersWeekListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.toggleTimeFormat();
	}
}
