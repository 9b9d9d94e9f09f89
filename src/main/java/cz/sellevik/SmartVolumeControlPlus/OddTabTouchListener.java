/*
 * Touch listener that consumes every touch on the odd tab while it is checked. Otherwise touches
 * pass through.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.MotionEvent;
import android.view.View;

class OddTabTouchListener implements View.OnTouchListener {
	final TimersWeekListFragment fragment;

	OddTabTouchListener(TimersWeekListFragment frag) {
		this.fragment = frag;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		return fragment.oddTab.isChecked();
	}
}
