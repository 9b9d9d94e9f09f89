/*
 * Key listener that consumes D-pad center presses on the odd tab while that tab is already
 * checked, skipping default key handling.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.KeyEvent;
import android.view.View;

class OddTabKeyListener implements View.OnKeyListener {
	final TimersWeekListFragment fragment;

	OddTabKeyListener(TimersWeekListFragment frag) {
		this.fragment = frag;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent e) {
		return keyCode == KeyEvent.KEYCODE_DPAD_CENTER && fragment.oddTab.isChecked();
	}
}
