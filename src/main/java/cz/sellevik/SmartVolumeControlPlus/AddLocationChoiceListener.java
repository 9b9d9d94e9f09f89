/*
 * Handles the choice in the add-location list by starting either the map screen or the location
 * list in pick mode. Both are started on the fragment with request code 12345, so the reply comes
 * back to that fragment.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 0 opens the map to add a new location, 1 the location manager to pick a saved one.
 */
class AddLocationChoiceListener implements DialogInterface.OnClickListener {

	final Fragment fragment;

	AddLocationChoiceListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		if (which == 0) {
			intent = new Intent(fragment.getActivity(), ProfileLocationAddMapActivity.class);
		} else {
			intent = new Intent(fragment.getActivity(), LocationManagerListActivity.class);
			intent.putExtra("action_pick", true);
		}
		try {
			// Cleared before the start, so it stays false even when the start fails and only the
			// toast shows.
			MainTabsActivity.finishOnLeave = false;
			fragment.startActivityForResult(intent, 12345);
		} catch (Exception ex) {
			Toast.makeText(fragment.getActivity(), R.string.maps_error, Toast.LENGTH_LONG).show();
		}
	}
}
